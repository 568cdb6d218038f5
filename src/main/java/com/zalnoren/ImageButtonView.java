/*
 * Button widget that draws an optional icon and badge, plus one, two or three text labels laid out
 * around the centre of its bounds. When a press that began inside the bounds is released, it sends
 * its payload string to a SelectionListener. configure sets the position, icon rectangles, text
 * size and white text paint. The subtitle and footer variants set their mode flag and strings
 * first, then call configure. While pressed, the icon is drawn into expandedBounds, 1.5 times
 * larger about the same centre.
 */
package com.zalnoren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class ImageButtonView extends Widget {
   Bitmap icon;
   Rect sourceRect = new Rect();
   public Rect bounds = new Rect();
   /**
    * Icon destination used while pressed; set only when configure receives an icon.
    */
   public Rect expandedBounds = new Rect();
   Bitmap badge;
   Rect badgeSourceRect = new Rect();
   public Rect badgeBounds = new Rect();
   /**
    * Set by a down strictly inside bounds and cleared by every up.
    */
   boolean pressed = false;
   public SelectionListener listener;
   public String payload = "";
   public String title = "";
   public String subtitle = "";
   public String footer = "";
   public int textSize = 0;
   public int bgColor = 0;
   Paint paint = new Paint();
   boolean showSubtitle = false;
   /**
    * In draw, the footer layout takes priority over the subtitle layout when both flags are set.
    */
   boolean showFooter = false;
   boolean showBadge = false;
   float scale = 0.0F;

   @Override
   public final void draw(Canvas c) {
      if(this.visible) {
         if(this.icon != null) {
            if(!this.pressed) {
               c.drawBitmap(this.icon, this.sourceRect, this.bounds, null);
            } else {
               c.drawBitmap(this.icon, this.sourceRect, this.expandedBounds, null);
            }
         }

         // badge must be non-null whenever showBadge is true, because it is drawn without a check.
         if(this.showBadge) {
            c.drawBitmap(this.badge, this.badgeSourceRect, this.badgeBounds, null);
         }

         Rect titleSize = new Rect();
         Rect subtitleSize = new Rect();
         Rect footerSize = new Rect();
         // Footer layout: the title is right-aligned so it ends 2 px left of the centre line, and
         // is vertically centred. The subtitle starts 2 px right of the centre with its baseline 2
         // px above it. The footer sits under the subtitle, its baseline one footer height plus 1
         // px below the centre.
         if(this.showFooter) {
            this.paint.getTextBounds(this.title, 0, this.title.length(), titleSize);
            this.paint.getTextBounds(this.subtitle, 0, this.subtitle.length(), subtitleSize);
            this.paint.getTextBounds(this.footer, 0, this.footer.length(), footerSize);
            c.drawText(this.title, this.bounds.centerX() - titleSize.width() - 2, this.bounds.centerY() - titleSize.centerY(), this.paint);
            c.drawText(this.subtitle, this.bounds.centerX() + 2, this.bounds.centerY() - 2, this.paint);
            c.drawText(this.footer, this.bounds.centerX() + 2, this.bounds.centerY() + footerSize.height() + 1, this.paint);
         } else if(this.showSubtitle) {
            // Two-line layout: each string is centred horizontally by subtracting the centerX of
            // its text bounds. The title's baseline is 2 px above the centre. The subtitle's
            // baseline is the title's height plus 1 px below the centre.
            this.paint.getTextBounds(this.title, 0, this.title.length(), titleSize);
            this.paint.getTextBounds(this.subtitle, 0, this.subtitle.length(), subtitleSize);
            c.drawText(this.title, this.bounds.centerX() - titleSize.centerX(), this.bounds.centerY() - 2, this.paint);
            c.drawText(this.subtitle, this.bounds.centerX() - subtitleSize.centerX(), this.bounds.centerY() + titleSize.height() + 1, this.paint);
         } else {
            this.paint.getTextBounds(this.title, 0, this.title.length(), titleSize);
            // Text bounds are measured from the baseline, so their centerY is negative. Glyph
            // bounds from -30 to 0 give centerY -15, which puts the baseline 15 px below the
            // centre and the glyphs vertically centred.
            c.drawText(this.title, this.bounds.centerX() - titleSize.centerX(), this.bounds.centerY() - titleSize.centerY(), this.paint);
         }

      }
   }

   public final void configure(String buttonTitle, int buttonTextSize, String buttonPayload, int x, int y, int width, int height, Bitmap buttonIcon) {
      this.payload = buttonPayload;
      this.posX = x;
      this.posY = y;
      this.sizeX = width;
      this.sizeY = height;

      this.icon = buttonIcon;
      this.bounds.left = x;
      this.bounds.right = x + width;
      this.bounds.top = y;
      this.bounds.bottom = y + height;
      if(buttonIcon != null) {
         this.sourceRect.left = 0;
         this.sourceRect.right = buttonIcon.getWidth();
         this.sourceRect.top = 0;
         this.sourceRect.bottom = buttonIcon.getHeight();
         // Half the width is scaled by 1.5 around the centre. With x 0 and width 100, the centre
         // is 50 and the half-width 50, giving left -25 and right 125. width / 2 is integer
         // division, so an odd width loses half a pixel before scaling.
         this.expandedBounds.left = (int)(this.bounds.centerX() - (width / 2) * 1.5F);
         this.expandedBounds.right = (int)(this.bounds.centerX() + (width / 2) * 1.5F);
         this.expandedBounds.top = (int)(this.bounds.centerY() - (height / 2) * 1.5F);
         this.expandedBounds.bottom = (int)(this.bounds.centerY() + (height / 2) * 1.5F);
      }

      this.textSize = buttonTextSize;
      // This plain call leaves the showSubtitle and showFooter flags as they were, so the variants
      // must set them before it.
      this.title = buttonTitle;
      // White, which also becomes the text colour.
      this.bgColor = Color.WHITE;
      this.paint.setTextSize(buttonTextSize);
      this.paint.setColor(Color.WHITE);
   }

   /**
    * Sets the flag and subtitle first; configure does not touch either.
    */
   public final void configureWithSubtitle(String buttonTitle, String buttonSubtitle, int buttonTextSize, String buttonPayload, int x, int y, int width, int height, Bitmap buttonIcon) {
      this.showSubtitle = true;
      this.subtitle = buttonSubtitle;
      this.configure(buttonTitle, buttonTextSize, buttonPayload, x, y, width, height, buttonIcon);
   }

   /**
    * Replaces only the strings; the layout mode, size and paint stay as configured.
    */
   public final void setLabels(String buttonTitle, String buttonSubtitle, String buttonFooter) {
      this.title = buttonTitle;
      this.subtitle = buttonSubtitle;
      this.footer = buttonFooter;
   }

   /**
    * The footer layout ignores showSubtitle, so this call alone selects the three-line layout.
    */
   public final void configureWithFooter(String buttonTitle, String buttonSubtitle, String buttonFooter, int buttonTextSize, String buttonPayload, int x, int y, int width, int height, Bitmap buttonIcon) {
      this.showFooter = true;
      this.subtitle = buttonSubtitle;
      this.footer = buttonFooter;
      this.configure(buttonTitle, buttonTextSize, buttonPayload, x, y, width, height, buttonIcon);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent e) {
      // While hidden, touches are ignored but still consumed, because the method returns true
      // either way.
      if(this.visible) {
         float touchX = e.getX();
         float touchY = e.getY();
         // A press is recorded only when the down lands strictly inside bounds.
         if(e.getAction() == MotionEvent.ACTION_DOWN) {
            boolean inBounds = false;
            if(touchX > this.bounds.left && touchX < this.bounds.right) {
               if(touchY > this.bounds.top && touchY < this.bounds.bottom) {
                  inBounds = true;
               }
            }

            if(inBounds) {
               this.pressed = true;
            }
         } else if(e.getAction() == MotionEvent.ACTION_UP) {
            if(this.pressed && this.listener != null) {
               this.listener.onSelect(this.payload);
            }

            this.pressed = false;
         }
      }

      return true;
   }
}
