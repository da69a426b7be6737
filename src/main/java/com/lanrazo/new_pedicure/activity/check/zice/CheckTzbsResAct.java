/*
 * Shows the result of a constitution check. A caller passes a list of TZData.TZmode entries to
 * open, which stores it in MemCacheUtil under a time-stamped key and puts only that key in the
 * Intent. initView reads the list back by that key, writes the combined result text into the
 * header and builds one tab page per entry. onDestroy then drops the cache entry. Each page stacks
 * the entry's info blocks and shows its suggestions as tappable tags; a tap opens a dialog whose
 * pager holds one page per suggestion, opened at the tapped one.
 */
package com.lanrazo.new_pedicure.activity.check.zice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.my.widget.MyFlowLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.dialog.CenterTzbsDialog;
import com.lanrazo.new_pedicure.mode.TZData;

import java.util.ArrayList;

public class CheckTzbsResAct extends ProjViewpageAct
{
    public CheckTzbsResAct(){}
    /**
     * Key of the cached list read in initView, kept so onDestroy removes that same entry; it stays
     * null when the Intent carried no key.
     */
    String cacheKey;
    /**
     * Only the key travels in the Intent; the list itself stays in MemCacheUtil until this
     * activity's onDestroy removes it.
     */
    public static void open(Context activity, ArrayList<TZData.TZmode> data){
        Intent intent = new Intent();
        String key = "TzbsResAct"+System.currentTimeMillis();
        MemCacheUtil.putData(key,data);
        intent.putExtra("key",key);
        BaseAct.open(activity, CheckTzbsResAct.class, intent);
    }
    /**
     * Convenience overload that turns the given keys into a mode list through TZData.getTzList and
     * opens the screen with it.
     */
    public static void open(Context activity, String...keys){
        open(activity, TZData.getTzList(keys));

    }

    @Override
    public void initView()
    {
        super.initView();
        helpTitleView.textViewTitle.setText("体质辨识结果");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v-> mActivity.onBackPressed());
        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity,32.0F));
        int selectedColor = getResources().getColor(R.color.txt_black);
        int normalColor = getResources().getColor(R.color.txt_hint);
        tabViewPagerHelp.tabLayout.setTabTextColors(normalColor, selectedColor);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        tvRes = (TextView) findViewById(R.id.tzbs_tv_res);
        // Default text for the case where no key or an empty list arrives; it is overwritten below
        // once cached data is found.
        tvRes.setText("您的体质辨识结果为:\n正常");

        String key = getIntent().getStringExtra("key");
        if(StringUtil.notNull(key)){
            cacheKey = key;
            // A missing or already removed cache entry yields null here, which leaves the default
            // text and adds no tabs.
            ArrayList<TZData.TZmode> data = (ArrayList<TZData.TZmode>) MemCacheUtil.getData(key);
            if(data!=null && data.size()>0){

                tvRes.setText("您的体质辨识结果为:\n"+ TZData.getResString(data));
                ArrayList views = new ArrayList<>();
                ArrayList<String> ls = new ArrayList<>();
                for(TZData.TZmode item : data){
                    views.add(new TzbsResView(mActivity, item));
                    ls.add(item.name);
                }
                // Pages and labels are added in the same order, so the tab at index i is titled
                // with the name of the page at index i.
                tabViewPagerHelp.setViews(views,ls);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        String cacheKey = this.cacheKey;
        if(cacheKey!=null){
            // Removing the entry ties the cached list's lifetime to this screen, so every reopen
            // needs a new open call with data.
            MemCacheUtil.removeData(cacheKey);
        }
    }

    TextView tvRes;
    @Override
    public int getHeadLayout()
    {
        return R.layout.act_tzbs_res_head;
    }

    /**
     * One tab page for a single TZmode: its info blocks stacked in a linear layout, then its
     * suggestions as a flow of tags that share one dialog.
     */
    class TzbsResView extends ProjBaseView
    {
        TZData.TZmode tZmode;
        LinearLayout layout;
        CenterTzbsDialog centerTzbsDialog;
        MyFlowLayout flowLayout;
        TextView tvRes;
        public TzbsResView(BaseAct activity, TZData.TZmode tZmode)
        {
            super(activity);
            this.tZmode = tZmode;
        }
        @Override
        public void onDestroy()
        {
            super.onDestroy();
            MemCacheUtil.recycleBitmap(bitmap);
        }
        private Bitmap bitmap;
        private boolean isInitBitmap = false;
        @Override
        protected View getView()
        {
            return getInflaterView(R.layout.act_tzbs_view_res);
        }

        @Override
        protected void initView(View view)
        {
            layout = (LinearLayout) findViewById(R.id.tzbs_res_layout);
            loadRes();

            // Each tag carries its TZitem as the view tag, and its index in suggest matches the
            // dialog page index because the dialog pages are built from the same list in the same
            // order.
            View.OnClickListener clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    TZData.TZitem zTitleAndItems = (TZData.TZitem) v.getTag();
                    if(zTitleAndItems!=null){
                        int next = tZmode.suggest.indexOf( zTitleAndItems);
                        // The dialog is shown before the page switch; if the item is not in
                        // suggest, indexOf gives -1 and the pager keeps its current page.
                        centerTzbsDialog.showDialog(mActivity.newRootView);
                        if(next>=0){
                            centerTzbsDialog.helpViewPager.viewPager.setCurrentItem(next);
                        }
                    }
                }
            };
            flowLayout = (MyFlowLayout) findViewById(R.id.tzbs_res_flowlayout);
            // centerTzbsDialog is only assigned below, but taps can only arrive after initView has
            // returned, so the listener sees it set.
            flowLayout.setChildIml(new CacheViewAdapter<TZData.TZitem>(tZmode.suggest, flowLayout,R.layout.widget_flowlayout_zixunls){
                @Override
                public void convert(CommViewHolder holder, TZData.TZitem item, int position)
                {
                    TextView textView = (TextView) holder.getView(R.id.zixunls_txt);
                    BaseActHelp.setText(textView, item.title);
                    textView.setTag(item);
                    textView.setOnClickListener(clickListener);
                }
            });
            centerTzbsDialog = new CenterTzbsDialog(mActivity);
            ArrayList views = new ArrayList<>();
            // each page links to the following suggestion, the last one back to the first
            for(int i = 0; i< tZmode.suggest.size();){
                TZData.TZitem item = tZmode.suggest.get(i);
                i++;
                // With three suggestions, i is 1, 2 and 3 after the increment, so next is 1, 2 and
                // 0, and each page's button shows the title at that index.
                int next = i>=tZmode.suggest.size()?0:i;
                views.add(new CheckTzbsTljyView(mActivity,item,centerTzbsDialog.helpViewPager,next,tZmode.suggest.get(next).title));
            }
            centerTzbsDialog.helpViewPager.setViews(views,null);
        }

        /**
         * Requires info to hold at least one block, since block 0 is read without a check and
         * shown under the mode's name; blocks 1 onward follow under their own titles, and each
         * block's lines are joined with newlines.
         */
        private void loadRes(){
            layout.addView(getItem(tZmode.name,"体质症状",
                    StringUtil.listToString(tZmode.info.get(0).items,"\n",false).toString()));
            for(int i = 1; i< tZmode.info.size(); i++){
                TZData.TZitem itemsTitleRes = tZmode.info.get(i);
                layout.addView(getItem(itemsTitleRes.title,null,
                        StringUtil.listToString(itemsTitleRes.items,"\n",false).toString()));
            }

        }
        /**
         * Each call inflates a fresh row with no parent, so the caller must add the returned view
         * to a layout.
         */
        private View getItem(String title,String title2,String content){
            View view = LinearLayout.inflate(mActivity,R.layout.item_check_tzbs_res,null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tzbs_item_res_title);
            tvTitle.setText(title);
            tvTitle = (TextView) view.findViewById(R.id.tzbs_item_res_txt);
            tvTitle.setText(content);
            return view;
        }

    }
}
