/*
 * Static hub between the billing service and the single registered PurchaseObserver. Every method
 * is synchronized on the class, so register and unregister cannot interleave with a delivery, and
 * a later register replaces the earlier observer. Answers are posted to the observer's handler,
 * except the buy page intent, which starts its activity directly on the caller's thread.
 */
package com.vending.billing;

import android.app.PendingIntent;
import android.content.Intent;

// Hands the Market's answers to the registered observer; without one they are dropped.
public final class ResponseHandler
{
    private static PurchaseObserver observer;

    public static synchronized void register(PurchaseObserver purchaseObserver)
    {
        observer = purchaseObserver;
    }

    public static synchronized void unregister()
    {
        observer = null;
    }

    public static synchronized void checkBillingSupportedResponse(boolean supported, String itemType)
    {
        if (observer != null)
        {
            observer.postBillingSupported(supported, itemType);
        }
    }

    public static synchronized void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent)
    {
        if (observer != null)
        {
            observer.startBuyPageActivity(pendingIntent, intent);
        }
    }

    public static synchronized void purchaseResponse(PurchaseState purchaseState, String itemId)
    {
        if (observer != null)
        {
            observer.postPurchaseStateChange(purchaseState, itemId);
        }
    }

    public static synchronized void requestPurchaseResponse(ResponseCode responseCode)
    {
        if (observer != null)
        {
            observer.postRequestPurchaseResponse(responseCode);
        }
    }

    public static synchronized void restoreTransactionsResponseReceived()
    {
        if (observer != null)
        {
            observer.postRestoreTransactionsResponse();
        }
    }
}
