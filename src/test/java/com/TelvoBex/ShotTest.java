package com.TelvoBex;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.TelvoBex.host.CameraStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Shooting, colour tuning and saving. */
public class ShotTest extends AppTest
{
    static final int W = 320;
    static final int H = 240;

    static File photoDir()
    {
        // The folder that the save test expects the written picture in, under external storage.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/longExpsureCamera");
    }

    @Test
    public void shotMixesFramesIntoTheirMean() throws Exception
    {
        startWithSaved(W, H, "");
        int first = bulbShot(6);
        Bitmap picture = view.previewBitmap;
        for (int x = 0; x < W; x++)
        {
            int y = 10;
            // Row 10 never meets the spot, which covers rows 112 to 127, so the mix there must
            // equal the background exactly.
            assertEquals("background at " + x, CameraStandIn.backgroundY(x, y, W, H), Color.red(picture.getPixel(x, y)));
            y = H / 2;
            int sum = 0;
            for (int n = first; n < first + 6; n++)
            {
                int sx = CameraStandIn.spotX(n, W);
                // Row 120 lies inside the spot's rows, so each frame adds SPOT_Y where its spot
                // covers x and the background elsewhere.
                sum += x >= sx && x < sx + CameraStandIn.SPOT_SIZE ? CameraStandIn.SPOT_Y : CameraStandIn.backgroundY(x, y, W, H);
            }
            // Adding 3, half of 6, rounds to the nearest value: one spot frame plus five of
            // background 55 gives (235 + 275 + 3) / 6 = 85.
            assertEquals("trail at " + x, (sum + 3) / 6, Color.red(picture.getPixel(x, y)));
        }
    }

    @Test
    public void aFullStoreStopsTheShot() throws Exception
    {
        startWithSaved(640, 480, "");
        tap("Shoot,ShootTime");
        tap("ShootTime,B");
        tap("Shoot,Shoot");
        // NV21 at 640 × 480 needs 460800 bytes: the Y plane plus a half-size chroma plane.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        CameraStandIn.scene(frame, 0, 640, 480);
        // The same frame is fed until the state leaves 1, capped at 20000 frames so the test
        // cannot hang.
        for (int i = 0; i < 20000 && view.state == 1; i++)
        {
            CameraStandIn.latest.invokePreviewCallback(frame);
        }
        assertEquals("Memory is full.You may need to replace the slightly lower resolution.", ShadowToast.getTextOfLatestToast());
        await("colour tuning opens", () -> view.state == 8, 10000);
    }

    @Test
    public void tuningFiltersTheCopyThenThePictureAndSaveSmallWrites400Wide() throws Exception
    {
        startWithSaved(W, H, "");
        bulbShot(3);
        int before = Color.red(view.outputBitmap.getPixel(5, 5));
        int full = Color.red(view.previewBitmap.getPixel(10, 10));
        drag(view.valueSlider, 0.2f);
        // A slider at 0.2 adds 0.2 × 255 = 51 to the copy, within 2.
        assertEquals(before + 51, Color.red(view.outputBitmap.getPixel(5, 5)), 2);
        tap("ColorTuning,OK");
        assertTrue(view.saveGroup.visible);
        // Only after OK does the same brightening reach the full picture.
        assertEquals(full + 51, Color.red(view.previewBitmap.getPixel(10, 10)), 2);

        tap("Show,SaveHigh");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Save High asks first, so no file is written while its dialog shows.
        assertFalse(photoDir().exists() && photoDir().list().length > 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.idle();

        tap("Show,SaveLow");
        File[] saved = photoDir().listFiles();
        assertEquals(1, saved.length);
        Bitmap small = BitmapFactory.decodeFile(saved[0].getPath());
        // 400 × 300 keeps the 4:3 shape of the 320 × 240 shot.
        assertEquals(400, small.getWidth());
        assertEquals(300, small.getHeight());
        assertTrue(view.mainGroup.visible);
        await("the shutter closes", () -> view.shutterAnimation.collapsed, 5000);
    }
}
