/*
 * Requests purchase details for the given notification ids. execute makes a nonce, sends it with
 * the ids as GET_PURCHASE_INFORMATION, passes the response to handleResponse and returns its
 * REQUEST_ID or INVALID_REQUEST_ID. If the call fails with a RemoteException, the nonce is removed
 * from Security.
 */
package com.TelvoBex;

import android.os.Bundle;
import android.os.RemoteException;

import com.vending.billing.BillingConsts;
import com.vending.billing.Security;

final class GetPurchaseInfoRequest extends BillingRequest
{
    final String[] notifyIds;
    /**
     * Set only inside execute, so onRemoteException removes the nonce of the attempt that failed.
     */
    long nonce;
    final BillingService service;

    public GetPurchaseInfoRequest(BillingService service, int responseCode, String[] notifyIds)
    {
        super(service, responseCode);
        this.service = service;
        this.notifyIds = notifyIds;
    }

    @Override
    protected final void onRemoteException(RemoteException remoteException)
    {
        super.onRemoteException(remoteException);
        Security.removeNonce(nonce);
    }

    @Override
    protected final long execute()
            throws RemoteException
    {
        nonce = Security.generateNonce();
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        handleResponse(response);
        return response.getLong("REQUEST_ID", BillingConsts.INVALID_REQUEST_ID);
    }
}
