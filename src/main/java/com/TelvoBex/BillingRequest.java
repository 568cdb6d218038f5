package com.TelvoBex;

import android.os.Bundle;
import android.os.RemoteException;

import com.vending.billing.ResponseCode;

// A request to the Market's billing service; it runs at once when the service is bound, else after the bind.
abstract class BillingRequest
{
    final BillingService billingService;

    BillingRequest(BillingService service, int startId)
    {
        billingService = service;
    }

    // Sends the request and returns the Market's request id (or BillingConsts.INVALID_REQUEST_ID).
    protected abstract long execute()
            throws RemoteException;

    final void runRequest()
    {
        // marketService is static, so every BillingService shares one binding; while it is null
        // the request waits in the queue.
        if (BillingService.marketService != null)
        {
            runNow();
        }
        else
        {
            billingService.queue(this);
        }
    }

    final void runNow()
    {
        try
        {
            long requestId = execute();
            // Only ids of 0 and up are kept, so a refused request (INVALID_REQUEST_ID) is never
            // matched to a RESPONSE_CODE broadcast.
            if (requestId >= 0)
            {
                billingService.sentRequests.put(requestId, this);
            }
        }
        catch (RemoteException e)
        {
            onRemoteException(e);
        }
    }

    protected Bundle makeRequestBundle(String method)
    {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", billingService.context.getPackageName());
        return request;
    }

    // A request that the Market refuses at once gets no RESPONSE_CODE broadcast later.
    protected void handleResponse(Bundle response)
    {
        // Bundle.getInt yields 0 for a missing key, which maps to RESULT_OK, so such a response
        // waits for the broadcast.
        ResponseCode responseCode = ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
        if (responseCode != ResponseCode.RESULT_OK)
        {
            onResponseCode(responseCode);
        }
    }

    protected void onRemoteException(RemoteException remoteException)
    {
        // The failed request is dropped; later requests queue until onServiceConnected sets the
        // service again.
        BillingService.marketService = null;
    }

    // Called when the Market's RESPONSE_CODE broadcast for this request arrives.
    protected void onResponseCode(ResponseCode responseCode)
    {
    }
}
