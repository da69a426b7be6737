/*
 * Three-page intro pager built on BaseIntroActivity; initView fills in the base class's viewPager,
 * viewPageIndex indicator and rootView. A "立即体验" button is added to rootView and shown only on the
 * last page, where the indicator is hidden instead. Tapping the button calls goActivity, which
 * stores key_read_flag as true in SharedPreferences and closes the screen. isRead returns true
 * without consulting that flag.
 */
package com.lanrazo.new_pedicure.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidview.activity.BaseIntroActivity;
import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;

public class AppIntroActivity extends BaseIntroActivity {

    public static boolean isRead(Context context) {
        return true;
    }

    public static final String key_read_flag = "AppIntroActivity_isRead_v2";

    @Override
    public void goActivity() {
        SharedPreferencesUtil.save(mActivity, key_read_flag, true);
        finish();
    }

    ArrayList<View> views;

    @Override
    public void initView() {
        super.initView();

        // The indicator colours are set here, and its count of 3 below matches the three pages
        // added to views.
        viewPageIndex.setBoradNormal(false);
        viewPageIndex.setIndexBroadColor(Color.parseColor("#D8F7EC"));
        viewPageIndex.setIndexSelectColor(Color.parseColor("#28D495"));

        textViewClick = new TextView(mActivity);
        // The button is 116x36 dp, centred at the bottom with an 8 dp bottom margin. Its text size
        // is converted from 14 dp and set in pixels, so it follows screen density rather than the
        // user's font scale.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(mActivity, 116), DensityUtil.dip2px(mActivity, 36));
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(mActivity, 8));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        textViewClick.setGravity(Gravity.CENTER);
        textViewClick.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mActivity, 14));
        textViewClick.setLayoutParams(layoutParams);
        rootView.addView(textViewClick);
        textViewClick.setVisibility(View.GONE);
        textViewClick.setText("立即体验");
        textViewClick.setTextColor(Color.parseColor("#28D495"));
        textViewClick.setBackgroundResource(R.drawable.frame_appintro_text);

        viewPageIndex.setIndexCount(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages, so the button replaces the indicator
                // only there.
                if (position == 2) {
                    textViewClick.setVisibility(View.VISIBLE);
                    viewPageIndex.setVisibility(View.GONE);
                } else {
                    textViewClick.setVisibility(View.GONE);
                    viewPageIndex.setVisibility(View.VISIBLE);
                }
                viewPageIndex.selectIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        views = new ArrayList<>();
        // Every page uses the same drawable, sized against the screen's pixel dimensions.
        int[] screenPixels = DensityUtil.getScreenPixels(mActivity);
        views.add(getImageView(R.mipmap.ic_share_launcher, screenPixels));
        views.add(getImageView(R.mipmap.ic_share_launcher, screenPixels));
        views.add(getImageView(R.mipmap.ic_share_launcher, screenPixels));
        viewPager.setAdapter(pagerAdapter);

        textViewClick.setOnClickListener(v -> goActivity());
    }

    /**
     * 按屏幕尺寸生成缩略图
     */
    private ImageView getImageView(int drawableId, int[] screenSize) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An image is loaded only when LogUtil.isVscr is set: a thumbnail cut to the screen size
        // with width_top, or the raw resource if that throws. Otherwise the view is returned
        // without an image.
        if (LogUtil.isVscr) {
            try {
                Bitmap thumb = BitmapUtil.getThumb(mActivity, drawableId, BitmapUtil.LoadType.width_top, screenSize[0], screenSize[1]);
                LogUtil.printLogE("bitmap--", thumb.getWidth() + "x" + thumb.getHeight());
                imageView.setImageBitmap(thumb);
            } catch (Exception e) {
                imageView.setImageResource(drawableId);
            }
        }
        return imageView;
    }

    TextView textViewClick;

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // The page count comes from views, which initView fills before the adapter is
            // attached.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity comparison matches them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页卡保留在列表中,不移除
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            View view = views.get(position);
            // Because destroyItem never removes pages, a view may still sit in a container; it is
            // detached first, since a view can have only one parent.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            container.addView(view);//添加页卡
            return view;
        }
    };

}
