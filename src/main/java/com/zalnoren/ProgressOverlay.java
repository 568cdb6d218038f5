/*
 * Progress bar widget: a translucent white fill grows left to right across the bounds in
 * proportion to fraction. A green outline and blue centred text are drawn over it. configure lays
 * out the bounds and sets the paints; setFractionAndText changes the state that the next draw
 * reads.
 */
package com.zalnoren;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class ProgressOverlay extends Widget {
    public Rect bounds = new Rect();
    public Rect fillBounds = new Rect();
    public String text = "";
    public int textSize = 0;
    public int lineWidth = 0;
    Paint textPaint = new Paint();

    Paint fillPaint = new Paint();

    Paint linePaint = new Paint();
    /**
     * Share of the width to fill. With bounds at x 10 and width 200, a fraction of 0.5 sets the
     * fill's right edge to 110.
     */
    float fraction = 0.0F;

    @Override
    public final void draw(Canvas c) {
        if (this.visible) {

            // Recomputed on every draw from the fixed left edge, so only the right edge moves.
            this.fillBounds.right = (int) (this.bounds.width() * this.fraction + this.fillBounds.left);

            // The fill goes first so the outline and text are painted over it.
            c.drawRect(this.fillBounds, this.fillPaint);
            c.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top, this.linePaint);
            c.drawLine(this.bounds.left, this.bounds.bottom, this.bounds.right, this.bounds.bottom, this.linePaint);
            c.drawLine(this.bounds.left, this.bounds.top, this.bounds.left, this.bounds.bottom, this.linePaint);
            c.drawLine(this.bounds.right, this.bounds.top, this.bounds.right, this.bounds.bottom, this.linePaint);
            Rect textSize = new Rect();
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), textSize);
            // Centred on both axes by subtracting the text bounds' centre. The vertical offset
            // works because those bounds are measured from the baseline.
            c.drawText(this.text, this.bounds.centerX() - textSize.centerX(), this.bounds.centerY() - textSize.centerY(), this.textPaint);
        }

    }

    public final void configure(int fontSize, int x, int y, int width, int height) {
        this.posX = x;
        this.posY = y;
        this.sizeX = width;
        this.sizeY = height;
        this.bounds.left = x;
        this.bounds.right = x + width;
        this.bounds.top = y;
        this.bounds.bottom = y + height;
        this.fillBounds.left = x;
        // Starts at full width; draw overwrites the right edge before each use.
        this.fillBounds.right = x + width;
        this.fillBounds.top = y;
        this.fillBounds.bottom = y + height;
        this.textSize = fontSize;
        this.textPaint.setTextSize(fontSize);
        this.textPaint.setColor(Color.BLUE);
        // Alpha 220 of 255 keeps the fill slightly see-through.
        this.fillPaint.setColor(Color.argb(220, 255, 255, 255));
        this.linePaint.setColor(Color.GREEN);
        this.linePaint.setStrokeWidth(2.0F);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent m) {
        return true;
    }

    public final void setFractionAndText(float fraction, String text) {
        this.fraction = fraction;
        this.text = text;
    }
}
