/*
 * Container widget that forwards draw and touch events to its children in list order, so later
 * children paint on top. A hidden group passes nothing on. Every child receives each touch; the
 * children's return values are ignored.
 */
package com.zalnoren;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

public final class OverlayGroup extends Widget {
   /**
    * Raw list; every element must be a Widget, or the casts in draw and onTouchEvent throw.
    */
   public ArrayList children;
   float alpha;

   public OverlayGroup() {
      this.children = new ArrayList();
      this.alpha = 0.0F;
   }

   @Override
   public final void draw(Canvas c) {
      if(this.visible) {
         for(int i = 0; i < this.children.size(); ++i) {
            ((Widget)this.children.get(i)).draw(c);
         }
      }

   }

   @Override
   public final boolean onTouchEvent(MotionEvent e) {
      if(this.visible) {
         for(int i = 0; i < this.children.size(); ++i) {
            ((Widget)this.children.get(i)).onTouchEvent(e);
         }
      }

      return true;
   }
}
