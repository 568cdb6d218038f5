/*
 * Drives the camera settings menus by tapping their controls, then checks that each choice reaches
 * the camera's parameters and that OK returns to the main group. The focus test draws the
 * auto-focus marker into a bitmap the size of the view and counts the pixels of one exact colour,
 * then waits for the marker to hide.
 */
package com.TelvoBex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.TelvoBex.host.CameraStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exposure, white balance and colour effect, and focus. */
public class CameraSettingsTest extends AppTest
{
    @Test
    public void evSliderSetsExposureAndDefaultResetsIt() throws Exception
    {
        startWithSaved(640, 480, "");
        tap("Shoot,Memu");
        tap("Memu,EV");
        // drag puts the slider on 2, and both the exposure compensation and the label follow it.
        drag(view.evSlider, 2);
        assertEquals(2, view.camera.getParameters().getExposureCompensation());
        assertEquals("Ev+2.0", view.evLabel.title);
        // Default sets the compensation back to 0.
        tap("EV,Default");
        assertEquals(0, view.camera.getParameters().getExposureCompensation());
        tap("EV,OK");
        assertTrue(view.mainGroup.visible);
    }

    @Test
    public void touchedWhiteBalanceAndEffectBecomeTheCamerasOwn() throws Exception
    {
        startWithSaved(640, 480, "");
        tap("Shoot,Memu");
        tap("Memu,WhiteBlance");
        tap("WB,daylight");
        assertEquals("daylight", view.camera.getParameters().getWhiteBalance());
        tap("WB,OK");
        tap("Shoot,Memu");
        tap("Memu,Effect");
        tap("EF,sepia");
        assertEquals("sepia", view.camera.getParameters().getColorEffect());
        tap("EF,OK");
        assertTrue(view.mainGroup.visible);
    }

    /** Counts the marker's pixels of the given colour. */
    int markerPixels(int color)
    {
        // A new bitmap is transparent, so only pixels the marker draws can equal an opaque colour.
        Bitmap bitmap = Bitmap.createBitmap(view.viewWidth, view.viewHeight, Bitmap.Config.ARGB_8888);
        view.autoFocusIndicator.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            for (int x = 0; x < bitmap.getWidth(); x++)
            {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    void focus(boolean success, int color) throws Exception
    {
        // Set before the tap, so the focus triggered by the tap reports this outcome.
        CameraStandIn.focusSucceeds = success;
        tap("Shoot,Focus");
        // The marker is finished and shown straight after the tap's idle, before any wait.
        assertTrue(view.autoFocusIndicator.finished);
        assertTrue(view.autoFocusIndicator.visible);
        assertTrue(markerPixels(color) > 0);
        // The marker must hide within 4 seconds, and it has hidden before the next focus runs, so
        // the red check sees a fresh marker.
        await("the marker hides", () -> !view.autoFocusIndicator.visible, 4000);
    }

    @Test
    public void focusMarkerTurnsGreenOnSuccessRedOnFailureThenHides() throws Exception
    {
        startWithSaved(640, 480, "");
        focus(true, Color.GREEN);
        focus(false, Color.RED);
        assertFalse(view.autoFocusIndicator.visible);
    }
}
