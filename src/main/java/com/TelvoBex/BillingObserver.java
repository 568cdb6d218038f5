/*
 * Receives billing callbacks for the activity: a purchased item goes to the game view, and if
 * GetLock() then returns 1, settings are saved, the buy button is hidden and a toast is shown. A
 * supported in-app billing check sets the activity's fullVersionUnlocked flag.
 */
package com.TelvoBex;

import android.os.Handler;

import com.vending.billing.PurchaseObserver;
import com.vending.billing.PurchaseState;
import com.vending.billing.ResponseCode;

final class BillingObserver
        extends PurchaseObserver
{
    final TelvoBexActivity activity;

    public BillingObserver(TelvoBexActivity activity1, Handler handler)
    {
        super(activity1, handler);

        activity = activity1;
    }

    @Override
    public final void onRestoreTransactionsResponse()
    {
    }

    @Override
    public final void onPurchaseStateChange(PurchaseState purchaseState, String itemId)
    {
        if (purchaseState == PurchaseState.PURCHASED) {
            activity.gameView.IB(itemId.getBytes(), itemId.length());

            // Only a GetLock() result of 1 runs the unlock steps; any other value leaves settings
            // and the button as they are.
            if (activity.gameView.GetLock() == 1) {
                activity.gameView.saveSettings();
                activity.gameView.buyButton.visible = false;
                activity.gameView.showToast("You get the full version.");
            }
        }
    }

    @Override
    public final void onRequestPurchaseResponse(ResponseCode responseCode)
    {
    }

    @Override
    public final void onBillingSupported(boolean supported, String itemType)
    {
        // A null item type is handled the same as the in-app type, and a subscription result
        // changes nothing.
        if (itemType == null || itemType.equals ("inapp"))
        {
            if (supported)
            {
                activity.fullVersionUnlocked = true;
            }
        }
        else if (itemType.equals ("subs"))
        {

        }
    }
}
