/*
 * Stand-in for the phone's camera (the device's part, not rebuilt): Robolectric's ShadowCamera,
 * with white-balance modes and colour effects in its parameters beside Robolectric's preview
 * sizes and exposure range, an answer to autofocus, and NV21 preview frames of a still scene
 * over which a bright spot moves.
 */
package com.TelvoBex.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera
{
    /** The camera that started its preview last. */
    public static volatile CameraStandIn latest;
    /** What the next autofocus reports. */
    public static boolean focusSucceeds = true;

    public static final int SPOT_Y = 235;
    public static final int SPOT_SIZE = 16;
    public static final int SPOT_STEP = 8;

    /** The number of the next frame. */
    public int frameNumber = 0;

    @Implementation
    @Override
    protected Camera.Parameters getParameters()
    {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("whitebalance-values") == null)
        {
            parameters.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
            parameters.set("whitebalance", "auto");
            parameters.set("effect-values", "none,mono,negative,sepia");
            parameters.set("effect", "none");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void startPreview()
    {
        super.startPreview();
        latest = this;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback)
    {
        super.autoFocus(callback);
        // The result comes from focusSucceeds at the call, not from the lens as on a device.
        final boolean success = focusSucceeds;
        new Handler(Looper.getMainLooper()).post(() -> invokeAutoFocusCallback(success, null));
    }

    /** Background luminance of the still scene at x, y: a soft gradient. */
    public static int backgroundY(int x, int y, int w, int h)
    {
        return 40 + 60 * x / w + 30 * y / h;
    }

    /** Left edge of the spot in frame n; it moves SPOT_STEP pixels a frame along the middle row. */
    public static int spotX(int n, int w)
    {
        return (n * SPOT_STEP) % (w - SPOT_SIZE);
    }

    /** Fills buffer with NV21 frame n of the scene at w x h: grey (U = V = 128) but for the spot. */
    public static void scene(byte[] buffer, int n, int w, int h)
    {
        int sx = spotX(n, w);
        int sy = h / 2 - SPOT_SIZE / 2;
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                boolean spot = x >= sx && x < sx + SPOT_SIZE && y >= sy && y < sy + SPOT_SIZE;
                buffer[y * w + x] = (byte) (spot ? SPOT_Y : backgroundY(x, y, w, h));
            }
        }
        for (int i = w * h; i < w * h * 3 / 2; i++)
        {
            buffer[i] = (byte) 128;
        }
    }

    /**
     * Delivers the next preview frame, as the device does while previewing: written into the
     * callback buffer that the app added last. Returns false when not previewing.
     */
    public boolean sendFrame()
    {
        if (!isPreviewing() || isReleased())
        {
            return false;
        }
        Camera.Size size = getParameters().getPreviewSize();
        List<byte[]> buffers = getAddedCallbackBuffers();
        // Fills the last added buffer and leaves it queued; Android fills the oldest and removes
        // it.
        byte[] buffer = buffers.isEmpty() ? new byte[size.width * size.height * 3 / 2] : buffers.get(buffers.size() - 1);
        scene(buffer, frameNumber++, size.width, size.height);
        invokePreviewCallback(buffer);
        return true;
    }
}
