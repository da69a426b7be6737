/*
 * Shows appointment lists in a tabbed pager. Each YuyueView page loads one list type from
 * YewuYuanService, one page at a time, on a background thread and applies the reply on the main
 * thread. Row buttons lead to the activity's cancel, schedule and mark-complete dialogs. After the
 * server accepts a change, the dialogs reload the lists the change moves an item between. A
 * restart reloads the three tabbed lists.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.content.Context;
import android.mywidget.TabLayout;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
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
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dialog.YuyueCancelDialog;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;
import java.util.Date;

public class YuYueAct extends ProjViewpageAct {
    // list types requested from the server, one per tab
    private static final int type_queding = 0;
    private static final int type_baifang = 1;
    private static final int type_wancheng = 2;
    private static final int type_quxiao = 3;

    public static final void open(Context context) {
        BaseAct.open(context, YuYueAct.class);
    }

    /**
     * One page per list type, all created in initView, so these stay null until it has run.
     * viewQuXiao is created but never handed to the pager.
     */
    private YuyueView viewQueding;
    private YuyueView viewBaifang;
    private YuyueView viewWancheng;
    private YuyueView viewQuXiao;

    /**
     * Static accessors taking the activity, used by the dialog callbacks below to reach the pages.
     */
    public static YuyueView getViewBaifang(YuYueAct act) {
        return act.viewBaifang;
    }

    public static YuyueView getViewQuXiao(YuYueAct act) {
        return act.viewQuXiao;
    }

    public static YuyueView getViewQueding(YuYueAct act) {
        return act.viewQueding;
    }

    public static YuyueView getViewWancheng(YuYueAct act) {
        return act.viewWancheng;
    }

    /**
     * One pager page bound to a single list type. It owns the rows shown, the paging counter and
     * the recycler helper, and it shares them between flushData, the load-more hook and the
     * refresh listener.
     */
    public class YuyueView extends ProjBaseView {

        /**
         * The page number of the latest request. loadMore raises it before fetching,
         * pull-to-refresh resets it to 1, and a failed follow-up page lowers it again.
         */
        public int page = 1;

        /**
         * This is the same list handed to the adapter in initView, so changes here appear after
         * notifyDataSetChanged.
         */
        ArrayList<ModeYuyueList> dataList = new ArrayList<>();
        int type;
        BaseRecyclerViewHelp recyclerViewHelp;

        public YuyueView(int type) {
            super(YuYueAct.this.mActivity);
            this.type = type;
        }

        @Override
        public boolean addChange() {
            return false;
        }

        /**
         * Fetches the current page off the main thread, then on the main thread replaces the rows
         * (page 1) or appends them (later pages). It returns at once while recyclerViewHelp is
         * null, that is, before initView.
         */
        public void flushData() {
            if (recyclerViewHelp == null) return;
            if (page > 1)
                recyclerViewHelp.showLoadMore();
            // The page is copied so the reply can be matched against page once it arrives; page
            // may have changed meanwhile through refresh or load-more.
            final int reqPage = page;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ModeYuyueList>> result = YewuYuanService.getYuyueList(type, reqPage);
                // The list is changed on the main thread, so no layout pass sees it half-filled.
                HandlerUtil.post(() -> {
                // A reply for a page that is no longer the current one is dropped.
                if (reqPage != page) return;
                // Fallback text used when there is no response at all, or the response carries no
                // errmsg.
                String error = "网络异常";
                if (result != null && result.errcode == 0) {
                    error = null;
                    // Clearing happens only once the first page has actually arrived, so a failed
                    // refresh keeps the old rows on screen.
                    if (page == 1)
                        dataList.clear();
                    // An empty or null page stops further load-more but leaves the rows already
                    // loaded. For example, a second page of 7 rows gives 7 >= 20 false, so loading
                    // stops after those are appended.
                    if (result.data == null || result.data.size() == 0)
                        recyclerViewHelp.canLoadMore = false;
                    else {
                        // a full page of 20 means there may be more to load
                        recyclerViewHelp.canLoadMore = result.data.size() >= 20;
                        dataList.addAll(result.data);
                    }
                } else {
                    // Picks the server's errmsg when present. With page 3 failing, page drops to
                    // 2, so the next loadMore asks for 3 again.
                    error = result == null ? error : (result.errmsg == null ? error : result.errmsg);
                    // A failed follow-up page is requested again on the next load-more.
                    if (page > 1) page--;
                }
                    // The loading state is always cleared, and then either a toast is shown or
                    // the list is redrawn.
                    recyclerViewHelp.hideLoad();
                    if (error != null)
                        LogUtil.showToast(error);
                    else
                        loadOver();
                });
            });
        }

        @Override
        public View getView() {
            return getInflaterView(R.layout.layout_receview);
        }

        ;

        @Override
        public void initView(View view) {
            ((TextView) view.findViewById(R.id.nullTip)).setText("暂无数据");

            CommModuleHelp.setBackSec(view.findViewById(R.id.act_rootview));
            // The helper is subclassed only to hook load-more into this page's counter.
            recyclerViewHelp = new BaseRecyclerViewHelp(view.findViewById(R.id.SwipeRefreshLayout)
                    , view.findViewById(R.id.RecyclerView)
                    , view.findViewById(R.id.view_load_more)) {

                @Override
                public void loadMore() {
                    // For example, with page 1 loaded, this makes page 2, and flushData then shows
                    // the load-more indicator because page > 1.
                    page++;
                    flushData();
                }

                ;
            };
            recyclerViewHelp.initView(mActivity);
            recyclerViewHelp.setNulldataHelp(new NulldataHelp(null, null, view.findViewById(R.id.nulldata)));
            recyclerViewHelp.nulldataHelp.layoutView.setEnabled(false);

            // The row item travels in the view tag. showOkDialog receives this page's type, and it
            // decides between the schedule dialog and the complete prompt.
            View.OnClickListener clickOK = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    ModeYuyueList item = (ModeYuyueList) v.getTag();
                    if (item != null) {
                        getOuter().showOkDialog(item, type);
                        recyclerViewHelp.notifyDataSetChanged();
                    }
                }
            };

            // Cancelling is handled by the activity, which later reloads the pending, visit and
            // cancelled lists.
            View.OnClickListener clickCancel = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    ModeYuyueList item = (ModeYuyueList) v.getTag();
                    if (item != null)
                        YuYueAct.this.showCancelDialog(item);
                }
            };
            // The tag holds the row's phone string; a null phone does nothing.
            View.OnClickListener clickPhone = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    String phone = (String) v.getTag();
                    if (phone != null)
                        AndroidUtil.callPhone(mActivity, phone);
                }
            };

            // Colours are resolved once here rather than on every row bind.
            int color_app = mActivity.getResources().getColor(R.color.colorAccent);
            int color_black = mActivity.getResources().getColor(R.color.txt_black);
            // Binds one row. Tags and listeners are set on every bind because rows are recycled
            // and must point at the current item.
            recyclerViewHelp.setAdataer(dataList, new SimpleDelegationAdapter<ModeYuyueList>(R.layout.yuyue_item) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp helper, ModeYuyueList item, int pos) {

                    View ivBottom = helper.getView(R.id.yuyue_item_lv_bottom);
                    TextView tvBaifang = (TextView) helper.getView(R.id.yuyue_item_lv_baifang);
                    TextView tvBaifang2 = (TextView) helper.getView(R.id.yuyue_item_lv_baifang_2);
                    TextView tvCancel = (TextView) helper.getView(R.id.yuyue_item_lv_update);
                    View tvCall = (View) helper.getView(R.id.yuyue_item_tv_call);
                    TextView tvState = (TextView) helper.getView(R.id.yuyue_item_tv_state);
                    TextView tvName = (TextView) helper.getView(R.id.yuyue_item_tv_name);
                    TextView tvSex = (TextView) helper.getView(R.id.yuyue_item_tv_sex);
                    TextView tvAddress = (TextView) helper.getView(R.id.yuyue_item_tv_address);
                    TextView tvPhone = (TextView) helper.getView(R.id.yuyue_item_tv_phone);

                    TextView tvTime = (TextView) helper.getView(R.id.yuyue_item_tv_time);
                    TextView tvTimeTag = (TextView) helper.getView(R.id.yuyue_item_tv_time_type);


                    tvCancel.setTag(item);
                    tvCancel.setOnClickListener(clickCancel);

                    tvBaifang.setTag(item);
                    tvBaifang.setOnClickListener(clickOK);

                    tvBaifang2.setTag(item);
                    tvBaifang2.setOnClickListener(clickOK);

                    tvCall.setTag(item.phone);
                    tvCall.setOnClickListener(clickPhone);

                    tvName.setText(item.name);
                    tvSex.setText(item.gender ? "男" : "女");
                    tvAddress.setText(item.getAddress());
                    tvPhone.setText(item.phone);

                    // Cancelled and completed rows show a state label and a timestamp taken from
                    // updateTime, or from endOrderTime when updateTime is null.
                    if (type == type_quxiao || type == type_wancheng) {
                        tvState.setVisibility(View.VISIBLE);
                        tvTime.setText(SimpleDateFormatUtil.
                                sdf_yyyy_MM_dd_HHmm.format(new Date(item.updateTime != null ? item.updateTime : item.endOrderTime)));
                        if (type == type_quxiao) {
                            tvTimeTag.setText("取消时间：");
                            tvState.setText("已经取消");
                            tvState.setTextColor(color_black);
                        } else {
                            tvTimeTag.setText("拜访时间：");
                            tvState.setText("已完成拜访");
                            tvState.setTextColor(color_app);
                        }
                    } else
                        tvState.setVisibility(View.GONE);

                    // Visit rows use the second action button and show confirmTime. A value of
                    // 1000 ms or less counts as unset and shows the pending text.
                    if (type == type_baifang) {
                        tvTimeTag.setText("拜访时间：");
                        tvAddress.setTextColor(color_app);
                        tvTime.setTextColor(color_app);
                        tvBaifang2.setVisibility(View.VISIBLE);
                        tvBaifang.setVisibility(View.GONE);
                        if (item.confirmTime > 1000)
                            tvTime.setText((SimpleDateFormatUtil.
                                    sdf_yyyy_MM_dd_HHmm.format(new Date(item.confirmTime))));
                        else
                            tvTime.setText("未定");
                    } else if (type == type_queding) {
                        // Pending rows show the start with sdf_yyyy_MM_dd_HHmm, then "-", then the
                        // end with sdf_HHmm. When only one of the two is above 1000, only that one
                        // is shown in full; when neither is, the pending text is shown.
                        tvTimeTag.setText("预约时间：");
                        tvBaifang.setVisibility(View.VISIBLE);
                        tvBaifang2.setVisibility(View.GONE);
                        tvBaifang.setVisibility(View.VISIBLE);
                        if (item.startOrderTime > 1000 && item.endOrderTime > 1000)
                            tvTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(item.startOrderTime))
                                    + "-" + SimpleDateFormatUtil.sdf_HHmm.format(new Date(item.endOrderTime)));
                        else if (item.startOrderTime > 1000)
                            tvTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(item.startOrderTime)));
                        else if (item.endOrderTime > 1000)
                            tvTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(item.endOrderTime)));
                        else
                            tvTime.setText("未定");
                    } else {
                        // Completed and cancelled rows hide the first action button.
                        tvBaifang.setVisibility(View.GONE);
                    }
                    // The bottom action area is shown only for the two lists that still allow
                    // actions.
                    if (type == type_wancheng || type == type_quxiao)
                        ivBottom.setVisibility(View.GONE);
                    else
                        ivBottom.setVisibility(View.VISIBLE);
                }
            });

            // Pull-to-refresh always restarts from page 1, so flushData clears the rows once the
            // reply arrives.
            recyclerViewHelp.swipeRefreshLayout.setEnabled(true);
            recyclerViewHelp.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    flushData();
                }
            });
            // First load as soon as the page's views exist.
            flushData();
        }

        /**
         * Switches the empty placeholder on when no rows remain, then redraws.
         */
        public void loadOver() {
            recyclerViewHelp.showNullData(dataList.size() == 0);
            recyclerViewHelp.notifyDataSetChanged();
        }


        /**
         * Gives the row listeners the enclosing activity so they can open its dialogs.
         */
        final YuYueAct getOuter() {
            return YuYueAct.this;
        }

    }

    /**
     * Resets and reloads the three tabbed lists, spacing the requests 0, 100 and 200 ms apart on
     * the main handler. The cancelled list is not reloaded here.
     */
    public void flushAll() {
        viewQueding.page = 1;
        viewBaifang.page = 1;
        viewWancheng.page = 1;
        viewQueding.flushData();
        HandlerUtil.postDelayed(() -> viewBaifang.flushData(), 100);
        HandlerUtil.postDelayed(() -> viewWancheng.flushData(), 200);
    }

    @Override
    public int getHeadLayout() {
        return R.layout.yuyue_act_head;
    }

    /**
     * Styles the title and tab bar, then builds the four pages and hands three of them to the
     * pager.
     */
    @Override
    public void initView() {
        super.initView();
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        CommModuleHelp.setBackSec(helpTitleView.vTitle);
        CommModuleHelp.setBackSec(tabViewPagerHelp.tabLayout);
        helpTitleView.textViewTitle.setText("预约拜访");

        UmengHelp.event(mActivity, "预约拜访");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> mActivity.onBackPressed());


        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        int title_text_normal = mActivity.getResources().getColor(R.color.txt_hint);
        int title_text_sec = mActivity.getResources().getColor(R.color.txt_black);

        tabViewPagerHelp.tabLayout.setTabTextColors(title_text_normal, title_text_sec);
        tabViewPagerHelp.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        // The two lists are parallel: the view at index i gets the tab name at index i, giving the
        // tab order pending, visit, completed.
        ArrayList mViews = new ArrayList<>();
        ArrayList<String> mTabNames = new ArrayList<String>();
        viewQueding = new YuyueView(type_queding);
        viewBaifang = new YuyueView(type_baifang);
        viewWancheng = new YuyueView(type_wancheng);
        viewQuXiao = new YuyueView(type_quxiao);
        mViews.add(viewQueding);
        mTabNames.add("待确认");
        mViews.add(viewBaifang);
        mTabNames.add("待拜访");
        mViews.add(viewWancheng);
        mTabNames.add("已完成");
        tabViewPagerHelp.setViews(mViews, mTabNames);

        // The head's share button opens YuyueShareAct.
        findViewById(R.id.yuyue_act_head_share).setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                BaseAct.open(mActivity, YuyueShareAct.class);
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        flushAll();
    }

    /**
     * Sends the cancel reason for the item. On success it reloads the pending and visit lists at
     * once and the cancelled list 100 ms later. On failure it toasts the server's errmsg when
     * there is one, otherwise a fixed message.
     */
    public void showCancelDialog(ModeYuyueList item) {
        new YuyueCancelDialog(mActivity) {
            @Override
            public void clickOk(String reason) {
                showProgressDialog("正在提交中");
                BackgroundThreadUtil.execute(() -> {
                    BaseResponse result = YewuYuanService.yuYueCancel(item.id, reason);
                    HandlerUtil.post(() -> {
                        hideProgressDialog();
                        if (result != null && result.errcode == 0) {
                            LogUtil.showToast("取消成功");
                            getViewQueding(YuYueAct.this).flushData();
                            getViewBaifang(YuYueAct.this).flushData();
                            HandlerUtil.postDelayed(() -> {
                                getViewQuXiao(YuYueAct.this).flushData();
                            }, 100);
                        } else if (result != null && StringUtil.notNull(result.errmsg))
                            LogUtil.showToast(result.errmsg);
                        else
                            LogUtil.showToast("取消失败");
                    });
                });
            }

        }.show();
    }

    /**
     * The type value 0 matches type_queding, so pending rows open the schedule dialog. Any other
     * list asks for confirmation first and submits only when the dialog reports 3. The inner
     * parameter named type shadows this one.
     */
    public void showOkDialog(ModeYuyueList item, int type) {
        if (type == 0) {
            showYuyueDialog(item);
        } else {
            MessageDialogUtil.showMessageCenter(mActivity, "是否变更为已完成？", "否", "是", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int type) {
                    if (type == 3) {
                        showProgressDialog("正在提交中");
                        BackgroundThreadUtil.execute(() -> {
                            // On success the item leaves the visit list for the completed list, so
                            // both are reloaded, the second after 100 ms.
                            BaseResponse result = YewuYuanService.yuYueWancheng(item.id);
                            HandlerUtil.post(() -> {
                                hideProgressDialog();
                                if (result != null && result.errcode == 0) {
                                    LogUtil.showToast("变更成功");
                                    getViewBaifang(YuYueAct.this).flushData();
                                    HandlerUtil.postDelayed(() -> {
                                        getViewWancheng(YuYueAct.this).flushData();
                                    }, 100);
                                } else if (result != null && StringUtil.notNull(result.errmsg))
                                    LogUtil.showToast(result.errmsg);
                                else
                                    LogUtil.showToast("变更失败");
                            });
                        });
                    }
                }
            });
        }
    }

    /**
     * Created lazily on the first schedule request and reused for every later item. Its callbacks
     * reference only the activity, not a specific item.
     */
    YuyueUpdateDialog yuyueUpdateDialog;

    private void showYuyueDialog(ModeYuyueList item) {
        if (yuyueUpdateDialog == null) {
            yuyueUpdateDialog = new YuyueUpdateDialog(mActivity) {

                @Override
                public void sure() {
                    // After confirmation the item moves from the pending list to the visit list,
                    // so both are reloaded, 100 ms apart.
                    getViewQueding(YuYueAct.this).flushData();
                    HandlerUtil.postDelayed(() -> {
                        getViewBaifang(YuYueAct.this).flushData();
                    }, 100);
                }
            };

            // Each dismissal redraws the pending list, whether or not anything was confirmed.
            yuyueUpdateDialog.setOnDismissListener(dialog -> {
                getViewQueding(YuYueAct.this).recyclerViewHelp.notifyDataSetChanged();
            });

        }
        yuyueUpdateDialog.showDialog(item);
    }
}
