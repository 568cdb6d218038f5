/*
 * Tests the first start, which must check billing, start the preview, pick 640 × 480 and show the
 * resolution menu, against a later start, which uses the saved size and shows the main controls.
 */
package com.TelvoBex;

import android.hardware.Camera;

import com.TelvoBex.host.CameraStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start. */
public class StartTest extends AppTest
{
    @Test
    public void firstStartPicksTheLargestSizeAndShowsTheResolutionMenu() throws Exception
    {
        start();
        assertTrue("billing was checked", activity.fullVersionUnlocked);
        assertTrue(CameraStandIn.latest.isPreviewing());
        assertEquals(640, view.picW);
        assertEquals(480, view.picH);
        assertTrue(view.resGroup.visible);
        assertFalse(view.mainGroup.visible);
        // The resolution menu must hold two entries.
        assertEquals(2, view.resGroup.children.size());
    }

    @Test
    public void laterStartUsesTheSavedSizeAndShowsTheMainControls() throws Exception
    {
        // With 320 × 240 already saved, the camera must preview at that size, not the largest.
        startWithSaved(320, 240, "");
        Camera.Size size = view.camera.getParameters().getPreviewSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);
        assertTrue(view.mainGroup.visible);
        assertFalse(view.resGroup.visible);
    }
}
