package com.zalnoren;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Focus box of four corner brackets that shrinks towards the target size; it turns green or red
 * when a result is set, then hides.
 */
public final class FocusMarker extends Widget {
   Paint paint = new Paint();
   float currentSize = 0.0F;
   float targetSize = 0.0F;
   int color = 0;
   public long startTime = 0L;
   public boolean finished = false;

   public final void reset() {
      // Each reset starts the box at 250 px half-size, so it visibly closes in on the point.
      this.currentSize = 250.0F;
      this.startTime = System.currentTimeMillis();
      this.paint.setColor(this.color);
      this.finished = false;
      this.visible = true;
   }

   public final void setupAt(int markerSize, int centerX, int centerY) {
      this.posX = centerX;
      this.posY = centerY;
      this.sizeX = markerSize;
      // targetSize is a half-size, 5 px more than the bracket arm length sizeX, leaving a gap of
      // at least 10 px between opposite arms.
      this.targetSize = (float)(markerSize + 5);
      this.color = -1;
      this.paint.setStrokeWidth(2.0F);
      this.paint.setColor(this.color);
      this.reset();
   }

   @Override
   public final void draw(Canvas c) {
      if(this.visible) {
         // currentSize is the half-width of the square; each corner draws two arms sizeX long
         // pointing inwards.
         int left = (int)((float)this.posX - this.currentSize);
         int top = (int)((float)this.posY - this.currentSize);
         c.drawLine((float)left, (float)top, (float)(left + this.sizeX), (float)top, this.paint);
         c.drawLine((float)left, (float)top, (float)left, (float)(top + this.sizeX), this.paint);
         int right = (int)((float)this.posX + this.currentSize);
         top = (int)((float)this.posY - this.currentSize);
         c.drawLine((float)right, (float)top, (float)(right - this.sizeX), (float)top, this.paint);
         c.drawLine((float)right, (float)top, (float)right, (float)(top + this.sizeX), this.paint);
         left = (int)((float)this.posX - this.currentSize);
         int bottom = (int)((float)this.posY + this.currentSize);
         c.drawLine((float)left, (float)bottom, (float)(left + this.sizeX), (float)bottom, this.paint);
         c.drawLine((float)left, (float)bottom, (float)left, (float)(bottom - this.sizeX), this.paint);
         right = (int)((float)this.posX + this.currentSize);
         bottom = (int)((float)this.posY + this.currentSize);
         c.drawLine((float)right, (float)bottom, (float)(right - this.sizeX), (float)bottom, this.paint);
         c.drawLine((float)right, (float)bottom, (float)right, (float)(bottom - this.sizeX), this.paint);
      }

   }

   public final void setResult(boolean success) {
      if(success) {
         // -16711936 is opaque green and -65536 opaque red.
         this.paint.setColor(-16711936);
      } else {
         this.paint.setColor(-65536);
      }

      this.finished = true;
      // The start time is restarted so the 2 s hide delay counts from the result, not from the
      // reset.
      this.startTime = System.currentTimeMillis();
   }

   @Override
   public final boolean onTouchEvent(MotionEvent m) {
      return true;
   }

   public final void update() {
      if(this.visible) {
         // Each update closes one sixth of the remaining gap: from 250 towards 55 the first step
         // gives 217.5.
         this.currentSize += (this.targetSize - this.currentSize) / 6.0F;
         long e = System.currentTimeMillis() - this.startTime;
         // Without a result, the marker hides after 10 s.
         boolean timedOut = e > 10000L;
         if(timedOut && !this.finished) {
            this.visible = false;
         }

         if(this.finished && System.currentTimeMillis() - this.startTime > 2000L) {
            this.visible = false;
         }
      }

   }
}
