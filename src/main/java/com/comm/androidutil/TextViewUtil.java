/*
 * Applies a linear color gradient to a TextView's paint, either across the text width or down the
 * text size, and sets text size in dp or px. The string overloads turn color strings into ints
 * with Color.parseColor and pass them to the int version. The overloads without isvert default to
 * horizontal.
 */
package com.comm.androidutil;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtil {


    public static void setGradient(TextView textView, int[] gradient, float[] pos, boolean isvert) {
        Shader lg = null;
        // The vertical gradient runs from the paint's top to the text size in pixels; CLAMP
        // repeats the edge colors beyond that range.
        if (isvert) {
            float textSize = textView.getPaint().getTextSize();
            lg = new LinearGradient(0, 0, 0, textSize, gradient, pos, Shader.TileMode.CLAMP);
        } else {
            // The width is measured from the text present at call time and does not follow later
            // text changes.
            String text = textView.getText().toString();
            float width = textView.getPaint().measureText(text) * (textView.getPaint().getLetterSpacing() +1);//宽度计入字间距
            lg = new LinearGradient(0, 0, width, 0, gradient, pos, Shader.TileMode.CLAMP);

        }
        textView.getPaint().setShader(lg);
        // Redraws the view so the new shader takes effect.
        textView.invalidate();
    }


    public static void setTextSizeDp(TextView textView, float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }


    public static void setTextSizePx(TextView textView, float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public static void setGradient(TextView textView, int[] gradient, float[] pos ) {
        setGradient(textView,gradient,pos,false);
    }

    public static void setGradient(TextView textView, String[] gradient, float[] pos){
        setGradient(textView,gradient,pos,false);
    }


    public static void setGradient(TextView textView, String[] gradient, float[] pos, boolean isvert){
        int size = gradient.length;
        int[] i = new int[size];
        for(int k = 0;k < size;k++){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
            // before any shader is set.
            i[k] = Color.parseColor(gradient[k]);
        }
        setGradient(textView,i,pos,isvert);
    }



}
