package com.zalnoren;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base of the drawn controls: a box at posX, posY of sizeX by sizeY that shows until it is
 * hidden.
 */
public abstract class Widget {
   public int posX = 0;
   public int posY = 0;
   public int sizeX = 0;
   public int sizeY = 0;
   /**
    * Starts true, so a new widget draws at once; draw() implementations check it themselves, as
    * ShutterAnimationView does.
    */
   public boolean visible = true;

   public abstract void draw(Canvas c);

   public abstract boolean onTouchEvent(MotionEvent e);
}
