// Stand-in for BannerViewPager's BaseViewHolder (com.zhpan.bannerview, not served): holds one
// banner page's view.
package com.zhpan.bannerview;

import android.view.View;

public class BaseViewHolder<T> {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
