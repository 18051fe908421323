/*
 * Animates by moving the ball inside onDraw and then calling invalidate, so every draw schedules
 * the next; position and step stay in fields between draws.
 */
package com.evmetix.internet.speed.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A ball that bounces inside the view's bounds while the screen is shown: it moves a few pixels
 * on each draw and turns back at the edges.
 */
public class BallBounces_New extends View {

    private static final float RADIUS = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x = RADIUS, y = RADIUS;
    private float step_x = 4, step_y = 3;

    public BallBounces_New(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x29, 0x80, 0xB9));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checks the next position, not the current one, against RADIUS..width-RADIUS so the
        // circle stays inside. With width 100, x 88 and step 4, 92 exceeds 90, so the step becomes
        // -4 and x becomes 84.
        if (x + step_x < RADIUS || x + step_x > getWidth() - RADIUS) {
            step_x = -step_x;
        }
        if (y + step_y < RADIUS || y + step_y > getHeight() - RADIUS) {
            step_y = -step_y;
        }
        x += step_x;
        y += step_y;
        canvas.drawCircle(x, y, RADIUS, paint);
        invalidate();
    }
}
