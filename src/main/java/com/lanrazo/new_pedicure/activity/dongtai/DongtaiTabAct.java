/*
 * Shows one or more feed lists in a pager with swiping turned off, each page a ViewDongtaiListView
 * built for one integer type taken from the launch intent. The two static open methods pack a
 * title, parallel lists of tab titles and types, and a flag for the right-hand title button into
 * the intent. initView reads them back and closes the screen if any is missing or the two lists
 * differ in length. The tab strip shows only when there is more than one page. A registered
 * callback passes like-change messages from the memory cache to every page's list.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.my.widget.NoScrollViewPager;
import android.mywidget.TabLayout;
import android.view.View;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;

public class DongtaiTabAct extends BaseActHelp {

    HelpTitleView helpTitleView;

    /**
     * Single-tab form: it wraps the one title and type into one-element lists, so the screen opens
     * with its tab strip hidden.
     */
    public static void open(Context context, String title, String topTitle, int type, boolean showRight) {
        ArrayList<String> tt = new ArrayList<>();
        tt.add(topTitle);
        ArrayList<Integer> types = new ArrayList<>();
        types.add(type);
        open(context, title, tt, types, showRight);
    }

    /**
     * topTitle and type are matched by index, and initView finishes the screen if their sizes
     * differ, for example two titles with one type.
     */
    public static void open(Context context, String title, ArrayList<String> topTitle, ArrayList<Integer> type, boolean showRight) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("tabs", topTitle);
        intent.putExtra("types", type);
        intent.putExtra("showRight", showRight);
        BaseAct.open(context, DongtaiTabAct.class, intent);
    }

    HelpViewPager helpViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.dongtai_tab_act;
    }

    ButtonDongtaiSendDialog sendDialog;

    /**
     * The dialog is built on the first click and kept, so later clicks reuse the same instance.
     */
    private void sendZixun() {
        if (sendDialog == null) {
            sendDialog = new ButtonDongtaiSendDialog(mActivity);
        }
        sendDialog.show(mActivity.newRootView);
    }

    /**
     * Holds one list view per type, in the same order as the tab titles; the like-change callback
     * walks through it.
     */
    private ArrayList<ViewDongtaiListView> views;

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        helpTitleView = new HelpTitleView(mActivity);
        helpViewPager = new HelpViewPager(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        String title = getIntent().getStringExtra("title");
        ArrayList<String> topTitle = getIntent().getStringArrayListExtra("tabs");
        final ArrayList<Integer> types = getIntent().getIntegerArrayListExtra("types");
        // When the flag is absent, the right-hand button is shown.
        boolean showRight = getIntent().getBooleanExtra("showRight", true);
        // Pages and tab labels are paired by position, so the title and both lists must exist and
        // the lists must have equal sizes before anything is built.
        if (title == null | topTitle == null || types == null || topTitle.size() != types.size()) {
            finish();
            return;
        }

        helpTitleView.setTitle(title);
        UmengHelp.event(mActivity, title);

        helpTitleView.imageViewTitleRight.setVisibility(showRight ? View.VISIBLE : View.GONE);
        helpTitleView.imageViewTitleRight.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                sendZixun();
            }
        });
        ((NoScrollViewPager) helpViewPager.viewPager).setScroll(false);
        // With a single page, as the one-tab open method produces, the tab strip is hidden.
        if (topTitle.size() > 1) {
            helpViewPager.tabLayout.setVisibility(View.VISIBLE);
            int normalColor = mActivity.getResources().getColor(R.color.txt_hint);
            int selectColor = mActivity.getResources().getColor(R.color.txt_black);
            helpViewPager.tabLayout.setTabTextColors(normalColor, selectColor);
            helpViewPager.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            helpViewPager.tabLayout.setTextSize(14);
            helpViewPager.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 32));
            helpViewPager.tabLayout.setSelectedTabIndicatorColor(selectColor);
        } else {
            helpViewPager.tabLayout.setVisibility(View.GONE);
        }

        // The pager's current index is used directly as an index into types, which holds because
        // the pages are created in types order below.
        helpViewPager.setOnPageChange(new HelpViewPager.OnPageChange() {
            @Override
            public void change() {
                int position = helpViewPager.viewPager.getCurrentItem();
                // The followed feed (type 2) needs a login: a signed-out user is asked to log in
                // and sent back to page 0.
                if (position > 0 && types.get(position) == 2
                        && !LoginUserData.isLogin(mActivity, true)) {
                    helpViewPager.viewPager.setCurrentItem(0);
                }
            }
        });

        // Pages are created in types order, so page i shows type i under tab title i.
        views = new ArrayList<>();
        for (int type : types) {
            ViewDongtaiListView view = new ViewDongtaiListView();
            view.setPubuMode(true);
            view.setType(type);
            views.add(view);
        }

        helpViewPager.setFragments(views, topTitle);

        findViewById(R.id.dongtai_tab_search).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                BaseAct.open(mActivity, DongtaiSearchAct.class);
            }
        });

        // The callback reads the message from MemCacheUtil under the same key it is registered
        // for, then hands it to each page's helpTuijian.
        HandlerUtil.regCallback(handlerMsgKey, "msg_change_zanzixun", () -> {
            ZixunService.Msg msg = (ZixunService.Msg) MemCacheUtil.getData("msg_change_zanzixun");
            // Skips the update when no pages have been built yet.
            if (views != null && views.size() > 0) {
                for (ViewDongtaiListView view : views) {
                    view.helpTuijian.changeDianzan(msg);
                }
            }
        });

    }
}
