/*
 * Deletes the file behind the gallery's selected item once the user confirms, then installs a new
 * adapter and moves the selection back one place.
 */
package com.zalnoren;

import android.content.DialogInterface;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final GalleryController controller;

	DeleteConfirmListener(GalleryController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		int position = controller.gallery.getSelectedItemPosition();
		// The selected item's string form is used as the file path.
		String filename = String.valueOf(controller.gallery.getSelectedItem());
		File file = new File(filename);
		file.delete();
		controller.gallery.setAdapter(new PhotoAdapter(controller.activity, controller.activity.screenWidth, controller.activity.screenHeight));
		// From position 0 this asks for position -1.
		controller.gallery.setSelection(position - 1);
	}
}
