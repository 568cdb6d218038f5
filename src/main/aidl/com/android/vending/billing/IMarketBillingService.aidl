package com.android.vending.billing;

import android.os.Bundle;

interface IMarketBillingService {
    /** Sends a billing request (CHECK_BILLING_SUPPORTED, REQUEST_PURCHASE, ...) to the Market. */
    Bundle sendBillingRequest(in Bundle bundle);
}
