/*
 * A ListView that sizes its height to fit all of its rows rather than the height its parent
 * offers.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WrapContentListView extends ListView {
    public WrapContentListView(Context context) {
        super(context);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 按内容重新计算ListView的高度，让其显示全部条目
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The height spec becomes AT_MOST with MAX_VALUE >> 2, the largest size the spec's size
        // bits can hold, so ListView adds up every row's height; the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
