/*
 * A plain ImageView that changes only how it measures: while it has no drawable it passes the
 * width spec for both sides, so an empty view gets a square box, and once a drawable is set it
 * measures normally.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PbImageView extends ImageView {
    public PbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PbImageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
