/*
 * Pops up a dialog with a looping, auto-playing banner of ModeBannerItem images, and tapping a
 * page opens its url through WebModuleHelp. The list can be given before or after the views exist.
 * show(list) stores it, calls show(), and fills the pager if the pager exists, while onCreate
 * fills the pager from any stored list. On the first show() the dialog's onCreate runs inside
 * show(), so the list is already stored when onCreate reads it.
 */
package com.lanrazo.new_pedicure.activity.pagewebview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.dongtai.ModeBannerItem;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;
import com.calrano.ImageLoader;
import com.comm.androidutil.DensityUtil;

import java.util.ArrayList;

public class ImagePageviewDialog extends Dialog {

    public ImagePageviewDialog(Context context) {
        super(context, R.style.dialog_bgDim);
    }

    /**
     * Null until onCreate runs, which is why show(list) checks it.
     */
    BannerViewPager bannerViewPager = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_viewpager_img);
        findViewById(R.id.v_close).setOnClickListener(v->{
            cancel();
        });
        bannerViewPager = findViewById(R.id.banner_view);
        bannerViewPager.setIndicatorStyle(0)
                .setInterval(5000)
                .setCanLoop(true).setAutoPlay(true).setIndicatorSliderGap(DensityUtil.dp2px(4.0F))
                .setIndicatorSliderColor(Color.parseColor("#ffffff"), Color.parseColor("#5283FF")) //设置指示器样式
                .setIndicatorGravity(0).setScrollDuration(500).setAdapter(new AdViewHolder());
        // Without a stored list the pager stays empty until show(list) is called.
        if(mList!=null) {
            bannerViewPager.create(this.mList);
        }
    }

    private ArrayList<ModeBannerItem> mList = null;
    public void show(ArrayList<ModeBannerItem> mList) {
        this.mList = mList;
        show();
        if(bannerViewPager!=null) {
            bannerViewPager.create(this.mList);
        }
    }

    public static class AdViewHolder extends BaseBannerAdapter<ModeBannerItem> {

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.dialog_viewpage_img_item;
        }

        /**
         * One listener serves every page; each click view carries its item as its tag.
         */
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeBannerItem item = (ModeBannerItem) v.getTag();
                // A page bound with null data has a null tag, so tapping it does nothing.
                if(item!=null){
                    WebModuleHelp.getInstance().open(v.getContext(),item.url,null);
                }
            }
        };

        @Override
        public void bindData(BaseViewHolder<ModeBannerItem> holder, ModeBannerItem data, int position, int pageSize) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.imageview);
            // Null data skips the image load, but the click view is still tagged.
            if(data!=null)
                ImageLoader.load(data.img,imageView);
            View view = holder.findViewById(R.id.banner_click);
            view.setTag(data);
            view.setOnClickListener(clickListener);
        }
    }



}
