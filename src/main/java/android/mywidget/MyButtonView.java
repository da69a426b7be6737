/*
 * Lays out text buttons in a flow layout, one per item in a list; each shows the item's toString
 * and carries the item as its view tag. setTags copies the list and rebuilds the children through
 * refreshTags. The length filter and background from setMaxLen and setTagbackRes apply only to
 * buttons created after they are set. Clicks on any button pass through one delayed-click wrapper
 * to the listener given to setOnClickListener.
 */
package android.mywidget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.comm.androidutil.DensityUtil;
import com.comm.help.OnClickDelayed;

import java.util.ArrayList;
import java.util.List;

public class MyButtonView<T> extends FlowLayout {
    public MyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = DensityUtil.dip2px(context, 8);
        margin = DensityUtil.dip2px(context, 2);
    }

    /**
     * Holds a copy of the caller's list, so later changes to that list do not show until setTags
     * is called again.
     */
    public final List tags = new ArrayList();
    public final ArrayList reusableButtons = new ArrayList();//可重复使用标签列表
    public void setTags(List<T> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        refreshTags();
    }

    public int maxLen = 0;
    public int tagBackgroundRes = 0;
    public void setMaxLen(int len) {
        this.maxLen = len;
    }

    public OnClickListener clickListener = null;
    public final OnClickDelayed delayedClickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };
    public final int padding;
    public final int margin;

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setTagbackRes(int drawableRes) {
        this.tagBackgroundRes = drawableRes;
    }

    /**
     * Takes the first pooled button if there is one; pooled buttons keep whatever filter and
     * background they had.
     */
    private Button getCheckBox() {
        if (reusableButtons.size() > 0) {
            Button button = (Button) reusableButtons.get(0);
            reusableButtons.remove(button);
            return button;
        } else {
            Button button = new Button(getContext());
            // The size is given in pixels converted from 12dp, so it does not follow the user's
            // font scale.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), 12));
            if (maxLen > 0) {
                // Filters also apply to setText, so a tag longer than maxLen shows only its first
                // maxLen characters.
                button.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
            }
            if (tagBackgroundRes != 0) {
                button.setBackgroundResource(tagBackgroundRes);
            }
            return button;
        }
    }

    public final void addTagButton(Object tag) {
        Button btnTag = getCheckBox();
        MarginLayoutParams layoutParams = new MarginLayoutParams(
                MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        // Layout params are new on every add, so pooled buttons get fresh ones. Horizontal padding
        // reuses the 2dp margin, while vertical padding is 8dp.
        layoutParams.setMargins(margin, margin, margin, margin);
        btnTag.setPadding(margin, padding, margin, padding);
        btnTag.setLayoutParams(layoutParams);
        btnTag.setText(tag.toString());
        btnTag.setTag(tag);
        // All buttons share one listener; the clicked view's tag gives the item back.
        btnTag.setOnClickListener(delayedClickListener);
        this.addView(btnTag);
    }

    public void refreshTags() {
        // Pooling has to happen before removeAllViews, because the children can no longer be
        // enumerated once they are removed.
        int size = this.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = this.getChildAt(i);
            if (view instanceof CheckBox) {
                reusableButtons.add((CheckBox) view);
            }
        }
        this.removeAllViews();
        // Buttons are added in list order, so the flow order follows the order of tags.
        for (int i = 0; i < tags.size(); i++) {
            addTagButton(tags.get(i));
        }
    }
}
