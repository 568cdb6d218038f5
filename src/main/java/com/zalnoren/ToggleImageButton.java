/*
 * Button drawn as two bitmaps centred on the same point. The first fills the button box; the
 * second has its own size and is drawn on top. Both are enlarged 1.5 times about the centre while
 * pressed. configure must run before a visible draw, because the second bitmap is drawn without a
 * check and the first only once hasImage is set. A press that starts strictly inside the first
 * image's box and is released anywhere sends payload to the listener.
 */
package com.zalnoren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class ToggleImageButton extends Widget {
   public Rect bounds = new Rect();
   Bitmap normalImage;
   Rect normalSrcRect = new Rect();
   Rect normalDstRect = new Rect();
   Rect normalExpandedRect = new Rect();
   Bitmap pressedImage;
   Rect pressedSrcRect = new Rect();
   Rect pressedDstRect = new Rect();
   Rect pressedExpandedRect = new Rect();
   int width = 0;
   /**
    * width and height hold the second image's size, separate from sizeX and sizeY, which size the
    * button box.
    */
   int height = 0;
   boolean pressed = false;
   public SelectionListener listener;
   public String payload = "";
   public String title = "";
   public String subtitle = "";
   public int textSize = 0;
   public int color = 0;
   Paint paint = new Paint();
   boolean showNormal = true;
   /**
    * Set only at the end of configure, after every rectangle is filled.
    */
   boolean hasImage = false;
   float alpha = 0.0F;

   @Override
   public final void draw(Canvas c) {
      if(this.visible) {
         if(!this.pressed) {
            if(this.hasImage) {
               c.drawBitmap(this.normalImage, this.normalSrcRect, this.normalDstRect, null);
            }

            // Drawn second, so it always covers the first image where they overlap.
            c.drawBitmap(this.pressedImage, this.pressedSrcRect, this.pressedDstRect, null);
         } else {
            if(this.hasImage) {
               c.drawBitmap(this.normalImage, this.normalSrcRect, this.normalExpandedRect, null);
            }

            c.drawBitmap(this.pressedImage, this.pressedSrcRect, this.pressedExpandedRect, null);
         }
      }

   }

   public final void configure(String id, int left, int top, int width, int height, Bitmap normalBitmap, Bitmap pressedBitmap, int pressWidth, int pressHeight) {
      this.payload = id;
      this.posX = left;
      this.posY = top;
      this.sizeX = width;
      this.sizeY = height;
      this.normalImage = normalBitmap;
      this.normalSrcRect.left = 0;
      this.normalSrcRect.right = normalBitmap.getWidth();
      this.normalSrcRect.top = 0;
      this.normalSrcRect.bottom = normalBitmap.getHeight();
      this.normalDstRect.left = left;
      this.normalDstRect.right = left + width;
      this.normalDstRect.top = top;
      this.normalDstRect.bottom = top + height;
      // With left 0 and width 100, the centre is 50 and the scaled half-width 75, so the pressed
      // image spans -25 to 125.
      this.normalExpandedRect.left = (int)(this.normalDstRect.centerX() - (width / 2) * 1.5F);
      this.normalExpandedRect.right = (int)(this.normalDstRect.centerX() + (width / 2) * 1.5F);
      this.normalExpandedRect.top = (int)(this.normalDstRect.centerY() - (height / 2) * 1.5F);
      this.normalExpandedRect.bottom = (int)(this.normalDstRect.centerY() + (height / 2) * 1.5F);
      this.pressedImage = pressedBitmap;
      this.width = pressWidth;
      this.height = pressHeight;
      this.pressedSrcRect.left = 0;
      this.pressedSrcRect.right = this.pressedImage.getWidth();
      this.pressedSrcRect.top = 0;
      this.pressedSrcRect.bottom = this.pressedImage.getHeight();
      // Centred on the button: pressWidth 40 at centre 100 spans 80 to 120. Halving truncates, so
      // a width of 41 also spans 80 to 120.
      this.pressedDstRect.left = this.normalDstRect.centerX() - this.width / 2;
      this.pressedDstRect.right = this.normalDstRect.centerX() + this.width / 2;
      this.pressedDstRect.top = this.normalDstRect.centerY() - this.height / 2;
      this.pressedDstRect.bottom = this.normalDstRect.centerY() + this.height / 2;
      // Same 1.5 scaling about the shared centre, so both images grow together while pressed.
      this.pressedExpandedRect.left = (int)(this.normalDstRect.centerX() - (this.width / 2) * 1.5F);
      this.pressedExpandedRect.right = (int)(this.normalDstRect.centerX() + (this.width / 2) * 1.5F);
      this.pressedExpandedRect.top = (int)(this.normalDstRect.centerY() - (this.height / 2) * 1.5F);
      this.pressedExpandedRect.bottom = (int)(this.normalDstRect.centerY() + (this.height / 2) * 1.5F);
      this.hasImage = true;
   }

   @Override
   public final boolean onTouchEvent(MotionEvent e) {
      if(this.visible) {
         float touchX = e.getX();
         float touchY = e.getY();
         if(e.getAction() == MotionEvent.ACTION_DOWN) {
            boolean inBounds = false;
            // Hits are tested against the first image's box, even where the second image extends
            // beyond it.
            if(touchX > this.normalDstRect.left && touchX < this.normalDstRect.right) {
               if(touchY > this.normalDstRect.top && touchY < this.normalDstRect.bottom) {
                  inBounds = true;
               }
            }

            if(inBounds) {
               this.pressed = true;
            }
         } else if(e.getAction() == MotionEvent.ACTION_UP) {
            // The listener fires on any up after a recorded press; pressed is then cleared whether
            // or not a listener is set.
            if(this.pressed && this.listener != null) {
               this.listener.onSelect(this.payload);
            }

            this.pressed = false;
         }
      }

      return true;
   }
}
