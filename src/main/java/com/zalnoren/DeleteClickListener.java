/*
 * Asks for confirmation before a gallery photo is deleted: OK hands off to the listener that
 * removes the selected file, and Cancel to one that does nothing.
 */
package com.zalnoren;

import android.app.AlertDialog;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener
{
	final GalleryController controller;

	DeleteClickListener(GalleryController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(controller.activity);
		alertDialogBuilder.setTitle("Delete");
		alertDialogBuilder.setMessage("Are you sure?");
		alertDialogBuilder.setPositiveButton("OK", new DeleteConfirmListener(controller));
		alertDialogBuilder.setNegativeButton("Cancel", new CancelListener(controller));
		alertDialogBuilder.show();
	}
}
