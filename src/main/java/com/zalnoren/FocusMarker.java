/*
 * Draws a focus bracket: four pairs of corner ticks around a centre point. The bracket starts with
 * a 250-pixel half-width and shrinks toward the marker size, then hides. setupAt places the marker
 * and calls reset, which restarts the animation in the current colour. Each update call moves the
 * size one step; draw only reads the state. setResult turns the ticks green or red and restarts
 * the clock, so the marker hides two seconds later. A marker with no result hides after ten
 * seconds. Touch events are consumed without effect.
 */
package com.zalnoren;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public final class FocusMarker extends Widget {
   Paint paint = new Paint();
   /**
    * Half-width of the bracket, from the centre to each corner; update eases it toward targetSize.
    */
   float currentSize = 0.0F;
   float targetSize = 0.0F;
   int color = 0;
   public long startTime = 0L;
   public boolean finished = false;

   public final void reset() {
      // Starts at 250 px so the bracket appears large and closes in on the point.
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
      // With markerSize 40 the corners settle 45 px from the centre, so each side is 90 px long.
      // The two 40-px ticks on a side then leave a 10-px gap.
      this.targetSize = markerSize + 5;
      this.color = Color.WHITE;
      this.paint.setStrokeWidth(2.0F);
      this.paint.setColor(this.color);
      // reset runs after the colour is set so the paint is white again and the timers start over.
      this.reset();
   }

   @Override
   public final void draw(Canvas c) {
      if(this.visible) {
         // Corners are the centre plus or minus currentSize, truncated to int. Each corner gets
         // two ticks sizeX long that point inward along the edges.
         int left = (int)(this.posX - this.currentSize);
         int top = (int)(this.posY - this.currentSize);
         c.drawLine(left, top, left + this.sizeX, top, this.paint);
         c.drawLine(left, top, left, top + this.sizeX, this.paint);
         int right = (int)(this.posX + this.currentSize);
         c.drawLine(right, top, right - this.sizeX, top, this.paint);
         c.drawLine(right, top, right, top + this.sizeX, this.paint);
         int bottom = (int)(this.posY + this.currentSize);
         c.drawLine(left, bottom, left + this.sizeX, bottom, this.paint);
         c.drawLine(left, bottom, left, bottom - this.sizeX, this.paint);
         c.drawLine(right, bottom, right - this.sizeX, bottom, this.paint);
         c.drawLine(right, bottom, right, bottom - this.sizeX, this.paint);
      }

   }

   public final void setResult(boolean success) {
      if(success) {
         this.paint.setColor(Color.GREEN);
      } else {
         this.paint.setColor(Color.RED);
      }

      this.finished = true;
      this.startTime = System.currentTimeMillis();
   }

   @Override
   public final boolean onTouchEvent(MotionEvent m) {
      return true;
   }

   public final void update() {
      if(this.visible) {
         // Closes one sixth of the remaining gap per call. Easing from 250 toward 45, the first
         // step gives 250 + (45 - 250) / 6 ≈ 215.8. The size approaches the target but never lands
         // on it exactly.
         this.currentSize += (this.targetSize - this.currentSize) / 6.0F;
         // The ten-second limit applies only while no result has been set.
         if(System.currentTimeMillis() - this.startTime > 10000L && !this.finished) {
            this.visible = false;
         }

         // setResult restarted startTime, so the result colour stays visible for two seconds.
         if(this.finished && System.currentTimeMillis() - this.startTime > 2000L) {
            this.visible = false;
         }
      }

   }
}
