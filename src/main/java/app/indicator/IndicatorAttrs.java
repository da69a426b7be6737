/*
 * Reads IndicatorView XML attributes into an IndicatorConfig. When an attribute is absent it falls
 * back to two default colors, 0 for style, slide mode and orientation, and an 8dp radius.
 */
package app.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zhpan.indicator.R;

import nb.DensityUtil2;

/**
 * 用于初始化 IndicatorView 属性
 *
 * @see IndicatorConfig
 */
public abstract class IndicatorAttrs {

    public static void applyAttrs(Context context, AttributeSet attrs, IndicatorConfig indicatorOptions) {
        // With no AttributeSet the config keeps whatever values it already holds, and no
        // TypedArray is obtained.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);

        int slideMode = a.getInt(R.styleable.IndicatorView_vpi_slide_mode, 0);
        int indicatorStyle = a.getInt(R.styleable.IndicatorView_vpi_style, 0);
        int checkedColor = a.getColor(R.styleable.IndicatorView_vpi_slider_checked_color, Color.parseColor("#6C6D72"));
        int normalColor = a.getColor(R.styleable.IndicatorView_vpi_slider_normal_color, Color.parseColor("#8C18171C"));
        int orientation = a.getInt(R.styleable.IndicatorView_vpi_orientation, 0);

        float radius = a.getDimension(R.styleable.IndicatorView_vpi_slider_radius, DensityUtil2.dp2px(8.0F));

        indicatorOptions.setCheckedColor(checkedColor);
        indicatorOptions.setNormalColor(normalColor);
        indicatorOptions.setOrientation(orientation);
        indicatorOptions.setIndicatorStyle(indicatorStyle);
        indicatorOptions.setSlideMode(slideMode);
        // The radius is doubled so both slider widths equal the diameter; the 8dp default gives
        // the pixel value of 16dp for each.
        indicatorOptions.setSliderWidth(radius * 2, radius * 2);
        // Recycle only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        a.recycle();
    }
}
