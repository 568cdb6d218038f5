/*
 * Keeps one binding to the Market's billing service and a queue of requests waiting for it, and
 * routes three Market broadcasts. setContext must run first: it stores the context that queue and
 * unbind use and registers the receiver. A request made while marketService is null is queued, and
 * queue calls bindService unless a bind is already in place; onServiceConnected then runs the
 * queue in order. Requests the Market gives an id are kept in sentRequests until the RESPONSE_CODE
 * broadcast for that id removes and answers them. marketService is static, so every instance
 * shares it.
 */
package com.TelvoBex;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.vending.billing.ResponseCode;
import com.vending.billing.ResponseHandler;
import com.vending.billing.Security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

// Binds to the Market's billing service, runs the billing requests through it and hands the Market's
// broadcasts (IN_APP_NOTIFY, PURCHASE_STATE_CHANGED, RESPONSE_CODE) on.
public final class BillingService
{
    static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";

    /**
     * Shared by all instances and read by BillingRequest.runRequest: null means requests are
     * queued rather than sent. It is set on connect and cleared on disconnect, on unbind and on a
     * request's RemoteException.
     */
    static IMarketBillingService marketService;

    Context context;
    /**
     * Keyed by the Market's request id; runNow adds only ids of 0 or more, and each RESPONSE_CODE
     * broadcast removes its entry.
     */
    final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();
    /**
     * Requests waiting for the bind, run first in, first out when the service connects.
     */
    private final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /**
     * Lets queue bind at most once and lets unbind unbind only what was bound.
     */
    private boolean bound;
    private boolean receiving;

    private final ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            marketService = IMarketBillingService.Stub.asInterface(binder);
            // The loop stops if a request's RemoteException clears marketService; the requests not
            // yet run stay in pendingRequests.
            while (marketService != null && !pendingRequests.isEmpty())
            {
                pendingRequests.removeFirst().runNow();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            marketService = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (ACTION_NOTIFY.equals(action))
            {
                String notifyId = intent.getStringExtra("notification_id");
                // The notification id becomes a GetPurchaseInfoRequest for that one id, which is
                // sent now or queued like any other request.
                new GetPurchaseInfoRequest(BillingService.this, -1, new String[] { notifyId }).runRequest();
            }
            else if (ACTION_PURCHASE_STATE_CHANGED.equals(action))
            {
                purchaseStateChanged(intent.getStringExtra("inapp_signed_data"));
            }
            else if (ACTION_RESPONSE_CODE.equals(action))
            {
                // getLongExtra falls back to -1, which runNow never stores, so a broadcast without
                // an id finds no request; remove makes each request answered at most once.
                BillingRequest request = sentRequests.remove(intent.getLongExtra("request_id", -1));
                if (request != null)
                {
                    // A missing response_code falls back to RESULT_ERROR's ordinal, and an
                    // out-of-range code maps to RESULT_ERROR as well.
                    request.onResponseCode(ResponseCode.valueOf(intent.getIntExtra("response_code",
                            ResponseCode.RESULT_ERROR.ordinal())));
                }
            }
        }
    };

    /**
     * Must be called before any request, because queue, makeRequestBundle and unbind all use
     * context.
     */
    public void setContext(Context context)
    {
        this.context = context;
        IntentFilter filter = new IntentFilter(ACTION_NOTIFY);
        filter.addAction(ACTION_PURCHASE_STATE_CHANGED);
        filter.addAction(ACTION_RESPONSE_CODE);
        // The broadcasts come from the Market, another app.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        receiving = true;
    }

    public void checkBillingSupported()
    {
        new CheckBillingRequest(this).runRequest();
    }

    public void requestPurchase(String itemId, String itemType)
    {
        new RequestPurchase(this, itemId, itemType).runRequest();
    }

    public void restoreTransactions()
    {
        new RestoreTransactionsRequest(this).runRequest();
    }

    /**
     * Each step is guarded by its flag, so a second call only clears marketService again.
     */
    public void unbind()
    {
        if (bound)
        {
            context.unbindService(connection);
            bound = false;
        }
        if (receiving)
        {
            context.unregisterReceiver(receiver);
            receiving = false;
        }
        marketService = null;
    }

    void queue(BillingRequest request)
    {
        pendingRequests.add(request);
        if (!bound)
        {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND")
                    .setPackage("com.android.vending");
            // bindService's result is stored in bound, so a failed bind leaves the request queued
            // and the next queued request tries to bind again.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void purchaseStateChanged(String signedData)
    {
        // verifyPurchase returns null when the data is missing, does not parse, or carries an
        // unknown nonce; nothing is then reported or confirmed.
        ArrayList<Security.VerifiedPurchase> purchases = Security.verifyPurchase(signedData);
        if (purchases == null)
        {
            return;
        }
        ArrayList<String> notifyIds = new ArrayList<String>();
        for (Security.VerifiedPurchase purchase : purchases)
        {
            ResponseHandler.purchaseResponse(purchase.purchaseState, purchase.productId);
            // Every order is reported to ResponseHandler, but only orders that carry a
            // notification id are confirmed.
            if (purchase.notificationId != null)
            {
                notifyIds.add(purchase.notificationId);
            }
        }
        if (!notifyIds.isEmpty())
        {
            // One ConfirmNotificationsRequest covers every id in this broadcast.
            new ConfirmNotificationsRequest(this, -1, notifyIds.toArray(new String[0])).runRequest();
        }
    }
}
