/*
 * Sends a CONFIRM_NOTIFICATIONS request with the given notification ids, passes the response to
 * handleResponse and returns its REQUEST_ID, or INVALID_REQUEST_ID when the response has none.
 */
package com.TelvoBex;

import android.os.Bundle;
import android.os.RemoteException;

import com.vending.billing.BillingConsts;

final class ConfirmNotificationsRequest extends BillingRequest
{
    /**
     * The caller's array is held by reference, so any change made to it before execute runs is
     * what gets sent.
     */
    final String[] notifyIds;
    final BillingService service;

    public ConfirmNotificationsRequest(BillingService service, int responseCode, String[] notifyIds)
    {
        super(service, responseCode);
        this.service = service;
        this.notifyIds = notifyIds;
    }

    @Override
    protected final long execute()
            throws RemoteException
    {

        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        handleResponse(response);
        return response.getLong("REQUEST_ID", BillingConsts.INVALID_REQUEST_ID);
    }
}
