package com.ly.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * TextView framed by a rounded outline drawn in its current text colour.
 */
public class ShapeTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public ShapeTextView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 4dp, for example 12px at density 3.
        radius = 4 * density;
        paint.setStyle(Paint.Style.STROKE);
        // At least 1px so the outline stays visible at low density, for example 0.75.
        paint.setStrokeWidth(Math.max(1f, density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read on every draw so the outline follows text-colour changes, such as a state list.
        paint.setColor(getCurrentTextColor());
        // Inset by half the stroke so the whole line stays inside the view.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The text is drawn after the outline, on top of it.
        super.onDraw(canvas);
    }
}
