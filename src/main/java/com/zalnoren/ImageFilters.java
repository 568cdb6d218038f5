/*
 * Builds colour matrices for brightness, grey blending and hue rotation, and applies their product
 * to a bitmap in place, one tile at a time through a smaller scratch bitmap.
 */
package com.zalnoren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class ImageFilters
{
	public static ColorMatrix brightnessMatrix(float brightness)
	{
		return new ColorMatrix(new float[] { 
				1.0F, 0.0F, 0.0F, 0.0F, brightness, 
				0.0F, 1.0F, 0.0F, 0.0F, brightness, 
				0.0F, 0.0F, 1.0F, 0.0F, brightness, 
				0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
	}

	// Filters the source bitmap tile by tile through the smaller temporary bitmap.
	public static void drawFilteredTiles(Bitmap srcBitmap,
			Bitmap tempBitmap, float effectHue, float sepiaLevel, float brightness)
	{
		Paint paint = new Paint();
		// Matrix offsets are on the 0 to 255 channel scale, so brightness is a fraction: 0.1 adds
		// 25.5.
		ColorMatrix filterMatrix1 = ImageFilters.brightnessMatrix(255F * brightness);
		ColorMatrix filterMatrix2 = ImageFilters.sepiaMatrix(sepiaLevel);
		ColorMatrix filterMatrix3 = ImageFilters.hueMatrix(effectHue);
		// postConcat applies its argument after the current matrix, so pixels get brightness
		// first, then the sepia blend, then the hue rotation.
		filterMatrix1.postConcat(filterMatrix2);
		filterMatrix1.postConcat(filterMatrix3);

		ColorFilter ft = new ColorMatrixColorFilter(filterMatrix1);
		paint.setColorFilter(ft);
		paint.setAntiAlias(true);

		int mtilewidth = tempBitmap.getWidth();
		int mtileheigth = tempBitmap.getHeight();

		Canvas tc = new Canvas(tempBitmap);
		int bmpwidth = srcBitmap.getWidth();
		int bmpheigth = srcBitmap.getHeight();
		// Tile counts round up so that a partial last tile is still covered: a 1000-pixel-wide
		// source with 256-pixel tiles needs 4 columns.
		int mhtimes = (int) Math.ceil((double) bmpwidth / mtilewidth);
		int mvtimes = (int) Math.ceil((double) bmpheigth / mtileheigth);
		Canvas c = new Canvas(srcBitmap);

		for (int m = 0; m < mvtimes; m++)
		{
			for (int n = 0; n < mhtimes; n++)
			{
				// Shifting the source puts tile (n, m) at the scratch origin, where it is
				// filtered; everything else is clipped away.
				tc.drawBitmap(srcBitmap, -n * mtilewidth, -m * mtileheigth, paint);
				// The tile is copied back without filtering; tiles never overlap, so each pixel is
				// filtered once. Both bitmaps must be mutable for their canvases.
				c.drawBitmap(tempBitmap, tempBitmap.getWidth() * n, tempBitmap.getHeight() * m, null);
			}
		}
	}

	/**
	 * Blends each row between grey and the unchanged colour: depth 0 gives every channel the same
	 * weighted sum (the weights add to 1.0), and depth 1 gives the identity; at depth 0.5, red's
	 * row is 0.6543, 0.3047, 0.041.
	 */
	public static ColorMatrix sepiaMatrix(float depth)
	{
		ColorMatrix cm = new ColorMatrix
		(
			new float[] 
			{ 
				0.3086F * (1.0F - depth) + depth, 0.6094F * (1.0F - depth), 0.082F * (1.0F - depth), 0.0F, 0.0F, 
				0.3086F * (1.0F - depth), 0.6094F * (1.0F - depth) + depth, 0.082F * (1.0F - depth), 0.0F, 0.0F, 
				0.3086F * (1.0F - depth), 0.6094F * (1.0F - depth), depth + 0.082F * (1.0F - depth), 0.0F, 0.0F, 
				0.0F, 0.0F, 0.0F, 1.0F, 0.0F 
			}
		);
		return cm;
	}

	public static ColorMatrix hueMatrix(float value)
	{
		// Converts degrees to radians; the matrix rotates hue using weights that add to 1.0, and
		// at 0 degrees it reduces to the identity.
		value = value / 180.0F * (float) Math.PI;
		float cosVal = (float) Math.cos(value);
		float sinVal = (float) Math.sin(value);
		float weightR = 0.213F;
		float weightG = 0.715F;
		float weightB = 0.072F;
		ColorMatrix cm = new ColorMatrix
		(
			new float[]
			{
				weightR + cosVal * (1.0F - weightR) + sinVal * -weightR, weightG + cosVal * -weightG + sinVal * -weightG, weightB + cosVal * -weightB + sinVal * (1.0F - weightB), 0.0F, 0.0F,
				weightR + cosVal * -weightR + sinVal * 0.143F, weightG + cosVal * (1.0F - weightG) + sinVal * 0.14F, weightB + cosVal * -weightB + sinVal * -0.283F, 0.0F, 0.0F,
				weightR + cosVal * -weightR + sinVal * -(1.0F - weightR), weightG + cosVal * -weightG + sinVal * weightG, weightB + cosVal * (1.0F - weightB) + sinVal * weightB, 0.0F, 0.0F,
				0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
				0.0F, 0.0F, 0.0F, 0.0F, 1.0F
			}
		);
		return cm;
	}
}
