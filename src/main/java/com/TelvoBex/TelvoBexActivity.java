/*
 * Hosts the camera game: onCreate sets up a full-screen window, billing, and a centered camera
 * surface with the game view on top, then setState posts runnables that switch between the game
 * and picture layouts. The surface callbacks use awaitingPurchase and showingPicture to decide
 * whether losing the surface is temporary (camera released and reopened) or final (game thread
 * stopped, resources freed, process killed). Key and touch events are routed by currentState.
 */
package com.TelvoBex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalnoren.GalleryController;
import com.vending.billing.ResponseHandler;

import java.io.File;

public class TelvoBexActivity extends Activity
        implements SurfaceHolder.Callback
{
    public  SurfaceView         surfaceView;
    public  SurfaceHolder       surfaceHolder;

    public  int                 screenWidth     = 0;
    public  int                 screenHeight    = 0;

    public  Thread              gameThread;

    RelativeLayout              rootLayout;
    CollationGameView           gameView;
    GalleryController           pictureForm;
    Context appContext;

    static final String item_id = "longexposurefullversion001";
    private BillingService billingService;
    private BillingObserver purchaseObserver;
    private Handler handler;
    /**
     * Set by buyFullVersion and cleared in surfaceCreated; while it is true, losing the surface
     * only releases the camera, and onStart registers the observer again.
     */
    private boolean awaitingPurchase = false;
    public boolean showingPicture = false;
    public boolean fullVersionUnlocked = false;

    static final int PICTURE_FORM = 0;
    static final int GAME_MAIN_FORM = -1;

    private int currentState = GAME_MAIN_FORM;

    /**
     * Raises awaitingPurchase before requesting the in-app item, so that the surface teardown
     * while the purchase screen covers the activity releases only the camera instead of ending the
     * process.
     */
    public final void buyFullVersion()
    {
        // Launch the purchase flow
        awaitingPurchase = true;
        billingService.requestPurchase(item_id, "inapp");
    }

    /**
     * Values other than the two form constants are ignored and leave currentState unchanged;
     * runOnUiThread lets this be called from any thread.
     */
    public final void setState(int state)
    {
        switch (state)
        {
            case GAME_MAIN_FORM:
                currentState = GAME_MAIN_FORM;
                runOnUiThread(new StartGameRunnable(this));
                break;
            case PICTURE_FORM:
                currentState = PICTURE_FORM;
                runOnUiThread(new ShowPictureRunnable(this));
                break;
        }
    }

    /**
     * Scales w×h by the smaller of the screen/w and screen/h ratios, so it fits the screen with
     * its aspect kept. Example: for a 1280×720 screen and 640×480, the ratios are 2.0 and 1.5, so
     * the surface becomes 960×720, centered.
     */
    public final void resizeSurface(int w, int h)
    {
        int nw, nh;
        float rWs = ((float) screenWidth) / ((float) w);
        float rHs = ((float)screenHeight) / ((float) h);

        if (rWs < rHs)
        {
            nw = (int)(w * rWs);
            nh = (int)(h * rWs);
        }
        else
        {
            nw = (int)(w * rHs);
            nh = (int)(h * rHs);
        }

        RelativeLayout.LayoutParams reLP = new RelativeLayout.LayoutParams(nw, nh);
        reLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        reLP.addRule(RelativeLayout.CENTER_VERTICAL);
        surfaceView.setLayoutParams(reLP);
    }

    public final void sharePicture(String filePath)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // For attached file.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        startActivity(Intent.createChooser(share, "Send your picture using:"));
    }

    public final void restorePurchases()
    {
        billingService.restoreTransactions();
    }

    /**
     * Falls back to the ANDROID_ID setting when the telephony id is null or fifteen zeros.
     */
    public final String getDeviceId2()
    {
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

        String imei = tm.getDeviceId();
        if (imei == null || imei.equals("000000000000000") || imei.equals(null))
        {
            // get android-id
            imei = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        }
        return imei;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, and setState sets it
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appContext = this;

        handler = new Handler();
        purchaseObserver = new BillingObserver(this, handler);
        billingService = new BillingService();
        billingService.setContext(this);

        // The observer is registered before the billing check is sent, so it is already in place
        // when the answer arrives.
        ResponseHandler.register(purchaseObserver);
        billingService.checkBillingSupported();

        // Get screen W x H
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.WHITE);

        surfaceView = new SurfaceView(this);
        RelativeLayout.LayoutParams reLP =
                new RelativeLayout.LayoutParams(200 + 100, 133 + 67);
        reLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        reLP.addRule(RelativeLayout.CENTER_VERTICAL);
        surfaceView.setLayoutParams(reLP);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        rootLayout.addView(surfaceView);

        // Added after the surface view, so the game view is drawn over the camera surface.
        gameView = new CollationGameView(this, screenWidth, screenHeight);
        rootLayout.addView(gameView);

        pictureForm = new GalleryController(this);

        setState(GAME_MAIN_FORM);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Coming back from the purchase or picture screen reopens the camera and restarts the
        // preview at the earlier picW×picH instead of fully initializing it; clearing both flags
        // makes the next surface loss final.
        if (awaitingPurchase || showingPicture)
        {
            gameView.openCamera(surfaceHolder);
            gameView.startPreview(gameView.picW, gameView.picH);

            awaitingPurchase = false;
            showingPicture = false;
        }
        else
        {
            gameView.openCamera(surfaceHolder);
            gameView.initCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ResponseHandler.unregister();
        billingService.unbind();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (awaitingPurchase || showingPicture)
        {
            gameView.releaseCamera();
        }
        else
        {
            // Clears the flag that StartGameRunnable set, then waits at most 100 ms for the game
            // thread before the camera and game resources are freed.
            gameView.running = false;
            try
            {
                gameThread.join(100);

            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            gameView.releaseCamera();

            gameView.FreeAll();

            gameView = null;
            billingService.unbind();
            System.gc();

            super.onDestroy();
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * In the picture form, Back returns to the game and is consumed; in the game form the game
     * view handles it first and only an unhandled Back falls through; every other key gets default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (currentState == PICTURE_FORM)
            {
                setState(GAME_MAIN_FORM);
                ret = true;
            }
            else if (currentState == GAME_MAIN_FORM)
            {
                if (!gameView.onKeyDown(keyCode, event))
                {
                    ret = super.onKeyDown(keyCode, event);
                }
                else
                {
                    ret = true;
                }
            }
            else
            {
                ret = super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStop always unregisters, but the observer is registered here again only while a
        // purchase is pending.
        if (awaitingPurchase)
        {
            ResponseHandler.register(purchaseObserver);
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();

        ResponseHandler.unregister();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches reach the game view only in the game form; the default handler's result is
        // always returned.
        if (currentState == GAME_MAIN_FORM)
        {
            gameView.onTouch(event);
        }
        return super.onTouchEvent(event);
    }
}
