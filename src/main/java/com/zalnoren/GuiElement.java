package com.zalnoren;

/**
 * Widget placed by its left and top edge with an element width and height.
 */
public abstract class GuiElement extends Widget {
   /**
    * Kept apart from Widget's posX, posY, sizeX and sizeY; neither pair updates the other.
    */
   public int left = 0;
   public int top = 0;
   public int elementWidth = 0;
   public int elementHeight = 0;
}
