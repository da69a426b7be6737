/*
 * Dialog with the same banner setup and list handling as ImagePageviewDialog. show(list) stores
 * the list, shows the dialog and fills the pager if the pager exists, and onCreate fills the pager
 * from any stored list. Its pager uses ImagePageviewDialog.AdViewHolder, so pages show images and
 * open the item's url in the web module on tap. The nested AdViewHolder instead binds each page to
 * a MyWebViewX5 wrapped in a HelpWebview that loads the item's url, with the same tag-based click
 * handling.
 */
package com.lanrazo.new_pedicure.activity.pagewebview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.comm.help.OnClickDelayed;
import com.comm.webview.MyWebViewX5;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpWebview;
import com.lanrazo.new_pedicure.activity.dongtai.ModeBannerItem;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;
import com.comm.androidutil.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WebviewDialog extends Dialog {

    public WebviewDialog(Context context) {
        // Uses the dialog style, where ImagePageviewDialog uses dialog_bgDim.
        super(context, R.style.dialog);
    }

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
                .setIndicatorGravity(0).setScrollDuration(500).setAdapter(new ImagePageviewDialog.AdViewHolder());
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

    /**
     * Page adapter that puts a web view on each page instead of an image.
     */
    public static class AdViewHolder extends BaseBannerAdapter<ModeBannerItem> {

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.dialog_viewpage_web_item;
        }

        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeBannerItem item = (ModeBannerItem) v.getTag();
                if(item!=null){
                    WebModuleHelp.getInstance().open(v.getContext(),item.url,null);
                }
            }
        };
        HashMap<MyWebViewX5, HelpWebview> map = new HashMap<>();

        @Override
        public void bindData(BaseViewHolder<ModeBannerItem> holder, ModeBannerItem data, int position, int pageSize) {
            MyWebViewX5 webView = (MyWebViewX5) holder.findViewById(R.id.webview);
            HelpWebview helpWebview = map.get(webView);
            if(helpWebview==null){
                // onTitle is overridden with an empty body, so page titles are ignored.
                helpWebview = new HelpWebview(webView) {
                    @Override
                    public void onTitle(String title) {

                    }
                };
                helpWebview.initView();
                // data must be non-null here, since its url is read directly.
                helpWebview.loadUrl(data.url);
            }
            View view = holder.findViewById(R.id.banner_click);
            // The tag lets the shared listener find this page's item.
            view.setTag(data);
            view.setOnClickListener(clickListener);
        }
    }
}
