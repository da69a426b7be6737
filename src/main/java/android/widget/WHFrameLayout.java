/*
 * A FrameLayout that measures itself and its children as a square, with the side taken from the
 * width it is offered. Each constructor calls init, which does nothing.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WHFrameLayout extends FrameLayout {

    public WHFrameLayout(Context context, AttributeSet attrs, int defStyle,
                         int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    // Measures as a square whose side is the measured width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default sizes are recorded first so that the offered width can be read back.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        getMeasuredHeight();
        // Both dimensions get the same EXACTLY spec, so a 300px width yields a 300x300 layout
        // whatever the height spec allows.
        int squareSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }

    public WHFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public WHFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WHFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
    }
}
