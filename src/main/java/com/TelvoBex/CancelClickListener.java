package com.TelvoBex;

import android.content.DialogInterface;

final class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final CollationGameView view;

    CancelClickListener(CollationGameView collationgameview)
    {
        view = collationgameview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
