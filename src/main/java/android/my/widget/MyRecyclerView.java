/*
 * Lets a RecyclerView with wrap_content height grow to fit all its items when its adapter has
 * data. In that case the height spec is swapped for an AT_MOST spec with a very large limit
 * (Integer.MAX_VALUE >> 2 = 536870911 px). In every other case the specs pass through unchanged.
 */
package android.my.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // If there is no adapter or it has zero items, the branch is skipped and the parent's
        // height spec is used as given.
        if (getAdapter() != null && getAdapter().getItemCount() != 0) {
            int heightMeasureSpec = heightSpec;
            // Shifting MAX_VALUE right by 2 keeps the size inside the 30 bits a MeasureSpec holds,
            // so the mode bits stay intact.
            if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                //高度根据子类确定
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            }
            // The width spec is always forwarded untouched; only the height can be replaced.
            super.onMeasure(widthSpec, heightMeasureSpec);
        } else {
            //无数据时按原始规格测量
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
