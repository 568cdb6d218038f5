package com.zalnoren;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener
{
	final GalleryController controller;

	CaptureClickListener(GalleryController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		// Takes a shot with argument -1, used as the gallery's capture action.
		controller.activity.capture(-1);
	}
}
