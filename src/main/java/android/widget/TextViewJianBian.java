/*
 * A TextView that draws its text itself as one centred line with a horizontal green gradient.
 * onDraw does not call super, so TextView's own text drawing is replaced by the single drawText
 * call.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

public class TextViewJianBian extends TextView {

    private Paint mPaint;
    private int mViewWidth = 0;
    private LinearGradient mLinearGradient;
    private Rect mTextBound = new Rect();


    public TextViewJianBian(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public TextViewJianBian(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextViewJianBian(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String mTipText = getText().toString();
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound); //得到使用该Paint写上text的时候,在包裹该text的最小的矩形
        // The gradient spans from x 0 to the view width. It is set on the TextView's own paint, so
        // the shader stays on that paint after this draw.
        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[]{0xFF429321, 0xFFB4EC51}, null, Shader.TileMode.REPEAT);
        mPaint.setShader(mLinearGradient);
        // x centres the text bounds: a 200 px view with 80 px of text gives 60. y puts the
        // baseline half a text height below the middle, so the text sits about centred vertically.
        canvas.drawText(mTipText, getMeasuredWidth() / 2 - mTextBound.width() / 2, getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
    }

}
