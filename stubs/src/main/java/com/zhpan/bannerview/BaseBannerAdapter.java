// Stand-in for BannerViewPager's BaseBannerAdapter (com.zhpan.bannerview, not served): says which
// layout a page uses and fills it with its item.
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {
    public abstract int getLayoutId(int viewType);

    public abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);
}
