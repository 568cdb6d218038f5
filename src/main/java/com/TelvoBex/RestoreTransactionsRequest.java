/*
 * Asks the billing service to resend past transactions. execute sends a fresh nonce in a
 * RESTORE_TRANSACTIONS request, passes the response to handleResponse and returns its REQUEST_ID
 * or INVALID_REQUEST_ID. A RemoteException removes the nonce from Security, and each response code
 * is reported to ResponseHandler.
 */
package com.TelvoBex;

import android.os.Bundle;
import android.os.RemoteException;

import com.vending.billing.BillingConsts;
import com.vending.billing.ResponseCode;
import com.vending.billing.ResponseHandler;
import com.vending.billing.Security;

public final class RestoreTransactionsRequest extends BillingRequest
{
    long nonce;
    final BillingService service;

    public RestoreTransactionsRequest(BillingService service)
    {
        super(service, -1);
        this.service = service;
    }

    @Override
    protected final void onRemoteException(RemoteException remoteException)
    {
        super.onRemoteException(remoteException);
        Security.removeNonce(nonce);
    }

    /**
     * The code's value is never inspected, so every response code leads to the same notification.
     */
    @Override
    protected final void onResponseCode(ResponseCode responseCode)
    { ResponseHandler.restoreTransactionsResponseReceived(); }

    @Override
    protected final long execute() throws RemoteException
    {
        nonce = Security.generateNonce();
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        handleResponse(response);
        return response.getLong("REQUEST_ID", BillingConsts.INVALID_REQUEST_ID);
    }
}
