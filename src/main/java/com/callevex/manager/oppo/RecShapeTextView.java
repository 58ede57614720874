package com.callevex.manager.oppo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.widget.TextView;

/**
 * TextView twin of RecShapeFrameLayout: a filled rounded rectangle as background,
 * in a ripple from Lollipop on.
 * Set the fields through the chained setters, then call setBg.
 */
public class RecShapeTextView extends TextView {

    /**
     * Black at alpha 0x66, about 40% opacity.
     */
    private static final int COLOR_RIPPLE = 0x66000000;

    private int radiusCorner = 0;
    private int colorFill = 0;

    public RecShapeTextView(Context context) {
        super(context);
    }

    /**
     * The fields are read at call time. A setter called later takes effect only on the next setBg.
     */
    public void setBg() {
        // As in RecShapeFrameLayout, no fill colour means no background.
        if (colorFill == 0) return;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels.
        drawable.setCornerRadius(radiusCorner);
        drawable.setColor(colorFill);
        // RippleDrawable exists from API 21. Older versions get the plain shape through the older
        // setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackground(new RippleDrawable(ColorStateList.valueOf(COLOR_RIPPLE), drawable, null));
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    public RecShapeTextView setRadiusCorner(int radiusCorner) {
        this.radiusCorner = radiusCorner;
        return this;
    }

    public RecShapeTextView setColorFill(int colorFill) {
        this.colorFill = colorFill;
        return this;
    }
}
