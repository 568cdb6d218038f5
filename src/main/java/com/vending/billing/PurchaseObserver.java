/*
 * Base class for the app's receiver of billing answers. Each post method wraps the matching
 * abstract callback in a Runnable on the given Handler, so the callbacks run on that handler's
 * thread, not the caller's. The buy page is the exception: startBuyPageActivity launches the
 * Market's IntentSender from the activity at once.
 */
package com.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

// Receives the Market's answers; ResponseHandler delivers each one on the handler's thread.
public abstract class PurchaseObserver
{
    private final Activity activity;
    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String itemType);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId);

    public abstract void onRequestPurchaseResponse(ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse();

    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent)
    {
        try
        {
            // The three zeros are the flags mask, flag values and extra flags, so the fill-in
            // intent changes no flags on the sender's intent.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e)
        {
            // A failed launch is only printed; the observer gets no callback for it.
            e.printStackTrace();
        }
    }

    void postBillingSupported(final boolean supported, final String itemType)
    {
        handler.post(() -> onBillingSupported(supported, itemType));
    }

    void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId)
    {
        handler.post(() -> onPurchaseStateChange(purchaseState, itemId));
    }

    void postRequestPurchaseResponse(final ResponseCode responseCode)
    {
        handler.post(() -> onRequestPurchaseResponse(responseCode));
    }

    void postRestoreTransactionsResponse()
    {
        handler.post(() -> onRestoreTransactionsResponse());
    }
}
