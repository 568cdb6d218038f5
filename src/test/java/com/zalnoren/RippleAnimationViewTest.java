package com.zalnoren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 8: the shutter animation turns its eight blades together. */
@RunWith(RobolectricTestRunner.class)
public class RippleAnimationViewTest
{
    @Test
    public void everyBladeTakesTheSameStep()
    {
        RippleAnimationView shutter = new RippleAnimationView();
        shutter.setSize(320, 470);
        shutter.expand();
        shutter.animate();
        for (RippleBlade blade : shutter.blades)
        {
            assertEquals(25f, blade.angle, 0f);
        }
    }
}
