/*
 * Shows a list of TZmode results as tabbed pages, one page per entry. The open methods do not put
 * the list in the Intent: they park it in MemCacheUtil under a time-based key and pass only that
 * key. initView reads the list back with the key, and onDestroy removes the cache entry. Each page
 * is a TzbsResView, which shows the mode's info as cards and its suggest items as tappable tags.
 * Tapping a tag opens a CenterTzbsDialog whose pager holds one CheckTzbsTljyView per suggestion,
 * chained in a loop.
 */
package com.lanrazo.new_pedicure.activity.check;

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
import com.lanrazo.new_pedicure.mode.TZData.TZitem;
import com.lanrazo.new_pedicure.mode.TZData.TZmode;

import java.util.ArrayList;

/**
 * 体质辨识结果页面
 */
public class CheckTzbsResAct extends ProjViewpageAct {
    /**
     * The key adds the current time in milliseconds, so each call to open gets its own cache entry
     * rather than overwriting an earlier one.
     */
    public static void open(Context context, ArrayList<TZmode> list) {
        Intent intent = new Intent();
        String cacheKey = "TzbsResAct" + System.currentTimeMillis();
        MemCacheUtil.putData(cacheKey, list);
        intent.putExtra("key", cacheKey);
        open(context, CheckTzbsResAct.class, intent);
    }

    /**
     * Turns the given strings into TZmode entries with TZData.getTzList, then opens the page
     * through the list-based open.
     */
    public static void open(Context context, String... tzs) {
        ArrayList<TZmode> getList = TZData.getTzList(tzs);
        open(context, getList);
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("体质辨识结果");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.onBackPressed());

        // The page indicator is hidden, so only the tabs show the current page. The selected tab
        // has a 32 dp accent-coloured indicator; unselected tabs use the hint colour for their
        // text.
        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 32));
        int textColorMain = getResources().getColor(R.color.txt_black);
        int textColorSub = getResources().getColor(R.color.txt_hint);
        tabViewPagerHelp.tabLayout.setTabTextColors(textColorSub, textColorMain);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        tvRes = (TextView) findViewById(R.id.tzbs_tv_res);
        // The default result text stays when the key is missing or the cached list is null or
        // empty. In that case no tabs or pages are set.
        tvRes.setText("您的体质辨识结果为:\n正常");
        cacheKey = getIntent().getStringExtra("key");
        if (StringUtil.notNull(cacheKey)) {
            ArrayList<TZmode> getList = (ArrayList<TZmode>) MemCacheUtil.getData(cacheKey);
            if (getList != null && getList.size() > 0) {
                tvRes.setText("您的体质辨识结果为:\n" + TZData.getResString(getList));
                // The two lists are filled in step, so pager page i carries the title of getList
                // entry i.
                ArrayList viewList = new ArrayList<>();
                ArrayList<String> tileList = new ArrayList<>();
                for (TZmode tZmode : getList) {
                    viewList.add(new TzbsResView(mActivity, tZmode));
                    tileList.add(tZmode.name);
                }
                tabViewPagerHelp.setViews(viewList, tileList);
            }
        }

    }

    /**
     * initView stores the "key" extra in this field.
     * The check in onDestroy therefore depends on this field alone.
     */
    String cacheKey;
    TextView tvRes;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheKey != null) {
            MemCacheUtil.removeData(cacheKey);
        }
    }

    @Override
    protected int getHeadLayout() {
        return R.layout.act_tzbs_res_head;
    }

    /**
     * One tab page for a single TZmode. It holds cards built from info, a flow of tappable suggest
     * titles, and a dialog pager with one page per suggestion.
     */
    class TzbsResView extends ProjBaseView {
        TZmode tZmode;

        public TzbsResView(BaseAct mActivity, TZmode tZmode) {
            super(mActivity);
            this.tZmode = tZmode;
        }

        LinearLayout layout;
        TextView tvRes;

        @Override
        protected View getView() {
            return getInflaterView(R.layout.act_tzbs_view_res);
        }


        MyFlowLayout flowLayout;

        /**
         * The tag listener is created before this field is assigned further down in initView. That
         * is fine because the listener reads the field only when a tag is tapped, and by then it
         * is set.
         */
        CenterTzbsDialog centerTzbsDialog;//弹出视图

        @Override
        protected void initView(View view) {
            layout = (LinearLayout) findViewById(R.id.tzbs_res_layout);
            loadRes();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TZitem item = (TZitem) v.getTag();
                    if (item != null) {
                        // This is the tapped item's position in suggest. It is also its page in
                        // the dialog, because the dialog pages are built in suggest order. A
                        // result of -1 shows the dialog without moving the pager.
                        int index = tZmode.suggest.indexOf(item);
                        centerTzbsDialog.showDialog(mActivity.newRootView);
                        if (index >= 0) {
                            centerTzbsDialog.helpViewPager.viewPager.setCurrentItem(index);
                        }
                    }
                }
            };
            flowLayout = (MyFlowLayout) findViewById(R.id.tzbs_res_flowlayout);
            CacheViewAdapter<TZitem> adapter = new CacheViewAdapter<TZitem>(tZmode.suggest, flowLayout,
                    R.layout.widget_flowlayout_zixunls) {

                @Override
                public void convert(CommViewHolder helper, TZitem item, int position) {
                    TextView tvTitle = BaseActHelp.setText((TextView) helper.getView(R.id.zixunls_txt), item.title);
                    // The item travels on the view's tag, so the single shared listener can tell
                    // which suggestion was tapped.
                    tvTitle.setTag(item);
                    tvTitle.setOnClickListener(listener);
                }
            };
            flowLayout.setChildIml(adapter);

            centerTzbsDialog = new CenterTzbsDialog(mActivity);
            ArrayList views = new ArrayList<>();
            for (int i = 0; i < tZmode.suggest.size(); i++) {
                TZitem tzItem = tZmode.suggest.get(i);
                // Each page's next label points at the following suggestion and wraps to the
                // first. With three suggestions the pages lead 0 to 1, 1 to 2 and 2 to 0. With
                // only one suggestion, the label points back to its own page.
                int nextIndex = i + 1;
                if (nextIndex >= tZmode.suggest.size()) {
                    nextIndex = 0;
                }
                views.add(new CheckTzbsTljyView(mActivity, tzItem, centerTzbsDialog.helpViewPager, nextIndex, tZmode.suggest.get(nextIndex).title));
            }
            centerTzbsDialog.helpViewPager.setViews(views, null);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            MemCacheUtil.recycleBitmap(bitmap);
        }

        private boolean isInitBitmap = false;
        private Bitmap bitmap;

        /**
         * The first info entry becomes the top card, titled with the mode's name, so info must
         * hold at least one entry. Each later entry gets its own card, titled with that entry's
         * title. Every card's text is the entry's items joined by newlines.
         */
        private void loadRes() {
            layout.addView(getItem(tZmode.name, "体质症状",
                    StringUtil.listToString(tZmode.info.get(0).items, "\n", false).toString()));
            for (int i = 1; i < tZmode.info.size(); i++) {
                TZitem item = tZmode.info.get(i);
                layout.addView(getItem(item.title, null, StringUtil.listToString(item.items, "\n", false).toString()));
            }
        }

        /**
         * Inflates a card with no parent and fills in its title and text; the caller adds it to
         * layout.
         */
        private View getItem(String name, String tname, String res) {
            View view = LinearLayout.inflate(mActivity, R.layout.item_check_tzbs_res, null);
            ((TextView) view.findViewById(R.id.tzbs_item_res_title)).setText(name);
            ((TextView) view.findViewById(R.id.tzbs_item_res_txt)).setText(res);
            return view;
        }

    }

}
