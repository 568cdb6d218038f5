/*
 * Dialog button listener that starts the full-version purchase through the activity, which also
 * marks a purchase as pending.
 */
package com.TelvoBex;

import android.content.DialogInterface;

final class PaidClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final CollationGameView view;

    PaidClickListener(CollationGameView view)
    {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        view.activity.buyFullVersion();
    }
}
