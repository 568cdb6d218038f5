/*
 * Button that shows a framed preview of the newest JPG in the photo folder. When a press inside it
 * is released, it reports imagePath to its listener. setup allocates an off-screen bitmap and
 * places it so its bottom-right corner sits at the origin. renderThumbnail paints into that
 * bitmap, so it must follow setup and can be called again to refresh the preview. draw only copies
 * the bitmap, enlarged 1.5 times about its centre while pressed.
 */
package com.zalnoren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.io.File;

public final class ThumbnailView extends Widget {
   public String imagePath = "";
   /**
    * Off-screen image 1.1 × size wide and 1.2 × size tall; renderThumbnail paints it and draw
    * copies it.
    */
   Bitmap canvasBitmap;
   public Rect bounds = new Rect();
   Rect srcRect = new Rect();
   Rect dstRect = new Rect();
   Rect expandedRect = new Rect();
   Rect tmpRect = new Rect();
   Rect tmpRect2 = new Rect();
   Rect tmpRect3 = new Rect();
   int marginX = 0;
   int marginY = 0;
   boolean pressed = false;
   public SelectionListener listener;
   public String label = "";
   public String description = "";
   public int index = 0;
   public int frameCount = 0;
   Paint paint = new Paint();
   boolean enabled = true;
   boolean active = false;
   float progress = 0.0F;

   public final void renderThumbnail() {
      Canvas c = new Canvas(this.canvasBitmap);
      Paint whitePaint = new Paint(Color.WHITE);

      BitmapFactory.Options bmOptions;
      File file = FileFinder.findLatestFile("DCIM/longExpsureCamera", ".jpg");
      int w;

        // With no file, the picture area stays black inside the white frame.
        if(file != null) {
            bmOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth without loading any pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.toString(), bmOptions);
            bmOptions.inJustDecodeBounds = false;
            w = bmOptions.outWidth;
            // Sample size is the photo width divided by sizeX, using integer division. A 4000-px
            // photo with size 500 gives 8, so it decodes at 500 px. A photo narrower than sizeX
            // gives 0, which the decoder treats as 1. sizeX must be non-zero.
            bmOptions.inSampleSize = w / this.sizeX;
            bmOptions.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.toString(), bmOptions);
            if(bitmap == null) {
                // A picture that does not decode leaves the area black, as with no file.
                c.drawColor(Color.BLACK);
            } else {
                Rect srcRect = new Rect();
                Rect dstRect = new Rect();
                srcRect.left = 0;
                srcRect.right = bitmap.getWidth();
                srcRect.top = 0;
                srcRect.bottom = bitmap.getHeight();
                // The picture is centred across the canvas bitmap's width and about sizeX / 2
                // vertically, so it sits in the top square.
                dstRect.left = this.srcRect.centerX() - bitmap.getWidth() / 2;
                dstRect.right = this.srcRect.centerX() + bitmap.getWidth() / 2;
                dstRect.top = this.sizeX / 2 - bitmap.getHeight() / 2;
                dstRect.bottom = this.sizeX / 2 + bitmap.getHeight() / 2;
                // White background first, so any area the picture leaves uncovered matches the
                // frame.
                c.drawColor(Color.WHITE);
                c.drawBitmap(bitmap, srcRect, dstRect, null);
            }
        }
        else {
            c.drawColor(Color.BLACK);
        }

      whitePaint.setColor(Color.WHITE);

      // White frame, shown for size 500 on a 550 × 600 canvas. The left strip runs to 6% of size
      // (0 to 30), the right strip from 104% (520 to 550), and the top strip to 8% (0 to 40).
      // Everything below sizeX (500 to 600) is white, leaving a deeper band at the bottom.
      c.drawRect(0, 0, (int) (sizeX * 0.06F),
              canvasBitmap.getHeight(), whitePaint);
      c.drawRect((int) (sizeX * 1.04F), 0,
              canvasBitmap.getWidth(), canvasBitmap.getHeight(), whitePaint);
      c.drawRect(0, 0,
              canvasBitmap.getWidth(), (int)(sizeX * 0.08F), whitePaint);
      c.drawRect(0, sizeX,
             canvasBitmap.getWidth(), canvasBitmap.getHeight(), whitePaint);

   }

   @Override
   public final void draw(Canvas c) {
      if(this.visible) {

         if(!this.pressed) {
            c.drawBitmap(this.canvasBitmap, this.srcRect, this.dstRect, null);
         } else {
            c.drawBitmap(this.canvasBitmap, this.srcRect, this.expandedRect, null);
         }
      }

   }

   public final void setup(String imagePath, int originX, int originY, int size) {
      this.imagePath = imagePath;
      this.posX = originX;
      this.posY = originY;
      this.sizeX = size;
      this.sizeY = (int)(size * 1.2);
      // The bitmap is 1.1 × size wide, but dstRect is only size wide, so draw scales it
      // horizontally by 1/1.1.
      this.canvasBitmap = Bitmap.createBitmap((int)(size * 1.1F), this.sizeY, Bitmap.Config.ARGB_8888);
      this.srcRect.left = 0;
      this.srcRect.right = this.canvasBitmap.getWidth();
      this.srcRect.top = 0;
      this.srcRect.bottom = this.canvasBitmap.getHeight();
      // Anchored at its bottom-right corner: the destination runs from (originX - size, originY -
      // sizeY) to the origin.
      this.dstRect.left = originX - size;
      this.dstRect.right = originX;
      this.dstRect.top = originY - this.sizeY;
      this.dstRect.bottom = originY;
      // The pressed rectangle scales the half-size by 1.5 about dstRect's centre. size / 2 uses
      // integer division, so odd sizes lose half a pixel first.
      this.expandedRect.left = (int)(this.dstRect.centerX() - (size / 2) * 1.5F);
      this.expandedRect.right = (int)(this.dstRect.centerX() + (size / 2) * 1.5F);
      this.expandedRect.top = (int)(this.dstRect.centerY() - (this.sizeY / 2) * 1.5F);
      this.expandedRect.bottom = (int)(this.dstRect.centerY() + (this.sizeY / 2) * 1.5F);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent e) {
      if(this.visible) {
         float touchX = e.getX();
         float touchY = e.getY();
         if(e.getAction() == MotionEvent.ACTION_DOWN) {
            boolean inBounds = false;
            // Strict comparisons: a down exactly on an edge does not start a press.
            if(touchX > this.dstRect.left && touchX < this.dstRect.right) {
               if(touchY > this.dstRect.top && touchY < this.dstRect.bottom) {
                  inBounds = true;
               }
            }

            if(inBounds) {
               this.pressed = true;
            }
         } else if(e.getAction() == MotionEvent.ACTION_UP) {
            // Fires on any up after a press, wherever the finger is lifted. The reported value is
            // the path passed to setup, not the file renderThumbnail found.
            if(this.pressed && this.listener != null) {
               this.listener.onSelect(this.imagePath);
            }

            this.pressed = false;
         }
      }

      return true;
   }
}
