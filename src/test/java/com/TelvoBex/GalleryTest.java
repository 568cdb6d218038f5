/*
 * Tests the gallery screen that Shoot,Watch opens in place of the camera. picture writes small
 * JPEGs with set modification times into the photo folder, so the tests can check that the adapter
 * lists the newest first. The share, delete and back buttons are pressed by resource id, and the
 * tests check the chooser intent, the file removal, and that a new camera previews again once the
 * gallery closes. An undecodable file and a missing folder must not stop the gallery from opening.
 */
package com.TelvoBex;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Gallery;

import com.TelvoBex.host.CameraStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery. */
public class GalleryTest extends AppTest
{
    static File picture(String name, long modified) throws Exception
    {
        File dir = ShotTest.photoDir();
        // mkdirs lets the first picture create the photo folder.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification time sets the order: a later time lists first.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void galleryListsNewestFirstSharesDeletesAndReturnsToTheCamera() throws Exception
    {
        File older = picture("Pic_1.jpg", 1000000000000L);
        File newer = picture("Pic_2.jpg", 1100000000000L);
        startWithSaved(640, 480, "");
        CameraStandIn camera = CameraStandIn.latest;
        tap("Shoot,Watch");
        // Opening the gallery releases the camera.
        assertTrue(camera.isReleased());
        Gallery gallery = activity.findViewById(R.id.gallery1);
        assertEquals(2, gallery.getAdapter().getCount());
        // Pic_2 has the later time, so it is item 0.
        assertEquals(newer, gallery.getAdapter().getItem(0));
        assertEquals(older, gallery.getAdapter().getItem(1));

        // button1 shares the current picture, item 0, through a chooser.
        activity.findViewById(R.id.button1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.button2).performClick();
        // Delete asks for confirmation; after its positive button, the file is gone and the
        // adapter holds only the older picture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertFalse(newer.exists());
        assertEquals(1, gallery.getAdapter().getCount());
        assertEquals(older, gallery.getAdapter().getItem(0));

        activity.findViewById(R.id.button3).performClick();
        host.idle();
        // assertNotSame shows that going back opens a new camera instead of reusing the released
        // one.
        assertNotSame(camera, CameraStandIn.latest);
        assertTrue(CameraStandIn.latest.isPreviewing());
        assertTrue(view.running);
        assertTrue(view.mainGroup.visible);
    }

    @Test
    public void galleryShowsAPictureThatDoesNotDecodeAndOpensWithoutItsFolder() throws Exception
    {
        picture("Pic_1.jpg", 1000000000000L);
        File broken = new File(ShotTest.photoDir(), "Pic_2.jpg");
        // Three bytes are not an image, yet the file is listed, first because it was written last
        // with the current time.
        Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
        startWithSaved(640, 480, "");
        tap("Shoot,Watch");
        Gallery gallery = activity.findViewById(R.id.gallery1);
        assertEquals(broken, gallery.getAdapter().getItem(0));
        // A child count above 0 shows the gallery built its views despite the undecodable item.
        assertTrue(gallery.getChildCount() > 0);
        back();

        for (File file : ShotTest.photoDir().listFiles())
        {
            file.delete();
        }
        // Deleting the folder and its parent checks that opening the gallery with no folder gives
        // an empty list.
        ShotTest.photoDir().delete();
        ShotTest.photoDir().getParentFile().delete();
        tap("Shoot,Watch");
        assertEquals(0, ((Gallery) activity.findViewById(R.id.gallery1)).getAdapter().getCount());
    }

    @Test
    public void backKeyLeavesTheGalleryForTheCamera() throws Exception
    {
        startWithSaved(640, 480, "");
        tap("Shoot,Watch");
        // showingPicture is true while the gallery replaces the camera.
        assertTrue(activity.showingPicture);
        back();
        assertTrue(CameraStandIn.latest.isPreviewing());
        assertFalse(activity.showingPicture);
        assertTrue(view.mainGroup.visible);
    }
}
