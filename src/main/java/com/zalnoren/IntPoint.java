package com.zalnoren;

/**
 * A point in whole pixels.
 */
public final class IntPoint {
   /**
    * Both start at 0; ShutterBlade.intersect() reads them only when edges cross.
    */
   public int x = 0;
   public int y = 0;
}
