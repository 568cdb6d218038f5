/*
 * Models one shutter blade as a rectangle pivoting on its corner 0, rotated into screen
 * coordinates and then cut by intersect into the polygon that draw fills.
 */
package com.zalnoren;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

final class ShutterBlade
{
	float centerX;    float centerY;
	float[] localX;    float[] localY;
	/**
	 * The screen arrays hold the rotated corners; the path arrays hold the outline draw uses, set
	 * by intersect and, for corner blades, at index 3 by setSize.
	 */
	public float[] screenX;    public float[] screenY;
	public float[] pathX;    public float[] pathY;
	float baseAngle;
	public float angle;
	float rotation;
	Paint fillPaint;
	Paint strokePaint;
	boolean intersects;
	boolean quad;
	final ShutterAnimationView owner;

	ShutterBlade(ShutterAnimationView aview)
	{
		localX = new float[4];
		localY = new float[4];
		screenX = new float[4];
		screenY = new float[4];
		pathX = new float[4];
		pathY = new float[4];
		baseAngle = 0.0f;
		angle = 0.0f;
		rotation = 0.0f;
		fillPaint = new Paint(Color.WHITE);
		strokePaint = new Paint(Color.WHITE);
		intersects = false;
		quad = false;
		owner = aview;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
		// Rotation is the base angle plus the animated angle; each corner is rotated about the
		// pivot with the standard 2D rotation, then moved to the pivot's position. At 90 degrees,
		// corner 1 at (-w, 0) lands w pixels above the pivot.
		rotation = baseAngle + this.angle;
		for (int i = 0; i < 4; i++)
		{
			float x = (float)(localX[i] * Math.cos((rotation * Math.PI) / 180D) - localY[i] * Math.sin((rotation * Math.PI) / 180D));
			float y = (float)(localX[i] * Math.sin((rotation * Math.PI) / 180D) + localY[i] * Math.cos((rotation * Math.PI) / 180D));
			x += centerX;
			y += centerY;
			screenX[i] = x;
			screenY[i] = y;
		}
	}

	public void init(float centerX, float centerY, int width, int height, float baseAngle)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		localX[0] = 0.0F;
		localY[0] = 0.0F;
		localX[1] = -width;
		localY[1] = 0.0F;
		localX[2] = -width;
		// Before rotation, the rectangle extends width to the left of the pivot and height upward.
		localY[2] = -height;
		localX[3] = 0.0F;
		localY[3] = -height;
		this.baseAngle = baseAngle;
		fillPaint.setColor(0xFF111111);
		strokePaint.setColor(Color.GRAY);
		// Starts at 45 degrees so the screen corners are valid before any animation runs.
		setAngle(45F);
	}

	public void draw(Canvas canvas)
	{
		Path canvasPath = new Path();
		canvasPath.moveTo(pathX[0], pathY[0]);
		if (quad)
		{
			for (int i = 1; i < 4; i++)
				canvasPath.lineTo(pathX[i], pathY[i]);
		} else
		{
			for (int i = 1; i < 3; i++)
				canvasPath.lineTo(pathX[i], pathY[i]);
		}
		canvasPath.close();
		canvas.drawPath(canvasPath, fillPaint);
		strokePaint.setStrokeWidth(6.0f);
		// The grey line runs along the first edge, from the pivot to either the crossing point or
		// corner 1.
		canvas.drawLine(pathX[0], pathY[0], pathX[1], pathY[1], strokePaint);
	}

	// Clips this blade against the neighbouring one where their edges (corner 0 to corner 3) cross.
	public void intersect(ShutterBlade neighbour)
	{
		IntPoint point = new IntPoint();
		float startX1 = screenX[0];
		float startY1 = screenY[0];
		float endX1 = screenX[3];
		float endY1 = screenY[3];
		float startX2 = neighbour.screenX[0];
		float startY2 = neighbour.screenY[0];
		float endX2 = neighbour.screenX[3];
		float endY2 = neighbour.screenY[3];
		// Intersects this blade's edge from corner 0 to corner 3 with the neighbour's; the two
		// denominators differ only in sign and are zero when the edges are parallel, which counts
		// as no crossing.
		float denomA = (endY2 - startY2) * (endX1 - startX1) - (endX2 - startX2) * (endY1 - startY1);
		float denomB = (endY1 - startY1) * (endX2 - startX2) - (endX1 - startX1) * (endY2 - startY2);
		boolean flag = false;
		if (denomA != 0.0F && denomB != 0.0F)
		{
			float ratioA = ((endX2 - startX2) * (startY1 - startY2) - (endY2 - startY2) * (startX1 - startX2)) / denomA;
			float ratioB = ((startY2 - startY1) * (endX1 - startX1) - (startX2 - startX1) * (endY1 - startY1)) / denomB;
			// ratioA is the position along this edge and ratioB along the neighbour's; both lying
			// in [0, 1) means the segments really cross, and the point is truncated to whole
			// pixels.
			if (ratioA >= 0.0F && ratioA < 1.0F && ratioB >= 0.0F && ratioB < 1.0F)
			{
				point.x = (int)(startX1 + (endX1 - startX1) * ratioA);
				point.y = (int)(startY1 + (endY1 - startY1) * ratioA);
				flag = true;
			}
		}
		intersects = flag;
		if(intersects)
		{
			// Crossing: a triangle of this blade's pivot, the crossing point and the neighbour's
			// pivot.
			pathX[1] = point.x;
			pathY[1] = point.y;
			pathX[2] = neighbour.screenX[0];
			pathY[2] = neighbour.screenY[0];
			pathX[0] = screenX[0];
			pathY[0] = screenY[0];
		}
		else
		{
			// No crossing: the triangle of pivot, corner 1 and corner 3, which is half the
			// rectangle.
			pathX[2] = screenX[3];
			pathY[2] = screenY[3];
			pathX[1] = screenX[1];
			pathY[1] = screenY[1];
			pathX[0] = screenX[0];
			pathY[0] = screenY[0];
		}
	}
}
