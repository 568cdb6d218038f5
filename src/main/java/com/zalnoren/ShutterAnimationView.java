/*
 * Draws a shutter effect from eight rotating blades. setSize must run first to place them. expand
 * or collapse then sets a start angle and a direction, and each animate call steps the angle by 5
 * degrees, re-clips neighbouring blades against each other, and notifies the listener when the
 * blades stop at 90 (open) or 20 (closed).
 */
package com.zalnoren;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public final class ShutterAnimationView extends GuiElement
{
	float speed;
	ShutterBlade[] blades;
	Paint paint;
	public AnimationListener listener;
	public boolean finished;
	public boolean collapsed;
	int width;
	int height;
	int counter;
	long lastTime;

	public ShutterAnimationView()
	{
		paint = new Paint();
		finished = false;
		collapsed = false;
		width = 0;
		height = 0;
		speed = 0.0f;
		counter = 0;
		lastTime = 0;
		blades = new ShutterBlade[8];
		for (int i = 0; i < 8; i++)
			blades[i] = new ShutterBlade(this);
	}

	public void expand()
	{
		for (int i = 0; i < 8; i++)
		{
			blades[i].setAngle(20);
			speed = 5;
		}
		finished = false;
	}

	public void setSize(int width, int height)
	{
		int width2 = width / 2;
		int height2 = height / 2;
		// Pivots sit on a circle whose radius is half the screen diagonal, around the centre; for
		// 800x480 that radius is about 466, giving blades 466 wide and 960 tall.
		float max = (float)Math.sqrt(width2 * width2 + height2 * height2);
		// eight blades placed around the centre, one every 45 degrees
		blades[0].init(width2 + max * -1f, max * 0f + height2, (int)max, height * 2, 0f);
		blades[1].init(width2 + max * -0.707f, max * -0.707f + height2, (int)max, height * 2, 45f);
		blades[2].init(width2 + max * 0f, max * -1f + height2, (int)max, height * 2, 90f);
		blades[3].init(width2 + max * 0.707f, max * -0.707f + height2, (int)max, height * 2, 135f);
		blades[4].init(width2 + max * 1f, max * 0f + height2, (int)max, height * 2, 180f);
		blades[5].init(width2 + max * 0.707f, max * 0.707f + height2, (int)max, height * 2, 225f);
		blades[6].init(width2 + max * 0f, max * 1f + height2, (int)max, height * 2, 270f);
		blades[7].init(width2 + max * -0.707f, max * 0.707f + height2, (int)max, height * 2, 315f);


		this.width = width;
		this.height = height;
		// The blades at 0, 135, 180 and 315 degrees get a fourth outline point on a screen corner,
		// so their fill reaches that corner; intersect never overwrites index 3.
		blades[0].quad = true;
		blades[0].pathX[3] = 0f;
		blades[0].pathY[3] = 0f;
		blades[3].quad = true;
		blades[3].pathX[3] = width;
		blades[3].pathY[3] = 0f;
		blades[4].quad = true;
		blades[4].pathX[3] = width;
		blades[4].pathY[3] = height;
		blades[7].quad = true;
		blades[7].pathX[3] = 0f;
		blades[7].pathY[3] = height;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		if (visible)
		{
			// Blade 7 is painted first so that the other blades overlap it.
			blades[7].draw(canvas);
			for (int i = 0; i < 7; i++)
				blades[i].draw(canvas);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

	public void collapse()
	{
		for (int i = 0; i < 8; i++)
		{
			blades[i].setAngle(90);
			speed = -5;
		}
		collapsed = false;
	}

	public void animate()
	{
		if (visible && speed != 0.0f)
		{

			// A single angle, read from blade 0, drives all blades; from 20 at speed 5 it reaches
			// 90 after 14 calls, and collapsing from 90 reaches 20 after 14 calls as well.
			float f = blades[0].angle + speed;
			for (int i = 0; i < 8; i++)
			{
				if (f >= 90f)
					blades[i].setAngle(90);
				else
					blades[i].setAngle(f);
			}

			if (blades[0].angle >= 90f)
			{
				for (int i = 0; i < 8; i++)
					blades[i].setAngle(90);
				speed = 0;
				// listener must be set before either end is reached; finished or collapsed then
				// stays true until the next expand or collapse clears it.
				listener.onOpened();
				finished = true;
			}

			if (blades[0].angle <= 20)
			{
				for (int i = 0; i < 8; i++)
					blades[i].setAngle(20);
				speed = 0.0f;
				listener.onClosed();
				collapsed = true;
			}

			for (int i = 0; i < 7; i++)
				blades[i].intersect(blades[i + 1]);

			blades[7].intersect(blades[0]);
		}
	}
}
