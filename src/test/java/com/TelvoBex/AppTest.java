/*
 * Shared base for Robolectric tests that drive the whole app through Host. start launches the
 * activity and keeps handles on it and its game view; startWithSaved first writes the saved camera
 * size and licence into Setting.pref. The input helpers send real touch and key events and then
 * let Host idle so that posted work runs. stopApp runs after each test: it stops the view's worker
 * loops, takes the activity down and resets CameraStandIn and MarketStandIn so that no state
 * carries into the next test.
 */
package com.TelvoBex;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.TelvoBex.host.CameraStandIn;
import com.TelvoBex.host.MarketStandIn;
import com.zalnoren.ImageButtonView;
import com.zalnoren.OverlayGroup;
import com.zalnoren.SliderView;
import com.zalnoren.ThumbnailView;
import com.zalnoren.ToggleImageButton;
import com.zalnoren.Widget;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Starts the app through the host and touches its drawn controls as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest
{
    Host host;
    TelvoBexActivity activity;
    CollationGameView view;

    /** A first start: no saved size. */
    void start() throws Exception
    {
        host = Host.start();
        activity = host.activity;
        view = activity.gameView;
    }

    /** A later start with the saved size w x h and licence. */
    void startWithSaved(int w, int h, String license) throws Exception
    {
        // commit writes synchronously, so the values are in place before start launches the
        // activity.
        prefs().edit().putInt("CameraW", w).putInt("CameraH", h).putString("license", license).commit();
        start();
    }

    static SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Setting.pref", 0);
    }

    /** Ends the activity as Android does when it leaves; its threads stop. */
    @After
    public void stopApp()
    {
        if (host != null)
        {
            // The worker loops are told to stop before the lifecycle calls, so their threads can
            // leave their loops as the activity is destroyed.
            view.running = false;
            view.consumerTask.running = false;
            for (ConsumerThread task : view.consumerTasks)
            {
                task.running = false;
            }
            host.controller.pause().stop().destroy();
            host = null;
        }
        MarketStandIn.reset();
        CameraStandIn.focusSucceeds = true;
    }

    /** Leaves the activity and starts it again. */
    void restart() throws Exception
    {
        stopApp();
        start();
    }

    void touch(int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the final 0 is the meta state.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // idle lets the main looper run what the touch posted before the next step checks any
        // state.
        host.idle();
    }

    void tapAt(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the shown control whose payload is given. */
    void tap(String payload)
    {
        // Only controls in visible groups count, and the first match in group and child order
        // wins.
        for (OverlayGroup group : view.groups)
        {
            if (!group.visible)
            {
                continue;
            }
            for (Object child : group.children)
            {
                Widget w = (Widget) child;
                if (!w.visible)
                {
                    continue;
                }
                if (child instanceof ImageButtonView && ((ImageButtonView) child).payload.equals(payload)
                        || child instanceof ToggleImageButton && ((ToggleImageButton) child).payload.equals(payload))
                {
                    // Buttons are tapped at their centre: posX 100 with sizeX 40 gives x 120.
                    tapAt(w.posX + w.sizeX / 2, w.posY + w.sizeY / 2);
                    return;
                }
                if (child instanceof ThumbnailView && ((ThumbnailView) child).imagePath.equals(payload))
                {
                    // Thumbnails are tapped at posX minus half the width, so posX 100 with sizeX
                    // 40 gives x 80.
                    tapAt(w.posX - w.sizeX / 2, w.posY - w.sizeY / 2);
                    return;
                }
            }
        }
        fail("no shown control " + payload);
    }

    /** Drags the slider's thumb to where value lies. */
    void drag(SliderView slider, float value)
    {
        float y = slider.top + 20;
        // Maps value linearly onto the track, inset 20 pixels on each side. With left 0, width 240
        // and a range of 0 to 4, value 2 gives 2/4 × 200 + 20 = 120.
        float to = (value - slider.minValue) / (slider.maxValue - slider.minValue) * (slider.elementWidth - 40) + 20 + slider.left;
        // The press lands at thumbX, 20 pixels below top, so the move starts from the thumb's
        // current place.
        touch(MotionEvent.ACTION_DOWN, slider.thumbX, y);
        touch(MotionEvent.ACTION_MOVE, to, y);
        touch(MotionEvent.ACTION_UP, to, y);
    }

    void back()
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.idle();
    }

    /** A bulb shot of the given number of frames, ended by a touch; returns the first frame's number. */
    int bulbShot(int frames) throws Exception
    {
        // Picks the B shutter time and presses Shoot; the shot then runs until a touch ends it.
        tap("Shoot,ShootTime");
        tap("ShootTime,B");
        tap("Shoot,Shoot");
        assertEquals(1, view.state);
        // The camera's frame number before any frame is fed is the value returned.
        int first = CameraStandIn.latest.frameNumber;
        for (int i = 0; i < frames; i++)
        {
            // Each of the given number of frames must be delivered for the shot to have that
            // length.
            assertTrue(host.frame());
        }
        // A touch at 10,400 ends the bulb shot, and state 8 is then awaited as the colour tuning
        // screen opening.
        tapAt(10, 400);
        await("colour tuning opens", () -> view.state == 8, 10000);
        return first;
    }

    void await(String what, java.util.function.BooleanSupplier done, long timeoutMillis) throws InterruptedException
    {
        // runUntil returns false on timeout, which turns a hang into a failure named by what.
        assertTrue(what, host.runUntil(done, timeoutMillis));
    }
}
