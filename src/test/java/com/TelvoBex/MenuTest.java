/*
 * Tests menu navigation and timing. Each back key press closes one menu level, and a press on the
 * main group finishes the activity. The self-timer delays the shot, and the shutter time either
 * ends the shot after its length or, for B, waits for a touch. Timings are checked against the
 * wall clock, with the margins given to await.
 */
package com.TelvoBex;

import com.TelvoBex.host.CameraStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The back key, the self-timer and the shutter time. */
public class MenuTest extends AppTest
{
    @Test
    public void backWalksUpOneLevelAtATimeThenLeaves() throws Exception
    {
        startWithSaved(640, 480, "");
        tap("Shoot,Memu");
        assertTrue(view.menuGroup.visible);
        tap("Memu,Res");
        assertTrue(view.resGroup.visible);
        back();
        assertTrue(view.menuGroup.visible);
        back();
        assertTrue(view.mainGroup.visible);
        assertFalse(activity.isFinishing());
        CameraStandIn camera = CameraStandIn.latest;
        back();
        assertTrue(activity.isFinishing());
        // stopApp runs the teardown here, so the camera's release on leaving can be checked.
        stopApp();
        assertTrue(camera.isReleased());
    }

    @Test
    public void delayCountsDownThenStartsTheShot() throws Exception
    {
        startWithSaved(640, 480, "");
        tap("Shoot,Memu");
        tap("Memu,Delay");
        tap("Delay,2");
        assertTrue(view.mainGroup.visible);
        long start = System.currentTimeMillis();
        tap("Shoot,Shoot");
        assertEquals(4, view.state);
        assertTrue(view.shootingGroup.visible);
        await("the countdown shows 1", () -> view.shootCountLabel.title.equals("1"), 2000);
        await("the shot starts", () -> view.state == 1, 3000);
        // A delay of 2 means at least 2000 ms pass between the tap and the start of the shot.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertTrue(view.progressGroup.visible);
    }

    @Test
    public void shutterTimeSetsTheShotsLengthAndBulbWaitsForATouch() throws Exception
    {
        startWithSaved(320, 240, "");
        tap("Shoot,ShootTime");
        drag(view.shootTimeSlider, 1);
        assertEquals("1s", view.shootTimeLabel.title);
        tap("ShootTime,OK");
        // The chosen length shows on the shutter button as 1S.
        assertEquals("1S", view.shutterButton.title);
        long start = System.currentTimeMillis();
        tap("Shoot,Shoot");
        await("the shot ends by time", () -> view.state != 1, 4000);
        // The 1 s shot lasts at least 1000 ms from the tap.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        await("colour tuning opens", () -> view.state == 8, 5000);
        tap("ColorTuning,NG");

        tap("Shoot,ShootTime");
        tap("ShootTime,B");
        assertEquals("B", view.shutterButton.title);
        tap("Shoot,Shoot");
        // With B the shot is still running after 2 seconds, because only a touch ends it.
        assertFalse(host.runUntil(() -> view.state != 1, 2000));
        tapAt(10, 400);
        await("a touch ends the shot", () -> view.state == 8, 5000);
    }
}
