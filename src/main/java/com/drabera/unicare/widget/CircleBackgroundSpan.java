/*
 * Draws a filled circle below each line the span covers, in the given color unless that color is
 * 0, then puts the paint's previous color back.
 */
package com.drabera.unicare.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class CircleBackgroundSpan implements LineBackgroundSpan {

    private int radius;
    private int color;

    public CircleBackgroundSpan(int radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right,
                               int top, int baseline, int bottom,
                               CharSequence charSequence, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        if (color != 0) {
            paint.setColor(color);
        }
        // The center sits one radius below the line's bottom, so the circle's top touches that
        // edge; x is 20 units left of the line's midpoint.
        canvas.drawCircle((left + right) / 2 - 20, radius + bottom, radius, paint);
        paint.setColor(oldColor);
    }
}
