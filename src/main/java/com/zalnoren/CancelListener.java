/*
 * Cancel-button handler for the delete confirmation dialog; its click does nothing, so the dialog
 * simply closes without deleting.
 */
package com.zalnoren;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{
	final GalleryController controller;

	CancelListener(GalleryController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){}
}
