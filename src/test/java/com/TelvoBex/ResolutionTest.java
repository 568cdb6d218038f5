/*
 * Tests that choosing a size resizes the surface and preview, that NG returns to the menu, and
 * that OK stores the size so a restart reuses it.
 */
package com.TelvoBex;

import android.graphics.Color;
import android.view.ViewGroup;

import com.TelvoBex.host.CameraStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The resolution menu. */
public class ResolutionTest extends AppTest
{
    @Test
    public void chosenSizeResizesTheSurfacePreviewsAndIsKept() throws Exception
    {
        start();
        tap("Res,320,240");
        // The state must read 7 right after the size is tapped.
        assertEquals(7, view.state);
        ViewGroup.LayoutParams surface = activity.surfaceView.getLayoutParams();
        assertEquals(640, surface.width);
        assertEquals(480, surface.height);
        assertEquals(320, view.camera.getParameters().getPreviewSize().width);
        assertTrue(host.frame());
        for (int x = 0; x < 320; x += 7)
        {
            // The frame is grey (U = V = 128), so green equals luminance: at x = 0 on row 5, 40 +
            // 0 + 150 / 240 = 40.
            assertEquals(CameraStandIn.backgroundY(x, 5, 320, 240), Color.green(view.previewBitmap.getPixel(x, 5)));
        }

        tap("PreSol,NG");
        assertTrue(view.resGroup.visible);
        tap("Res,320,240");
        tap("PreSol,OK");
        assertTrue(view.mainGroup.visible);
        assertEquals(320, prefs().getInt("CameraW", 0));
        assertEquals(240, prefs().getInt("CameraH", 0));

        restart();
        assertTrue(view.mainGroup.visible);
        assertEquals(320, view.camera.getParameters().getPreviewSize().width);
        assertEquals(240, view.camera.getParameters().getPreviewSize().height);
    }
}
