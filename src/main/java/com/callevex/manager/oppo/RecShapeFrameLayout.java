/*
 * Paints its own background from a GradientDrawable built from the stored shape, corner radius,
 * fill and stroke, wrapped in a RippleDrawable on Lollipop and later. Setters only store values
 * and return this for chaining; nothing is drawn until setBg is called after configuring.
 */
package com.callevex.manager.oppo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.widget.LinearLayout;

public class RecShapeFrameLayout extends LinearLayout {

    /**
     * The default is black with 0x66 alpha, a translucent dark ripple.
     */
    private int colorRipple = 0x66000000;   // 涟漪颜色

    private int radiusCorner = 0;           // 圆角半径
    private int colorFill = 0;              // 填充色
    private int strokeWidth = 0;            // 描边
    private int strokeColor = 0;            // 描边颜色

    //0,1,2,3:GradientDrawable.RECTANGLE,GradientDrawable.OVAL,GradientDrawable.LINE,GradientDrawable.RING;
    private int shapeType = 0;

    public RecShapeFrameLayout(Context context) {
        super(context);
    }

    public void setBg() {

        // When both fill and stroke colors are 0 no drawable is built and the current background
        // is kept, even if a radius, width or shape was set.
        if(colorFill==0 && strokeColor==0) return;

        // 背景色和描边
        GradientDrawable drawable = new GradientDrawable();
        // The corner radius is applied only for type 0. A type outside 0 to 3 keeps the drawable's
        // default shape with no radius.
        switch (shapeType){
            case 0:drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(radiusCorner);
                break;
            case 1:drawable.setShape(GradientDrawable.OVAL);break;
            case 2:drawable.setShape(GradientDrawable.LINE);break;
            case 3:drawable.setShape(GradientDrawable.RING);break;
        }

        drawable.setColor(colorFill);           // 填充色
        drawable.setStroke(strokeWidth, strokeColor);

        // The single-layer LayerDrawable serves as the ripple's content on newer devices and as
        // the whole background on older ones.
        Drawable[] array = new Drawable[]{ drawable};
        LayerDrawable layerDrawable = new LayerDrawable(array);

        // 涟漪效果
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // colorRipple becomes a one-state color list, so the ripple has the same color in
            // every pressed or focused state.
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(colorRipple), layerDrawable, null);
            setBackground(rippleDrawable);
        } else{
            // Devices before Lollipop get the shape without a ripple, set through the older
            // background method.
            setBackgroundDrawable(layerDrawable);
            invalidate();//令自定义View重绘

        }
    }

    public RecShapeFrameLayout setColorRipple(int colorRipple) {
        this.colorRipple = colorRipple;
        return this;
    }

    public RecShapeFrameLayout setRadiusCorner(int radiusCorner) {
        this.radiusCorner = radiusCorner;
        return this;
    }

    public RecShapeFrameLayout setColorFill(int colorFill) {
        this.colorFill = colorFill;
        return this;
    }

    public RecShapeFrameLayout setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public RecShapeFrameLayout setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public RecShapeFrameLayout setShapeType(int shapeType) {
        this.shapeType = shapeType;
        return this;
    }
}
