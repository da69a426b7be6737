/*
 * Builds a list of profile rows: each Mode holds one row's settings, and Adapter turns a list of
 * Modes into rows of item_widget_setting_geren. Mode setters only store values and return the same
 * Mode for chaining, and nothing on screen changes until convert runs for that row. Because rows
 * are recycled, convert sets every part of the row on each call, showing or hiding each piece, so
 * no value from an earlier item is left behind.
 */
package com.zalvavo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.lanrazo.new_pedicure.R;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 个人资料页面
 */
public class WidgetSettingGeren {
    public static class Adapter extends CommonAdapter<WidgetSettingGeren.Mode> {
        /**
         * Remembers each row view's background as it was first inflated; the weak keys let a row
         * view be dropped once the list no longer holds it.
         */
        private final WeakHashMap<View, Drawable> layoutBackgrounds = new WeakHashMap<>();

        public Adapter(Context context, List<WidgetSettingGeren.Mode> mDatas) {
            super(context, mDatas, R.layout.item_widget_setting_geren);
        }

        @Override
        public void convert(CommViewHolder viewHolder, WidgetSettingGeren.Mode item, int position) {
            View view = viewHolder.getView(R.id.item_view);
            // Only the first bind stores the background, because later binds may already carry a
            // background that was set for another item.
            if (!layoutBackgrounds.containsKey(view)) {
                layoutBackgrounds.put(view, view.getBackground());
            }
            ImageView imgLeft = viewHolder.getView(R.id.item_setting_icon),
                    imgRight = viewHolder.getView(R.id.item_setting_right);
            TextView tvLeft = viewHolder.getView(R.id.item_setting_tvleft),
                    tvRight = viewHolder.getView(R.id.item_setting_tvright);

            View ivRight = viewHolder.getView(R.id.item_setting_ivright);
            // -1 is the Mode default and means no icon, so the icon is hidden.
            if (item.imgid != -1) {
                imgLeft.setImageResource(item.imgid);
                imgLeft.setVisibility(View.VISIBLE);
            } else {
                imgLeft.setVisibility(View.GONE);
            }

            ivRight.setVisibility(item.showTip ? View.VISIBLE : View.GONE);
            imgRight.setVisibility(item.showArrowRight ? View.VISIBLE : View.GONE);

            tvLeft.setText(item.textLeft);
            // A string resource id wins when it is set; otherwise the plain text is used, which is
            // empty by default.
            if (item.textLeftRes != -1) {
                tvLeft.setText(item.textLeftRes);
            } else {
                tvLeft.setText(item.textLeft);
            }
            // The default of -1 keeps the size from the layout; a positive value is applied in dip
            // units, so 15 gives 15dp.
            if (item.textLeftSize > 0) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.textLeftSize);
            }
            // The right label is shown only when StringUtil.notNull accepts the text, and is
            // hidden otherwise.
            if (StringUtil.notNull(item.textRight)) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(item.textRight);
            } else {
                tvRight.setVisibility(View.GONE);
            }
            // Rows without a background id get back the background the layout gave them.
            if (item.backgroupId != -1)
                view.setBackgroundResource(item.backgroupId);
            else
                view.setBackgroundDrawable(layoutBackgrounds.get(view));
        }
    }


    /**
     * Holds one row's settings; -1 in the id and size fields means not set.
     */
    public static class Mode {
        private int imgid = -1;
        private int backgroupId = -1;
        private boolean showTip = false;
        private boolean showArrowRight = false;
        private String textLeft = "";
        private int textLeftRes = -1;
        private int textLeftSize = -1;
        private String textRight = "";

        public WidgetSettingGeren.Mode imgLeft(int mImgid) {
            imgid = mImgid;
            return this;
        }

        public WidgetSettingGeren.Mode showTip(boolean showTip) {
            this.showTip = showTip;
            return this;
        }

        public WidgetSettingGeren.Mode showArrow(boolean showArrowRight) {
            this.showArrowRight = showArrowRight;
            return this;
        }

        /**
         * Setting a plain string clears any string resource id, and the int overload clears the
         * string, so the last text setter called decides what convert shows.
         */
        public WidgetSettingGeren.Mode setLeftText(String textLeft) {
            this.textLeft = textLeft;
            textLeftRes = -1;
            return this;
        }

        public WidgetSettingGeren.Mode setLeftText(int textLeftRes) {
            textLeft = "";
            this.textLeftRes = textLeftRes;
            return this;
        }

        public WidgetSettingGeren.Mode setLeftTextSize(int sp) {
            this.textLeftSize = sp;
            return this;
        }

        public WidgetSettingGeren.Mode setRightText(String textRight) {
            this.textRight = textRight;
            return this;
        }

        public WidgetSettingGeren.Mode setBackgroup(int backgroupId) {
            this.backgroupId = backgroupId;
            return this;
        }
    }



}
