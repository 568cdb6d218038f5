/*
 * Dialog button listener that keeps a reference to the game view but takes no action when clicked.
 */
package com.TelvoBex;

import android.content.DialogInterface;

final class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final CollationGameView view;

    CancelClickListener(CollationGameView view)
    {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
