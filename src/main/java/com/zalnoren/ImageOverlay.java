/*
 * Draws a bitmap stretched into a fixed rectangle. setImage records the position and size and maps
 * the whole bitmap onto the given box. Touch events are consumed and ignored.
 */
package com.zalnoren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class ImageOverlay extends Widget {
   Bitmap image;
   Rect srcRect = new Rect();
   public Rect destRect = new Rect();
   public Rect extraRect = new Rect();
   Rect clipRect = new Rect();
   public Rect outerRect = new Rect();
   public String tag = "";

   public final void setImage(int left, int top, int width, int height, Bitmap bitmap) {
      this.posX = left;
      this.posY = top;
      this.sizeX = width;
      this.sizeY = height;
      // bitmap must be non-null, since its size is read right away. draw skips only while no image
      // has been set yet.
      this.image = bitmap;
      this.destRect.left = left;
      this.destRect.right = left + width;
      this.destRect.top = top;
      this.destRect.bottom = top + height;
      // The source covers the whole bitmap, so any aspect-ratio difference stretches the picture.
      this.srcRect.left = 0;
      this.srcRect.top = 0;
      this.srcRect.right = bitmap.getWidth();
      this.srcRect.bottom = bitmap.getHeight();
   }

   @Override
   public final void draw(Canvas c) {
      if(this.visible && this.image != null) {
         c.drawBitmap(this.image, this.srcRect, this.destRect, null);
      }

   }

   @Override
   public final boolean onTouchEvent(MotionEvent m) {
      return true;
   }
}
