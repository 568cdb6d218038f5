/*
 * Asks the billing service whether billing is supported, optionally for one item type, and passes
 * the yes/no answer with that type to ResponseHandler.checkBillingSupportedResponse.
 */
package com.TelvoBex;

import android.os.Bundle;
import android.os.RemoteException;

import com.vending.billing.BillingConsts;
import com.vending.billing.ResponseCode;
import com.vending.billing.ResponseHandler;

final class CheckBillingRequest extends BillingRequest
{
    final BillingService service;
    public String itemType ;

    public CheckBillingRequest(BillingService service)
    {
        super(service, -1);
        itemType = null;
        this.service = service;
    }

    @Override
    protected final long execute()
            throws RemoteException
    {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        if (itemType != null) {
            request.putString("ITEM_TYPE", itemType);
        }
        Bundle response = BillingService.marketService.sendBillingRequest(request);

        // Billing counts as supported only when RESPONSE_CODE equals RESULT_OK's ordinal; any
        // other code means unsupported.
        boolean billing_supported = response.getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK.ordinal();

        ResponseHandler.checkBillingSupportedResponse(billing_supported, itemType);

        // This check has no request id to track, so the invalid id is returned.
        return BillingConsts.INVALID_REQUEST_ID;
    }
}
