/*
 * Tracks the nonces this process has issued and turns a PURCHASE_STATE_CHANGED payload into
 * VerifiedPurchase records. generateNonce must have produced a payload's nonce before
 * verifyPurchase sees it, and verifyPurchase removes that nonce, so the same payload is accepted
 * only once. All methods are synchronized because knownNonces is a plain HashSet shared between
 * threads.
 */
package com.vending.billing;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Security
{
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Held only in memory, so nonces issued before the process restarts are unknown afterwards.
     */
    private static final HashSet<Long> knownNonces = new HashSet<Long>();

    public static final class VerifiedPurchase
    {
        public final String notificationId;
        public final String productId;
        public final PurchaseState purchaseState;

        VerifiedPurchase(String notificationId, String productId, PurchaseState purchaseState)
        {
            this.notificationId = notificationId;
            this.productId = productId;
            this.purchaseState = purchaseState;
        }
    }

    public static synchronized long generateNonce()
    {
        long nonce = RANDOM.nextLong();
        knownNonces.add(nonce);
        return nonce;
    }

    public static synchronized void removeNonce(long nonce)
    {
        knownNonces.remove(nonce);
    }

    // The Market's RSA signature (inapp_signature) is not checked: no public key is available, so
    // the signed data is trusted when it carries a nonce that this app generated.
    public static synchronized ArrayList<VerifiedPurchase> verifyPurchase(String signedData)
    {
        if (signedData == null)
        {
            return null;
        }
        try
        {
            JSONObject json = new JSONObject(signedData);
            // remove both checks the nonce and uses it up: the first payload with a known nonce
            // goes on, and a repeat returns null. A missing or non-numeric nonce reads as 0
            // through optLong.
            if (!knownNonces.remove(json.optLong("nonce")))
            {
                return null;
            }
            ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
            JSONArray orders = json.optJSONArray("orders");
            // A missing orders array gives an empty list, not null, so the caller reports and
            // confirms nothing.
            for (int i = 0; orders != null && i < orders.length(); i++)
            {
                JSONObject order = orders.getJSONObject(i);
                // notificationId is optional, but a missing productId or purchaseState throws
                // JSONException and drops the whole payload, not just that order; a state number
                // out of range becomes CANCELED.
                purchases.add(new VerifiedPurchase(order.has("notificationId") ? order.getString("notificationId") : null,
                        order.getString("productId"),
                        PurchaseState.valueOf(order.getInt("purchaseState"))));
            }
            return purchases;
        }
        catch (JSONException e)
        {
            return null;
        }
    }
}
