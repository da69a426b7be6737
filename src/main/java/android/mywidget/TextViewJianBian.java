/*
 * A TextView that replaces the standard text drawing with a single line of its text, painted
 * through a two-color horizontal gradient that spans the view width and centered using the text's
 * measured bounds.
 */
package android.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewJianBian extends TextView {
    public int viewWidth = 0;  //控件宽度
    public Paint paint; //画笔
    public LinearGradient gradient;
    public final Rect textBounds = new Rect();

    public TextViewJianBian(Context context) {
        super(context);
        init(context,null);
    }

    public TextViewJianBian(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TextViewJianBian(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public final void init(Context context, AttributeSet attrs) {

    }

    /**
     * 功能：自定义文本框的字体渐变效果
     *
     */
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so TextView's own text layout is not drawn and wrapping or
        // gravity have no effect on the result.
        viewWidth = this.getMeasuredWidth();
        paint = this.getPaint();
        String text = this.getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        gradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{0xFF429321, 0xFFB4EC51}, null, Shader.TileMode.REPEAT);
        // The shader is set on the TextView's own paint, so it stays on that paint after this
        // draw.
        paint.setShader(gradient);
        // Example: width 200, text bounds 80 by 30 and height 60 give x 60 and baseline y 45.
        canvas.drawText(text, this.getMeasuredWidth() / 2 - textBounds.width() / 2, this.getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }

}
