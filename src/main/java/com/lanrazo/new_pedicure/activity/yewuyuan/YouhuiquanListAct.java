/*
 * Shows the user's coupons in three swipeable tabs, one ViewYouhui page for each state value 0, 1
 * and -1, with labels from getTypeStateStr. Each ViewYouhui loads its list page by page through
 * YewuYuanService.getYouhuiQuanList on a background thread and applies the reply on the main
 * thread. Pull-to-refresh starts again at page 1, and load-more moves to the next page. From the
 * type 0 tab a coupon can be sent on: zhuanZeng stores it in selectMode and opens
 * SelectAllHaoyouAct, whose result comes back to onActivityResult. After the user confirms,
 * WodeService.reSendCard runs, and on success flushAll reloads all three tabs.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.mywidget.TabLayout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.NulldataHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.base.ProjViewpageAct;
import com.lanrazo.new_pedicure.activity.chat.SelectAllHaoyouAct;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.YouhuiQuanMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.WodeService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * 我的优惠券列表
 */
public class YouhuiquanListAct extends ProjViewpageAct {

    /**
     * The tab pages: Yiyong holds type 1, Keyong type 0 and Guoqi type -1. They are set only in
     * initView, so flushAll needs initView to have run first.
     */
    private ViewYouhui viewYouhuiYiyong;
    private ViewYouhui viewYouhuiKeyong;
    private ViewYouhui viewYouhuiGuoqi;

    /**
     * The coupon is kept in selectMode because the picker's result arrives later in
     * onActivityResult, which reads selectMode to build both the confirmation text and the
     * request.
     */
    private void zhuanZeng(YouhuiQuanMode selectMode) {
        this.selectMode = selectMode;
        SelectAllHaoyouAct.openSingle(mActivity, true);
    }

    /**
     * Each tab is set back to page 1 before it reloads, because flushData clears dataList only
     * when page is 1; without the reset a reload would append to the old rows. A tab whose view is
     * not built yet returns early from flushData.
     */
    public void flushAll() {
        this.viewYouhuiYiyong.page = 1;
        this.viewYouhuiYiyong.flushData();
        this.viewYouhuiKeyong.page = 1;
        this.viewYouhuiKeyong.flushData();
        this.viewYouhuiGuoqi.page = 1;
        this.viewYouhuiGuoqi.flushData();
    }

    public static final void open(Context context) {
        BaseAct.open(context, YouhuiquanListAct.class);
    }

    @Override
    public void initView() {
        super.initView();
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);
        CommModuleHelp.setBackSec(helpTitleView.vTitle);
        CommModuleHelp.setBackSec(tabViewPagerHelp.tabLayout);

        helpTitleView.textViewTitle.setText("我的优惠券");
        UmengHelp.event(mActivity, "我的优惠券");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.onBackPressed());

        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);

        // Tabs that are not selected use the txt_hint colour, and the selected tab uses txt_black.
        int normal = mActivity.getResources().getColor(R.color.txt_hint);
        int load = mActivity.getResources().getColor(R.color.txt_black);
        tabViewPagerHelp.tabLayout.setTabTextColors(normal, load);
        tabViewPagerHelp.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));
        // views and titles are matched by position in setViews, so each views.add is paired with
        // the titles.add that follows it.
        ArrayList views = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        // The tabs are added in a different order from the one they are built in: type 0 comes
        // first, then 1, then -1, so the first tab shows the 未使用 list.
        viewYouhuiYiyong = new ViewYouhui(1);
        viewYouhuiKeyong = new ViewYouhui(0);
        viewYouhuiGuoqi = new ViewYouhui(-1);

        views.add(viewYouhuiKeyong);
        titles.add("未使用");
        views.add(viewYouhuiYiyong);
        titles.add("已使用");
        views.add(viewYouhuiGuoqi);
        titles.add("已失效");

        tabViewPagerHelp.setViews(views, titles);
    }

    /**
     * The coupon picked for sending. zhuanZeng sets it, and onActivityResult reads it when the
     * picker result arrives.
     */
    private YouhuiQuanMode selectMode;

    /**
     * The Intent carries only a string key, and the chosen entries are fetched from MemCacheUtil
     * under that key. Only the first entry is used, for the dialog text and for the request. A
     * result that is not OK, a null intent, a null key, an empty list or a null selectMode ends
     * the method without doing anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String key = data.getStringExtra("key");
                if (key != null) {
                    ArrayList<CharBaseSelectMode> list = (ArrayList<CharBaseSelectMode>) MemCacheUtil.getData(key);
                    if (list != null && list.size() > 0) {
                        if (selectMode != null) {
                            MessageDialogUtil.showMessageCenter(mActivity, "确认将" + selectMode.name + "赠送给" + list.get(0).getName(), "取消", "赠送", new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int btn) {
                                    // Only btn 3 sends the request; the handler does nothing for
                                    // any other value.
                                    if (btn == 3) {
                                        LogUtil.showToast("已发送请求");

                                        // The network call runs off the main thread. flushAll is
                                        // posted back to the main thread because it updates the
                                        // tabs' load indicators and lists.
                                        BackgroundThreadUtil.execute(() -> {
                                            BaseResponse res = WodeService.reSendCard(list.get(0).getId(), selectMode.id);
                                            if (res.errcode == 0) {
                                                LogUtil.showToast("转赠成功");
                                                HandlerUtil.post(() -> flushAll());
                                            } else {
                                                LogUtil.showToast(res.errmsg);
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads every tab when the user comes back to this screen, so changes made on other
        // screens show up. flushAll starts each tab again from page 1.
        flushAll();
    }

    /**
     * Maps a tab type to its label. -1 and 1 have their own strings, and any other value, 0
     * included, gets the 未使用 label. Example: getTypeStateStr(-1) returns 已失效.
     */
    public String getTypeStateStr(int type) {
        if (type == -1)
            return "已失效";
        else if (type == 1) {
            return "已使用";
        }

        return "未使用";
    }

    /**
     * One tab page. page is the next page to request and is shared by refresh, load-more and
     * flushAll. dataList backs the adapter and is changed only inside the main-thread block that
     * flushData posts.
     */
    public class ViewYouhui extends ProjBaseView {
        public int page = 1;
        /**
         * The coupon state sent to getYouhuiQuanList. convert also reads it to decide which parts
         * of each row are shown: 0, 1 or -1.
         */
        int type;
        BaseRecyclerViewHelp recyclerViewHelp;
        ArrayList<YouhuiQuanMode> dataList = new ArrayList<>();

        public ViewYouhui(int type) {
            super(YouhuiquanListAct.this.mActivity);
            this.type = type;
        }

        @Override
        public View getView() {
            return getInflaterView(R.layout.layout_receview);
        }

        @Override
        public void initView(View view) {
            CommModuleHelp.setBackSec(view.findViewById(R.id.act_rootview));

            (recyclerViewHelp = new BaseRecyclerViewHelp((SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout), (RecyclerView) view.findViewById(R.id.RecyclerView), view.findViewById(R.id.view_load_more)) {
                @Override
                public void loadMore() {
                    // The page number is raised before the request. It is set back if the
                    // request fails, so the next load-more asks for the same page again.
                    page++;
                    flushData();
                }
            }).initView(mActivity);

            recyclerViewHelp.setNulldataHelp(new NulldataHelp(null, null, view.findViewById(R.id.nulldata)));
            recyclerViewHelp.nulldataHelp.layoutView.setEnabled(false);


            View.OnClickListener onOpenClick = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    if (mode != null) {
                        mode.isOpen = !mode.isOpen;
                        recyclerViewHelp.notifyDataSetChanged();
                    }
                }
            };

            // The coupon comes from the tag that convert set on the button. This check is the same
            // one that decides whether the button is visible: giftLeftCount 2 or -1 calls
            // zhuanZeng, while 0 or any other negative count does nothing.
            View.OnClickListener onSendClickListener = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    if (mode != null) {
                        if (mode.giftLeftCount > 0 || mode.giftLeftCount == -1) {
                            zhuanZeng(mode);
                        }
                    }
                }
            };

            // green colours the type 0 notice text, and org colours the type 1 time text.
            int green = Color.parseColor("#00A3A3");
            int org = Color.parseColor("#DC7600");

            // convert runs for every row it binds. Rows are recycled, so each branch sets
            // visibility, text and tags itself instead of relying on the layout defaults.
            recyclerViewHelp.setAdataer(dataList, new SimpleDelegationAdapter<YouhuiQuanMode>(R.layout.item_youhuiquan) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp viewHelp, YouhuiQuanMode item, int position) {
                    TextView tv_name = viewHelp.getView(R.id.item_youhui_tv_name);
                    tv_name.setText(item.name);

                    TextView tv_time = viewHelp.getView(R.id.item_youhui_tv_time);
                    TextView tv_dayInfo = viewHelp.getView(R.id.item_youhui_tv_day_info1);
                    TextView tv_day = viewHelp.getView(R.id.item_youhui_tv_day);
                    TextView tv_dayInfo2 = viewHelp.getView(R.id.item_youhui_tv_day_info2);
                    TextView textView_send_click = viewHelp.getView(R.id.item_youhui_tv_send_click);

                    // The send button appears only on the type 0 tab, and only when giftLeftCount
                    // is positive or -1. The other tabs always hide it.
                    if (type == 0) {
                        if (item.giftLeftCount > 0 || item.giftLeftCount == -1) {
                            textView_send_click.setVisibility(View.VISIBLE);
                        } else {
                            textView_send_click.setVisibility(View.GONE);
                        }
                    } else {
                        textView_send_click.setVisibility(View.GONE);
                    }

                    viewHelp.getView(R.id.item_youhui_layout_money).setVisibility(View.GONE);
                    tv_dayInfo.setText("");

                    viewHelp.getView(R.id.item_youhui_tv_tiplayout).setVisibility(item.isOpen ? View.VISIBLE : View.GONE);

                    // The tag is set again on each bind, so the shared listener gets this row's
                    // coupon and not the one a recycled view showed before.
                    textView_send_click.setOnClickListener(onSendClickListener);
                    textView_send_click.setTag(item);

                    View textView_open_click = viewHelp.getView(R.id.item_youhui_tv_open_click);
                    textView_open_click.setTag(item);

                    viewHelp.setText(R.id.item_youhui_tv_state, getTypeStateStr(type));
                    View state = viewHelp.getView(R.id.item_youhui_lv_state);
                    textView_open_click.setVisibility(View.GONE);
                    state.setEnabled(false);
                    // The badge's selected state is true only on the -1 tab. It is also set
                    // disabled on every row.
                    state.setSelected(type == -1);

                    View layout_shouming = viewHelp.getView(R.id.layout_shouming);
                    TextView item_youhui_tv_tip = viewHelp.getView(R.id.item_youhui_tv_tip);
                    item_youhui_tv_tip.setVisibility(View.GONE);
                    if (type == 0) {
                        layout_shouming.setVisibility(View.VISIBLE);
                        TextView item_youhui_tv_tip_click = viewHelp.getView(R.id.item_youhui_tv_tip_click);
                        item_youhui_tv_tip_click.setVisibility(View.GONE);
                    } else
                        layout_shouming.setVisibility(View.GONE);

                    // The time line depends on the tab. Type 0 shows item.notice. Type 1 shows
                    // remark if there is one, otherwise the formatted usedtime, otherwise nothing.
                    // Type -1 shows the formatted endtime.
                    if (type == 0) {
                        tv_time.setTextColor(green);
                        tv_time.setText(item.notice);
                    } else if (type == 1) {
                        tv_time.setTextColor(org);
                        if (StringUtil.notNull(item.remark)) {
                            tv_time.setText("使用期：" + item.remark);
                        } else if (item.usedtime != null) {
                            tv_time.setText("使用时间:" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(item.usedtime)));
                        } else {
                            tv_time.setText("");
                        }
                    } else {
                        tv_time.setText("过期时间：" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(item.endtime)));
                    }
                }
            });


            // A refresh resets page to 1, so flushData replaces dataList instead of appending to
            // it.
            recyclerViewHelp.swipeRefreshLayout.setEnabled(true);
            recyclerViewHelp.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    flushData();
                }
            });

            // The first load starts as soon as this page's view is built. Before that,
            // recyclerViewHelp is null and flushData does nothing.
            flushData();
        }

        @Override
        public boolean addChange() {
            return false;
        }

        /**
         * The page is captured in reqPage when the request starts. Example: load-more sets page to
         * 2, then the user refreshes and page becomes 1 before the page-2 reply arrives. That
         * reply has reqPage 2, which differs from page 1, so it is ignored.
         */
        public void flushData() {
            if (recyclerViewHelp == null)
                return;

            // The bottom loading view is shown only for load-more; page 1 shows nothing here.
            if (page > 1)
                recyclerViewHelp.showLoadMore();

            final int reqPage = page;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse res = YewuYuanService.getYouhuiQuanList(type, reqPage);
                // The list is changed on the main thread, where the adapter reads it.
                HandlerUtil.post(() -> {
                // A reply for a page that is no longer the current one is dropped.
                if (reqPage != page)
                    return;
                // err starts as the generic network message and is cleared only on success. A null
                // reply keeps that message. A reply whose errcode is not 0 uses errmsg, unless
                // errmsg is null.
                String err = "网络异常";
                if (res != null && res.errcode == 0) {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1)
                        dataList.clear();

                    // A missing or empty data list stops load-more. Example: a reply with 7 rows
                    // appends them and sets canLoadMore to false, while a reply with 20 rows keeps
                    // it true.
                    if (res.data == null || ((ArrayList) res.data).size() == 0) {
                        recyclerViewHelp.canLoadMore = false;
                    } else {
                        // 一页满 20 条时才可能还有下一页
                        recyclerViewHelp.canLoadMore = ((ArrayList) res.data).size() >= 20;
                        dataList.addAll((Collection) res.data);
                    }
                    err = null;
                } else {
                    // A failed refresh leaves page at 1, so page never drops below 1.
                    if (page > 1)
                        page--;
                    if (res != null) {
                        err = res.errmsg;
                        if (err == null) {
                            err = "网络异常";
                        }
                    }
                }
                    // A failed request only shows a toast and keeps the rows already shown.
                    recyclerViewHelp.hideLoad();
                    // loadOver runs only on success, so after a failure the empty-state view and
                    // the adapter are left as they were.
                    if (err != null) {
                        LogUtil.showToast(err);
                    } else
                        loadOver();
                });
            });

        }


        /**
         * Shows the empty-state view when dataList has no rows, then redraws the list. It must run
         * on the main thread, as it does when flushData calls it.
         */
        public void loadOver() {
            recyclerViewHelp.showNullData(dataList.size() == 0);
            recyclerViewHelp.notifyDataSetChanged();
        }
    }
}
