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
		// State -1 is the camera's main form: the gallery's capture action returns to the camera.
		controller.activity.setState(-1);
	}
}
