/*
 * Asks the Market to buy one item. execute sends a REQUEST_PURCHASE bundle, passes the buy page's
 * PendingIntent to ResponseHandler for launch, and returns the request id that
 * BillingRequest.runNow files in sentRequests. When the RESPONSE_CODE broadcast for that id
 * arrives, onResponseCode forwards the code to ResponseHandler.
 */
package com.TelvoBex;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.vending.billing.BillingConsts;
import com.vending.billing.ResponseCode;
import com.vending.billing.ResponseHandler;

final class RequestPurchase extends BillingRequest
{
    final String itemId;
    final String itemType;

    public RequestPurchase(BillingService service, String itemId, String itemType)
    {
        super(service, -1);
        this.itemId = itemId;
        this.itemType = itemType;
    }

    @Override
    protected final long execute()
            throws RemoteException
    {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        // A null itemType leaves ITEM_TYPE out, so the bundle then names only the item.
        if (itemType != null) {
            request.putString("ITEM_TYPE", itemType);
        }
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        // An immediate non-OK code is reported through onResponseCode here; RESULT_OK does nothing
        // until the broadcast arrives.
        handleResponse(response);

        // The Market answers with the PendingIntent of its buy page.
        PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
        if (pendingIntent != null) {
            ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
        }
        // Without REQUEST_ID this returns INVALID_REQUEST_ID (-1), which runNow does not store, so
        // no later broadcast is matched to this request.
        return response.getLong("REQUEST_ID", BillingConsts.INVALID_REQUEST_ID);
    }

    @Override
    protected final void onResponseCode(ResponseCode responseCode)
    {
        ResponseHandler.requestPurchaseResponse(responseCode);
    }
}
