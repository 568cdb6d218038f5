/*
 * Draws a bitmap scaled into a box, with one or two white text lines centred over it. configure
 * sets the box, the full-bitmap source rectangle, and the text size and colour. configure must run
 * before a visible draw, because the image is drawn without a null check. Touch events are
 * consumed and ignored.
 */
package com.zalnoren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class LabeledImage extends Widget {
   public Rect bounds = new Rect();
   Bitmap image;
   Rect srcRect = new Rect();
   Rect dstRect = new Rect();
   public String title = "";
   public String subtitle = "";
   public int textSize = 0;
   public int tint = 0;
   Paint paint = new Paint();
   /**
    * When true, draw stacks the title and subtitle; otherwise it draws the title alone.
    */
   boolean twoLines = false;

   @Override
   public final void draw(Canvas c) {
      if(this.visible) {
         c.drawBitmap(this.image, this.srcRect, this.dstRect, null);
         Rect textSize = new Rect();
         Rect subtitleTextSize = new Rect();
         // The title's baseline is 2 px above the box centre. The subtitle's baseline is the
         // title's height plus 1 px below it. Each line is centred horizontally by its text
         // bounds' centerX.
         if(this.twoLines) {
            this.paint.getTextBounds(this.title, 0, this.title.length(), textSize);
            this.paint.getTextBounds(this.subtitle, 0, this.subtitle.length(), subtitleTextSize);
            c.drawText(this.title, this.dstRect.centerX() - textSize.centerX(), this.dstRect.centerY() - 2, this.paint);
            c.drawText(this.subtitle, this.dstRect.centerX() - subtitleTextSize.centerX(), this.dstRect.centerY() + textSize.height() + 1, this.paint);
         } else {
            this.paint.getTextBounds(this.title, 0, this.title.length(), textSize);
            // Subtracting the negative centerY of the text bounds lowers the baseline so the
            // glyphs sit vertically centred. Bounds -20 to 0 move it 10 px below the centre.
            c.drawText(this.title, this.dstRect.centerX() - textSize.centerX(), this.dstRect.centerY() - textSize.centerY(), this.paint);
         }

      }
   }

   public final void configure(String title, int textSize, int originX, int originY, int boxWidth, int boxHeight, Bitmap icon) {
      this.posX = originX;
      this.posY = originY;
      this.sizeX = boxWidth;
      this.sizeY = boxHeight;
      this.image = icon;
      this.srcRect.left = 0;
      // icon must be non-null, because its size is read here.
      this.srcRect.right = icon.getWidth();
      this.srcRect.top = 0;
      this.srcRect.bottom = icon.getHeight();
      this.dstRect.left = originX;
      this.dstRect.right = originX + boxWidth;
      this.dstRect.top = originY;
      this.dstRect.bottom = originY + boxHeight;
      this.textSize = textSize;
      this.title = title;
      // Text colour and tint are both set to white; the subtitle and twoLines are left unchanged.
      this.tint = Color.WHITE;
      this.paint.setTextSize(textSize);
      this.paint.setColor(Color.WHITE);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent m) {
      return true;
   }
}
