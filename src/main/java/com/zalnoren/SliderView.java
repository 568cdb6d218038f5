/*
 * Horizontal slider drawn from a stretched track bitmap and a thumb bitmap. init sets the
 * position, the range and a 40-pixel-tall layout; setValue and dragging convert between value and
 * thumb centre. When snap values are set, drags jump to the nearest one and take its label, and
 * the listener hears of each change.
 */
package com.zalnoren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

public final class SliderView extends GuiElement
{
	boolean dragging;
	/**
	 * Thumb centre in screen x, kept between left + 20 and left + width - 20.
	 */
	public float thumbX;
	public float value;
	public float minValue;
	public float maxValue;
	public String key;
	public String label;
	public List values;
	public List labels;
	public boolean hasLabels;
	float lastValue;
	Bitmap thumbBitmap;
	Bitmap trackBitmap;
	Rect trackSrc;
	Rect trackDst;
	Rect thumbSrc;
	Rect thumbDst;
	/**
	 * Square touch area twice the thumb width, centred on the thumb.
	 */
	Rect thumbBounds;
	public Rect bounds;
	int thumbWidth;
	int hitWidth;
	public ValueListener listener;

	public SliderView()
	{
		dragging = false;
		thumbX = 0.0f;
		value = 0.0f;
		label = "";
		maxValue = 0.0f;
		minValue = 0.0f;
		key = "";
		thumbWidth = 0;
		hitWidth = 0;
		hasLabels = false;
		lastValue = 0.0f;
		trackSrc = new Rect();
		trackDst = new Rect();
		thumbSrc = new Rect();
		thumbDst = new Rect();
		thumbBounds = new Rect();
		bounds = new Rect();
	}

	public final void reset()
	{
		// Sets 0 rather than minValue and, unlike dragging, notifies without checking listener for
		// null.
		value = 0;
		thumbX = (value - minValue) / (maxValue - minValue) * (elementWidth - thumbWidth) + thumbWidth / 2 + left;
		thumbBounds.left = (int)(thumbX - hitWidth / 2);
		thumbBounds.right = (int)(thumbX + hitWidth / 2);
		listener.onValueChanged(key);
	}

	public final void setValue(float value1)
	{
		value = value1;
		// Maps value linearly onto the track, less half a thumb at each end, and needs maxValue
		// different from minValue; with left 10, width 240, range 0 to 100 and value 50, this
		// gives 0.5 × 200 + 20 + 10 = 130.
		thumbX = (value - minValue) / (maxValue - minValue) * (elementWidth - thumbWidth) + thumbWidth / 2 + left;
		thumbBounds.left = (int)(thumbX - hitWidth / 2);
		thumbBounds.right = (int)(thumbX + hitWidth / 2);
	}

	@Override
	public final void draw(Canvas canvas)
	{
		if (visible)
		{
			canvas.drawBitmap(trackBitmap, trackSrc, trackDst, null);
			if (!dragging)
			{
				thumbDst.left = (int)(thumbX - thumbWidth / 2);
				thumbDst.right = (int)(thumbX + thumbWidth / 2);
				thumbBounds.left = (int)(thumbX - hitWidth / 2);
				thumbBounds.right = (int)(thumbX + hitWidth / 2);
				canvas.drawBitmap(thumbBitmap, thumbSrc, thumbDst, null);
			}
			else
			{
				thumbBounds.left = (int)(thumbX - hitWidth / 2);
				thumbBounds.right = (int)(thumbX + hitWidth / 2);
				// While dragging, the thumb is drawn into the larger hit square, so it appears
				// enlarged.
				canvas.drawBitmap(thumbBitmap, thumbSrc, thumbBounds, null);
			}
		}
	}

	public final void init(String key, int x, int y, int width, Bitmap trackBitmap, Bitmap thumbBitmap, float minValue, float maxValue)
	{
		this.key = key;
		left = x;
		top = y;
		elementWidth = width;
		elementHeight = 40;
		this.trackBitmap = trackBitmap;
		this.thumbBitmap = thumbBitmap;
		trackSrc.left = 0;
		trackSrc.right = trackBitmap.getWidth();
		trackSrc.top = 0;
		trackSrc.bottom = trackBitmap.getHeight();
		trackDst.left = x;
		trackDst.right = x + width;
		trackDst.top = y;
		trackDst.bottom = y + 40;
		thumbSrc.left = 0;
		thumbSrc.top = 0;
		thumbSrc.right = thumbBitmap.getWidth();
		thumbSrc.bottom = thumbBitmap.getHeight();
		thumbWidth = 40;
		hitWidth = thumbWidth * 2;
		thumbDst.top = y;
		thumbDst.bottom = y + 40;
		// The hit square is centred on the track's middle, 20 below y, and extends 40 pixels each
		// way.
		thumbBounds.top = y + 20 - hitWidth / 2;
		thumbBounds.bottom = y + 20 + hitWidth / 2;
		this.minValue = minValue;
		this.maxValue = maxValue;
		setValue(minValue);
	}

	public final void setValues(List values, List labels)
	{
		this.labels = labels;
		this.values = values;
		hasLabels = true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if (visible)
		{
			float touchX = event.getX();
			float touchY = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN && touchX > thumbBounds.left && touchX < thumbBounds.right && touchY > thumbBounds.top && touchY < thumbBounds.bottom)
			{
				// The finger's offset from the thumb centre is kept so that the thumb doesn't jump
				// under the finger while it moves.
				thumbOffCenter = touchX - thumbBounds.centerX();
				dragging = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
				dragging = false;
			else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging)
			{
				thumbX = touchX - thumbOffCenter;
				if (thumbX < (float)(thumbWidth / 2) + left)
					thumbX = (float)(thumbWidth / 2) + left;
				if (thumbX > (left + (float)elementWidth) - (float)(thumbWidth / 2))
					thumbX = (left + (float)elementWidth) - (float)(thumbWidth / 2);
				// Inverse of setValue: with the example numbers above, thumbX 130 gives (130 - 30)
				// / 200 × 100 = 50.
				value = minValue + ((thumbX - (left + (float)(thumbWidth / 2))) / ((float)elementWidth - (float)thumbWidth)) * (maxValue - minValue);
				float lastDiff = 99999F;
				int closestIndex = -1;
				if (hasLabels)
				{
					// Snaps the value, but not the thumb, to the closest entry in values, which
					// must hold Floats with labels at the same index; ties keep the earlier entry.
					// For values 0, 50 and 100 and a raw 62, the gaps are 62, 12 and 38, so 50 is
					// chosen.
					for (int i = 0; i < values.size(); i++)
						if (Math.abs(((Float)values.get(i)).floatValue() - value) < lastDiff)
						{
							lastDiff = Math.abs(((Float)values.get(i)).floatValue() - value);
							closestIndex = i;
						}

					if (closestIndex != -1)
					{
						value = ((Float)values.get(closestIndex)).floatValue();
						label = (String)labels.get(closestIndex);
					}
				}
				// Fires only when the value changes, so drags within one snap step stay quiet.
				if (value != lastValue && listener != null)
				{
					listener.onValueChanged(key);
					lastValue = value;
				}
			}
		}
		return true;
	}

	float thumbOffCenter;
}
