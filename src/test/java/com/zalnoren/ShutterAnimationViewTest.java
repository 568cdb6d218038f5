/*
 * Tests that one animation step after expanding turns all of the shutter's blades by the same
 * amount.
 */
package com.zalnoren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The shutter animation turns its eight blades together. */
@RunWith(RobolectricTestRunner.class)
public class ShutterAnimationViewTest
{
    @Test
    public void everyBladeTakesTheSameStep()
    {
        ShutterAnimationView shutter = new ShutterAnimationView();
        shutter.setSize(320, 470);
        shutter.expand();
        shutter.animate();
        for (ShutterBlade blade : shutter.blades)
        {
            // No tolerance: every blade must read exactly 25.
            assertEquals(25f, blade.angle, 0f);
        }
    }
}
