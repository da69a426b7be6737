/*
 * Shows a product's detail screen. loadData fetches the product on a background thread and posts
 * the result back, where setData fills the text views and builds an image pager from the album
 * pictures. The first review is fetched only after the product succeeds and is shown by
 * setPinglun. The views list is shared between setData, which fills it, and pagerAdapter, which
 * reads it by position, so it must be filled before the adapter is attached.
 */
package com.lanrazo.new_pedicure.activity.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.mywidget.ViewPageIndex;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.mode.ShopInfoMode;
import com.lanrazo.new_pedicure.mode.ShopPlMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ShopService;
import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

public class ShopInfoAct extends ProjBaseActivity {
    /**
     * One ImageView per album picture, in album order; pagerAdapter's page count is this list's
     * size.
     */
    private ArrayList<View> views;
    private ShopInfoMode shopInfoMode;

    public static void open(Context context, String shopStoreId) {

    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_shop_info;
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Success needs a non-null response with errcode 0 and non-null data; any other result shows
     * the server's errmsg, or a generic message when there is none, and closes the screen.
     */
    private void loadData(String shopId) {
        showProgressDialog("正在获取商品数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ShopInfoMode> response = ShopService.shopGetInfo(shopId);
            // Computed on the background thread and captured by both posted runnables, so the UI
            // branch and the review request agree on the outcome.
            boolean ok = response != null && response.errcode == 0 && response.data != null;
            // View changes are posted through HandlerUtil rather than made on the background
            // thread.
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (ok) {
                    setData(response.data);
                } else {
                    if (response != null && response.errmsg != null) {
                        LogUtil.showToast(response.errmsg);
                    } else {
                        LogUtil.showToast("获取商品数据失败");
                    }
                    finish();
                }
            });
            // comments are only loaded once the product itself was loaded
            if (ok) {
                // Runs on the same background thread after the product result has been posted, so
                // a failed product load never triggers the review request.
                BaseResponse<ArrayList<ShopPlMode>> plResp = ShopService.shopGetPinlun(shopId, null);
                HandlerUtil.post(() -> {
                    // A null response or null list leaves the review section as laid out; an empty
                    // list hides it in setPinglun.
                    if (plResp != null && plResp.data != null) {
                        setPinglun(plResp.data);
                    }
                });
            }
        });
    }


    /**
     * Keeps the data in shopInfoMode and fills labels with fixed prefixes, e.g. price 12.5 shows
     * as "¥12.5" and commentCount 3 shows "评价 (3)".
     */
    private void setData(ShopInfoMode data) {
        this.shopInfoMode = data;

        TextView tv_youhui = (TextView) findViewById(R.id.shop_info_tv_youhui);

        setText((TextView) findViewById(R.id.shop_info_tv_shopname), data.name);
        setText((TextView) findViewById(R.id.shop_info_tv_price), "¥" + data.price);

        setText((TextView) findViewById(R.id.shop_info_tv_xiaoliang), "销量:" + data.saleCount);
        setText((TextView) findViewById(R.id.shop_info_tv_shop_msg), data.subTitle);
        setText((TextView) findViewById(R.id.shop_info_tv_pingjiacount), "评价 (" + data.commentCount + ")");
        // The "more" label shows only when there are at least two comments; with 0 or 1 it is
        // gone.
        if (data.commentCount > 1) {
            findViewById(R.id.shop_info_v_pingjiamore).setOnClickListener(v -> {
            });
            findViewById(R.id.shop_info_tv_pingjiamore).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.shop_info_tv_pingjiamore).setVisibility(View.GONE);
        }


        ViewPager viewPager = (ViewPager) findViewById(R.id.shop_info_viewpager);
        ViewPageIndex pageIndex = (ViewPageIndex) findViewById(R.id.shop_info_viewpager);
        // Rebuilt from scratch on each call, so the pager and the index always match the latest
        // album, e.g. 3 pictures give 3 pages and 3 index marks.
        views = new ArrayList<>();
        for (String img : shopInfoMode.album_pics) {
            views.add(getImageView(img));
        }
        pageIndex.setBoradNormal(false);
        pageIndex.setIndexBroadColor(0xffffffff);
        pageIndex.setIndexSelectColor(getResources().getColor(R.color.bg_title));
        pageIndex.setIndexCount(shopInfoMode.album_pics.length);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index mark in step with the page the user swiped to.
                pageIndex.selectIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only the first review is shown; an empty list hides the whole review block.
     */
    private void setPinglun(ArrayList<ShopPlMode> data) {
        View vPingjia = findViewById(R.id.shop_info_layout_pingjia);
        if (data.size() == 0) {
            vPingjia.setVisibility(View.GONE);
        } else {
            ShopPlMode mode = data.get(0);
            ImageView iv_head = (ImageView) findViewById(R.id.shop_info_iv_pinjiahead);
            setText((TextView) findViewById(R.id.shop_info_tv_pinjianame), mode.name);
            setText((TextView) findViewById(R.id.shop_info_tv_pinjiatxt), mode.content);
            vPingjia.setVisibility(View.VISIBLE);
            ImageLoadUtil.load(mode.headimg, iv_head);
        }

    }

    /**
     * Serves the prebuilt image views instead of creating pages; the page key is the view itself,
     * as isViewFromObject compares identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // destroyItem leaves views attached, so a view instantiated again is first removed
            // from its current parent, since adding a child that already has a parent throws
            // IllegalStateException.
            View view = views.get(position);
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Each image fills the page and uses CENTER_INSIDE so the whole picture fits without cropping;
     * loading is left to ImageLoadUtil.
     */
    private ImageView getImageView(String img) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoadUtil.load(img, imageView);
        return imageView;
    }

    private void addGouwuche() {
    }

    private void buy() {
    }

}
