/*
 * Maps the Market's integer response codes to names by ordinal, so the order of the constants must
 * not change. valueOf turns any code outside 0 to 6 into RESULT_ERROR; for example, 9 gives
 * RESULT_ERROR.
 */
package com.vending.billing;

// The ordinals are the Market's response codes.
public enum ResponseCode
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static ResponseCode valueOf(int index)
    {
        ResponseCode[] values = values();
        if (index < 0 || index >= values.length)
        {
            return RESULT_ERROR;
        }
        return values[index];
    }
}
