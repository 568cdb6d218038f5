package com.vending.billing;

// The ordinals are the Market's purchase states.
public enum PurchaseState
{
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState valueOf(int index)
    {
        PurchaseState[] values = values();
        // Out-of-range states, such as 3 or -1, read as CANCELED, so callers never get null.
        if (index < 0 || index >= values.length)
        {
            return CANCELED;
        }
        return values[index];
    }
}
