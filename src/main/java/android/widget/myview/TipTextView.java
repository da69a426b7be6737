/*
 * A single-line text view with dark grey 14 dp text by default. Its chainable setters each return
 * this, so text, colour and size can be set in one expression when the view is built in code.
 * onMeasure only delegates to TextView.
 */
package android.widget.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TipTextView extends TextView {
    private int dpHeight=42;
    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TipTextView(Context context) {
        super(context);
        init(context,null);
    }

    /**
     * dpheight is stored in dpHeight; the text setup is the same as in the other constructors.
     */
    public TipTextView(Context context,int dpheight) {
        super(context);
        dpHeight=dpheight;
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        setSingleLine();
        setTextColor(Color.parseColor("#333333"));
        // COMPLEX_UNIT_DIP makes 14 a density-independent size rather than pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TipTextView setTxt(String txt){
        setText(txt);
        return this;
    }

    public TipTextView setTxtColor(int color){
        setTextColor(color);
        return this;
    }
    /**
     * Like the default in init, the argument is read as dp, not pixels.
     */
    public TipTextView setTxtSize(int dp){
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
        return this;
    }
    /**
     * Replaces the colour set in init with the #999999 grey.
     */
    public TipTextView setTxtGrey(){
        setTextColor(Color.parseColor("#999999"));
        return this;
    }
}
