/*
 * The request id meaning none was returned; runNow files only ids of 0 or more.
 */
package com.vending.billing;

public final class BillingConsts
{
    public static final long INVALID_REQUEST_ID = -1;
}
