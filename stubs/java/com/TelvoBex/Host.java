/*
 * The host's part under Robolectric (what Android and the phone give the app, not rebuilt): the
 * package's signing certificate, a device id, mounted external storage with a DCIM folder, the
 * autofocus feature, the Market's billing service bound to its stand-in, the surface's callbacks,
 * and the camera's frames. The launcher and the tests start the activity through it.
 */
package com.TelvoBex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.View;

import com.TelvoBex.host.CameraStandIn;
import com.TelvoBex.host.MarketStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public final class Host
{
    public final ActivityController<TelvoBexActivity> controller;
    public final TelvoBexActivity activity;

    private Host(ActivityController<TelvoBexActivity> controller)
    {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Gives the app what a phone has and Robolectric's device lacks. */
    public static void prepareDevice() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] { new Signature(Files.readAllBytes(new File("stubs/signing-cert.der").toPath())) };
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
                new MarketStandIn(app));
    }

    /** Starts the activity as Android does; its surface is created when it is shown. */
    public static Host start() throws Exception
    {
        prepareDevice();
        ActivityController<TelvoBexActivity> controller = Robolectric.buildActivity(TelvoBexActivity.class).create();
        final TelvoBexActivity activity = controller.get();
        final ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(activity.surfaceView)).getFakeSurfaceHolder();
        activity.surfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                // Only surfaceCreated and surfaceDestroyed are called here; Android also calls
                // surfaceChanged with the format and size after creating the surface.
                for (SurfaceHolder.Callback callback : holder.getCallbacks())
                {
                    callback.surfaceCreated(holder);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                for (SurfaceHolder.Callback callback : holder.getCallbacks())
                {
                    callback.surfaceDestroyed(holder);
                }
            }
        });
        controller.start().resume().visible();
        Host host = new Host(controller);
        host.idle();
        return host;
    }

    public void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one preview frame from the camera, if it previews; then runs the main looper. */
    public boolean frame()
    {
        CameraStandIn camera = CameraStandIn.latest;
        boolean sent = camera != null && camera.sendFrame();
        idle();
        return sent;
    }

    /** Runs the main looper, with a camera frame every 33 ms, until done says so or time runs out. */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                return false;
            }
            frame();
            Thread.sleep(33);
        }
        idle();
        return true;
    }
}
