// A stand-in for the Market's billing service (com.android.vending's MarketBillingService). The Market is
// the host's part and is not rebuilt; this plain class answers the app's billing requests as the Market
// does, for the start and the tests, which hand it to bindService through Robolectric.
package com.TelvoBex.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketStandIn extends IMarketBillingService.Stub
{
    public static final String FULL_VERSION = "longexposurefullversion001";

    // The Market's response codes and purchase state.
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int PURCHASED = 0;

    private static boolean fullVersionPaid;

    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastId;

    public MarketStandIn(Context app)
    {
        this.app = app;
    }

    // Only a test marks the full version paid; until then the buyer cancels and nothing is owned.
    public static void setFullVersionPaid(boolean paid)
    {
        fullVersionPaid = paid;
    }

    public static void reset()
    {
        fullVersionPaid = false;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request)
    {
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        if ("CHECK_BILLING_SUPPORTED".equals(method))
        {
            return response;
        }
        long requestId = ++lastId;
        response.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method))
        {
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, 0,
                    new Intent("com.android.vending.billing.BUY").setPackage("com.android.vending"),
                    PendingIntent.FLAG_IMMUTABLE));
            // The outcome is sent at once from fullVersionPaid, without the buy intent being
            // started; on the Market the buyer's choice on that screen decides it.
            if (fullVersionPaid)
            {
                post(new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                        .putExtra("notification_id", "notify-" + (++lastId)));
                postResponseCode(requestId, RESULT_OK);
            }
            else
            {
                postResponseCode(requestId, RESULT_USER_CANCELED);
            }
        }
        else if ("GET_PURCHASE_INFORMATION".equals(method) || "RESTORE_TRANSACTIONS".equals(method))
        {
            String[] notifyIds = request.getStringArray("NOTIFY_IDS");
            post(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", signedData(request.getLong("NONCE"),
                            notifyIds != null && notifyIds.length > 0 ? notifyIds[0] : null))
                    .putExtra("inapp_signature", ""));
            postResponseCode(requestId, RESULT_OK);
        }
        return response;
    }

    // {"nonce":..,"orders":[..]}: the full version PURCHASED when it is paid, else no order.
    private String signedData(long nonce, String notifyId)
    {
        try
        {
            JSONArray orders = new JSONArray();
            if (fullVersionPaid)
            {
                JSONObject order = new JSONObject()
                        .put("orderId", "order-1")
                        .put("packageName", app.getPackageName())
                        .put("productId", FULL_VERSION)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", PURCHASED);
                if (notifyId != null)
                {
                    order.put("notificationId", notifyId);
                }
                orders.put(order);
            }
            return new JSONObject().put("nonce", nonce).put("orders", orders).toString();
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void postResponseCode(long requestId, int responseCode)
    {
        post(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId)
                .putExtra("response_code", responseCode));
    }

    // The broadcasts follow the answer, as the Market's do.
    private void post(final Intent intent)
    {
        main.post(() -> app.sendBroadcast(intent.setPackage(app.getPackageName())));
    }
}
