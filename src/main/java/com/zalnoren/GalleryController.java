/*
 * Wires the gallery screen: three buttons get capture, share and delete handlers, and the gallery
 * gets a photo adapter sized to the screen.
 */
package com.zalnoren;

import android.widget.Button;
import android.widget.Gallery;

import com.TelvoBex.TelvoBexActivity;
import com.TelvoBex.R;

public final class GalleryController
{
	TelvoBexActivity activity;
	/**
	 * Set by setupViews; the delete listeners read it, so setupViews must run before a deletion is
	 * confirmed.
	 */
	Gallery gallery;

	public GalleryController(TelvoBexActivity activity)
	{
		this.activity = activity;
	}

	public final void setupViews()
	{
		Button button = (Button) activity.findViewById(R.id.button3);
		button.setOnClickListener(new CaptureClickListener(this));
		button = (Button) activity.findViewById(R.id.button1);
		button.setOnClickListener(new ShareClickListener(this));
		button = (Button) activity.findViewById(R.id.button2);
		button.setOnClickListener(new DeleteClickListener(this));
		gallery = (Gallery)activity.findViewById(R.id.gallery1);
		gallery.setAdapter(new PhotoAdapter(activity, activity.screenWidth, activity.screenHeight));
	}
}
