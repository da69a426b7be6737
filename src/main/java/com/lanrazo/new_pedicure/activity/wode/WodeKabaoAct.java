/*
 * Shows three tabs of cards loaded page by page from WodeService, where each ViewYouhui page holds
 * a type code (0, 1 or -1). That code is sent to getCardList and also picks each row's labels,
 * colors and buttons. initView builds the three pages, and each page's own initView starts its
 * first load. flushAll resets every page counter and reloads after a card is used or transferred,
 * or when the screen restarts. Network calls run through BackgroundThreadUtil, and their results
 * are applied to the views inside HandlerUtil.post.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.app.Activity;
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
import com.comm.androidutil.MemCacheUtil;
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
import com.lanrazo.new_pedicure.activity.chat.SelectAllHaoyouAct;
import com.lanrazo.new_pedicure.dialog.CenterFuwuKaPayDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.YouhuiQuanMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.WodeService;

import java.util.ArrayList;
import java.util.Date;

public class WodeKabaoAct extends ProjViewpageAct {

    /**
     * Starts the screen without the "fromFuwuKa" extra, so isFromFuwuka stays false.
     */
    public static final void open(Context context) {
        BaseAct.open(context, WodeKabaoAct.class);
    }

    /**
     * Adds the "fromFuwuKa" boolean extra that initView reads back into isFromFuwuka.
     */
    public static final void openFromFuwu(Context context) {
        Intent intent = new Intent();
        intent.putExtra("fromFuwuKa", true);
        BaseAct.open(context, WodeKabaoAct.class, intent);
    }

    /**
     * Set from the intent in initView, and set back to false by the type 0 page once its first
     * successful load leaves at least one card in its list.
     */
    private boolean isFromFuwuka = false;
    /**
     * Created at the end of initView and shown only for RECHARGE cards, before useCard runs from
     * its callback.
     */
    private CenterFuwuKaPayDialog centerFuwuKaPayDialog;


    /**
     * Pages for type 1, then type 0 and type -1; all three are created in initView and must exist
     * before flushAll is called.
     */
    private ViewYouhui viewYouhuiYiyong;
    private ViewYouhui viewYouhuiKeyong, viewYouhuiGuoqi;

    /**
     * Setting page to 1 first makes each flushData clear its list and fetch the first page again.
     * A page whose own initView has not run yet returns early from flushData, because its
     * recyclerViewHelp is still null.
     */
    public void flushAll() {
        viewYouhuiYiyong.page = 1;
        viewYouhuiKeyong.page = 1;
        viewYouhuiGuoqi.page = 1;
        viewYouhuiYiyong.flushData();
        viewYouhuiKeyong.flushData();
        viewYouhuiGuoqi.flushData();
    }

    /**
     * Maps a tab type to its row label: -1 gives 已失效, 1 gives 已使用, and any other value, including
     * 0, gives 未使用.
     */
    public String getTypeStateStr(int type) {
        if (type == -1) {
            return "已失效";
        }
        if (type == 1) {
            return "已使用";
        }
        return "未使用";
    }

    /**
     * typeState is the type of the tab the row sits on, not a field of the card. RESERVATION cards
     * stop here silently, used or expired tabs only show a toast, and any typeState other than -1,
     * 0 or 1 does nothing. On the type 0 tab, a non-empty url opens WodeKabaoWebviewAct instead of
     * sending a use request.
     */
    private void useCard(int typeState, String cardType, String cardId, String url) {
        if (cardType != null && cardType.equals("RESERVATION")) {
            return;
        }
        if (typeState == 1) {
            LogUtil.showToast("卡券已经使用过了");
            return;
        }
        if (typeState == -1) {
            LogUtil.showToast("卡券已过期");
            return;
        }
        if (typeState == 0) {
            if (StringUtil.notNull(url)) {
                WodeKabaoWebviewAct.openHuodong(mActivity, url);
                return;
            }
            MessageDialogUtil.showMessageCenter(mActivity, "确认使用卡券", "取消", "确定", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int index) {
                    // Only index 3 sends the request; any other index leaves the card untouched.
                    if (index == 3) {
                        showProgressDialog("正在提交请求");
                        BackgroundThreadUtil.execute(() -> {
                            BaseResponse response = WodeService.useCard(cardId);
                            String err = null;
                            // Error text is chosen as follows: a null response gives 网络异常, a
                            // non-zero errcode with a null errmsg also gives 网络异常, and otherwise
                            // errmsg is shown.
                            if (response == null || response.errcode != 0) {
                                err = response == null ? "网络异常" : response.errmsg != null ? response.errmsg : "网络异常";
                            }
                            // Copied into an effectively final local so the posted lambda can read
                            // it.
                            String finalErr = err;
                            HandlerUtil.post(() -> {
                                hideProgressDialog();
                                if (finalErr != null) {
                                    LogUtil.showToast(finalErr);
                                    return;
                                }
                                LogUtil.showToast("卡券使用成功");
                                // Item 1 is the 已使用 page, because views were added in the order
                                // type 0, type 1, type -1; the view then switches there before
                                // every page reloads.
                                tabViewPagerHelp.viewPager.setCurrentItem(1);
                                flushAll();
                            });
                        });
                    }
                }
            });
        }

    }

    @Override
    public void initView() {
        super.initView();
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);

        CommModuleHelp.setBackSec(helpTitleView.vTitle);
        CommModuleHelp.setBackSec(tabViewPagerHelp.tabLayout);
        helpTitleView.textViewTitle.setText("我的卡包");

        UmengHelp.event(mActivity, "我的卡包");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.onBackPressed());
        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);

        // Unselected tab titles use the hint color and the selected tab uses black, with a 24dp
        // accent indicator under it.
        int normalColor = mActivity.getResources().getColor(R.color.txt_hint);
        int selectColor = mActivity.getResources().getColor(R.color.txt_black);
        tabViewPagerHelp.tabLayout.setTabTextColors(normalColor, selectColor);
        tabViewPagerHelp.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));

        // Read before the pages are built, so the type 0 page sees the value on its first load.
        isFromFuwuka = getIntent().getBooleanExtra("fromFuwuKa", false);

        ArrayList views = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        // Construction order differs from tab order. Only the views/titles lists below decide
        // positions: 0 holds type 0, 1 holds type 1, and 2 holds type -1. Each title matches
        // getTypeStateStr of its type.
        viewYouhuiYiyong = new ViewYouhui(1);
        viewYouhuiKeyong = new ViewYouhui(0);
        viewYouhuiGuoqi = new ViewYouhui(-1);
        views.add(viewYouhuiKeyong);
        titles.add("未使用");

        views.add(viewYouhuiYiyong);
        titles.add("已使用");
        views.add(viewYouhuiGuoqi);
        titles.add("已失效");

        // The views and titles lists must stay the same length and order so each tab label sits
        // over its own page.
        tabViewPagerHelp.setViews(views, titles);

        centerFuwuKaPayDialog = new CenterFuwuKaPayDialog(mActivity);
    }

    /**
     * Holds the card picked for transfer between zhuanZeng and onActivityResult. While it is null,
     * a returned result does nothing.
     */
    private YouhuiQuanMode selectMode;

    /**
     * Remembers the card before leaving the screen, because the choice made in SelectAllHaoyouAct
     * comes back later through onActivityResult.
     */
    private void zhuanZeng(YouhuiQuanMode mode) {
        selectMode = mode;
        SelectAllHaoyouAct.openSingle(mActivity, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result carries only a cache key; the selected list is fetched from MemCacheUtil with
        // it, and only its first entry is used.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String key = data.getStringExtra("key");
            if (key != null) {
                ArrayList<CharBaseSelectMode> list = (ArrayList<CharBaseSelectMode>) MemCacheUtil.getData(key);
                if (list != null && list.size() > 0 && selectMode != null) {
                    MessageDialogUtil.showMessageCenter(mActivity,
                            "确认将" + selectMode.name + "赠送给" + list.get(0).getName(),
                            "取消", "赠送", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int index) {
                            // As in useCard, only index 3 sends the request.
                            if (index == 3) {
                                LogUtil.showToast("已发送请求");
                                BackgroundThreadUtil.execute(() -> {
                                    // The first selected entry's id and the remembered card's id
                                    // are passed, in that order, to reSendCard.
                                    BaseResponse response = WodeService.reSendCard(list.get(0).getId(), selectMode.id);
                                    if (response != null && response.errcode == 0) {
                                        LogUtil.showToast("转赠成功");
                                        // Only the reload is posted back with HandlerUtil, since
                                        // flushAll touches the pages' views; the toasts are shown
                                        // straight from the background task.
                                        HandlerUtil.post(() -> flushAll());
                                    } else {
                                        // A null response shows 网络异常; otherwise the server's
                                        // errmsg is shown as it comes.
                                        LogUtil.showToast(response == null ? "网络异常" : response.errmsg);
                                    }

                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Every return to this screen resets the page counters of all three tabs and reloads them.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        flushAll();
    }

    /**
     * One tab page. It owns its page counter, its card list and its list helper, and reads the
     * outer activity's isFromFuwuka, selectMode path and dialog.
     */
    public class ViewYouhui extends ProjBaseView {
        /**
         * One-based page number for getCardList. loadMore raises it, refresh and flushAll set it
         * back to 1, and a failed load-more lowers it again.
         */
        public int page = 1;
        /**
         * Tab type code (0, 1 or -1). It is sent to the server, passed to useCard, and checked in
         * convert to pick row content.
         */
        int type;
        /**
         * The same list instance is handed to setAdataer, so clearing or appending here and then
         * calling notifyDataSetChanged updates the rows.
         */
        ArrayList<YouhuiQuanMode> dataList = new ArrayList<>();
        BaseRecyclerViewHelp recyclerViewHelp;

        @Override
        public boolean addChange() {
            return false;
        }

        public ViewYouhui(int type) {
            super(WodeKabaoAct.this.mActivity);
            this.type = type;
        }

        /**
         * Does nothing until initView has created recyclerViewHelp.
         */
        public void flushData() {
            if (recyclerViewHelp == null) {
                return;
            }
            // Only a load-more shows the bottom loading view; a first-page load shows none.
            if (page > 1) {
                recyclerViewHelp.showLoadMore();
            }
            BackgroundThreadUtil.execute(() -> {
                BaseResponse response = WodeService.getCardList(type, page);
                String err = null;
                // The list and canLoadMore change on the main thread, inside the posted task. On
                // failure the list is left as it was, and page is stepped back after a failed
                // load-more.
                if (response == null || response.errcode != 0) {
                    err = response == null ? "网络异常" : response.errmsg != null ? response.errmsg : "网络异常";
                }
                String finalErr = err;
                HandlerUtil.post(() -> {
                    recyclerViewHelp.hideLoad();
                    if (finalErr != null) {
                        // Rolls back the increment made by loadMore, so the next scroll retries
                        // the same page. For example, a failed request for page 3 leaves page at
                        // 2.
                        if (page > 1) {
                            page--;
                        }
                        LogUtil.showToast(finalErr);
                        return;
                    }
                    // Page 1 replaces the list, so a refresh does not duplicate rows; later pages
                    // append.
                    if (page == 1) {
                        dataList.clear();
                    }
                    if (response.data == null || ((ArrayList) response.data).size() == 0) {
                        recyclerViewHelp.canLoadMore = false;
                    } else {
                        // More pages are requested only when this page returned at least 20 cards.
                        // With 20 cards canLoadMore stays true; with 19 it turns false. A last
                        // page of exactly 20 leads to one more request, which comes back empty and
                        // sets canLoadMore to false.
                        recyclerViewHelp.canLoadMore = ((ArrayList) response.data).size() >= 20;
                        dataList.addAll((ArrayList) response.data);
                    }
                    loadOver();
                    // The flag is cleared only by the type 0 page, and only once it holds at least
                    // one card.
                    if (type == 0 && isFromFuwuka && dataList.size() > 0) {
                        isFromFuwuka = false;
                    }
                });
            });
        }

        @Override
        public View getView() {
            return getInflaterView(R.layout.layout_receview);
        }

        @Override
        public void initView(View parentView) {
            CommModuleHelp.setBackSec(parentView.findViewById(R.id.act_rootview));
            // loadMore raises page before fetching, and flushData depends on that order for its
            // page > 1 checks.
            recyclerViewHelp = new BaseRecyclerViewHelp((SwipeRefreshLayout) parentView.findViewById(R.id.SwipeRefreshLayout),
                    (RecyclerView) parentView.findViewById(R.id.RecyclerView),
                    parentView.findViewById(R.id.view_load_more)) {
                @Override
                public void loadMore() {
                    page++;
                    flushData();
                }

            };
            recyclerViewHelp.initView(mActivity);
            recyclerViewHelp.setNulldataHelp(new NulldataHelp(null, null, parentView.findViewById(R.id.nulldata)));
            // The empty-data view is disabled, so it takes no taps.
            recyclerViewHelp.nulldataHelp.layoutView.setEnabled(false);

            // Flips the card's isOpen and redraws. convert reads isOpen to show or hide the tip
            // layout and to set the tip button's selected state.
            View.OnClickListener onClickListener = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    if (mode != null) {
                        mode.isOpen = !mode.isOpen;
                        recyclerViewHelp.notifyDataSetChanged();
                    }
                }
            };

            View.OnClickListener sendClickListener = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    // Transfer is allowed when giftLeftCount is positive or exactly -1; 0 or any
                    // other negative value ignores the tap.
                    if (mode != null && (mode.giftLeftCount > 0 || mode.giftLeftCount == -1)) {
                        // 能转赠
                        zhuanZeng(mode);
                    }
                }
            };

            View.OnClickListener onClickListener1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    if (mode != null) {
                        // RECHARGE cards show the pay dialog first, and useCard runs only from its
                        // callback; every other card type goes straight to useCard with this tab's
                        // type.
                        if (mode.cardType.equals("RECHARGE")) {
                            centerFuwuKaPayDialog.showDialog(mode, () -> {
                                useCard(type, mode.cardType, mode.id, mode.url);
                            }, mActivity.newRootView);
                        } else {
                            useCard(type, mode.cardType, mode.id, mode.url);
                        }
                    }
                }
            };

            // Green marks the time line on the type 0 tab and orange on the type 1 tab; the type
            // -1 branches leave the text color as it is.
            final int color_green = Color.parseColor("#00A3A3");
            final int color_org = Color.parseColor("#DC7600");
            recyclerViewHelp.setAdataer(dataList,
                    new SimpleDelegationAdapter<YouhuiQuanMode>(R.layout.item_youhuiquan) {
                        @Override
                        public void convert(BaseRecyclerHolder.ViewHelp helper, YouhuiQuanMode mode, int position) {
                            TextView textViewName = helper.getView(R.id.item_youhui_tv_name);
                            TextView textViewTime = helper.getView(R.id.item_youhui_tv_time);
                            TextView tvDay1 = helper.getView(R.id.item_youhui_tv_day_info1);
                            TextView tvDay = helper.getView(R.id.item_youhui_tv_day);
                            TextView tvDay2 = helper.getView(R.id.item_youhui_tv_day_info2);
                            TextView tvSendClick = helper.getView(R.id.item_youhui_tv_send_click);
                            View tipLayout = helper.getView(R.id.item_youhui_tv_tiplayout);
                            String stateStr = getTypeStateStr(type);
                            helper.setText(R.id.item_youhui_tv_state, stateStr);
                            View stateLayout = helper.getView(R.id.item_youhui_lv_state);

                            TextView tipTVClick = helper.getView(R.id.item_youhui_tv_tip_click);
                            // RESERVATION rows hide the money block and the tip text. On the type
                            // 0 tab they show the open button, which still leads through useCard,
                            // where RESERVATION returns at once.
                            if (mode.cardType != null && mode.cardType.equals(
                                    "RESERVATION")) {
                                textViewName.setText(mode.name);
                                if (type == 0) {
                                    if (mode.giftLeftCount > 0 || mode.giftLeftCount == -1) {
                                        // 能转赠
                                        tvSendClick.setVisibility(View.VISIBLE);
                                    } else {
                                        tvSendClick.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvSendClick.setVisibility(View.GONE);
                                }
                                helper.getView(R.id.item_youhui_layout_money).setVisibility(View.GONE);
                                tvDay1.setText("");
                                tipLayout.setVisibility(mode.isOpen ? View.VISIBLE : View.GONE);
                                tvSendClick.setOnClickListener(sendClickListener);
                                tvSendClick.setTag(mode);

                                View tvOpenClick = helper.getView(R.id.item_youhui_tv_open_click);
                                tvOpenClick.setVisibility(View.GONE);
                                tvOpenClick.setTag(mode);
                                tvOpenClick.setOnClickListener(onClickListener1);

                                if (type == 0) {
                                    tvOpenClick.setVisibility(View.VISIBLE);
                                    stateLayout.setEnabled(true);
                                } else {
                                    stateLayout.setEnabled(false);
                                    // On the used and expired tabs the state badge is disabled;
                                    // only the expired tab also marks it selected, so the two tabs
                                    // can draw different states.
                                    stateLayout.setSelected(type == -1);
                                }

                                // tip

                                View layoutShouming = helper.getView(R.id.layout_shouming);
                                TextView tvTip = helper.getView(R.id.item_youhui_tv_tip);
                                tvTip.setVisibility(View.GONE);

                                if (type == 0) {
                                    layoutShouming.setVisibility(View.VISIBLE);
                                    tipTVClick.setVisibility(View.GONE);
                                } else {
                                    layoutShouming.setVisibility(View.GONE);
                                }
                                if (type == 0) {
                                    textViewTime.setTextColor(color_green);
                                    // On the type 0 tab, RESERVATION rows show the card's notice
                                    // text as their time line rather than a date.
                                    textViewTime.setText(mode.notice);
                                } else if (type == 1) {
                                    textViewTime.setTextColor(color_org);
                                    if (StringUtil.notNull(mode.remark)) {
                                        // Used RESERVATION rows prefer the remark text and fall
                                        // back to the used time; they show an empty line when
                                        // neither is present.
                                        textViewTime.setText("使用期：" + mode.remark);
                                    } else {
                                        if (mode.usedtime != null) {
                                            textViewTime.setText("使用时间:" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(mode.usedtime)));
                                        } else {
                                            textViewTime.setText("");
                                        }
                                    }
                                } else {
                                    textViewTime.setText("过期时间：" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(mode.endtime)));
                                }
                                return;
                            }
                            textViewName.setText(mode.name);
                            if (type == 0) {
                                if (mode.giftLeftCount > 0 || mode.giftLeftCount == -1) {
                                    // 能转赠
                                    tvSendClick.setVisibility(View.VISIBLE);
                                } else {
                                    tvSendClick.setVisibility(View.GONE);
                                }
                            } else {
                                tvSendClick.setVisibility(View.GONE);
                            }
                            // The amount block appears only when both money and unit are non-null;
                            // if either is missing the whole block is hidden.
                            if (mode.money == null || mode.unit == null) {
                                helper.getView(R.id.item_youhui_layout_money).setVisibility(View.GONE);
                            } else {
                                helper.getView(R.id.item_youhui_layout_money).setVisibility(View.VISIBLE);
                                tvDay2.setText(mode.unit);
                                tvDay.setText(CommModuleHelp.getDoubleStr(mode.money.doubleValue()));
                            }
                            tvDay1.setText("");
                            tipLayout.setVisibility(mode.isOpen ? View.VISIBLE : View.GONE);
                            tvSendClick.setOnClickListener(sendClickListener);
                            tvSendClick.setTag(mode);

                            View tvOpenClick = helper.getView(R.id.item_youhui_tv_open_click);
                            tvOpenClick.setVisibility(View.GONE);
                            tvOpenClick.setTag(mode);
                            tvOpenClick.setOnClickListener(onClickListener1);
                            // The open button shows only for RECHARGE cards on the type 0 tab; on
                            // every other row it stays hidden after the reset above.
                            if (mode.cardType != null && mode.cardType.equals(
                                    "RECHARGE") && type == 0) {
                                tvOpenClick.setVisibility(View.VISIBLE);
                            }
                            if (type == 0) {
                                stateLayout.setEnabled(true);
                            } else {
                                stateLayout.setEnabled(false);
                                stateLayout.setSelected(type == -1);
                            }

                            // 说明
                            View layoutShouming = helper.getView(R.id.layout_shouming);
                            // Set even when detail is empty, then shown only if it has text, so a
                            // recycled row never keeps an old detail.
                            helper.setText(R.id.item_youhui_tv_detail, mode.detail);
                            if (StringUtil.notNull(mode.detail)) {
                                helper.getView(R.id.item_youhui_tv_detail).setVisibility(View.VISIBLE);
                            } else {
                                helper.getView(R.id.item_youhui_tv_detail).setVisibility(View.GONE);
                            }
                            View tvTip = helper.getView(R.id.item_youhui_tv_tip);
                            if (type == 0) {
                                layoutShouming.setVisibility(View.VISIBLE);
                                tipTVClick.setSelected(mode.isOpen);
                                // The tip toggle is wired only on the type 0 tab; its selected
                                // state follows isOpen.
                                tipTVClick.setOnClickListener(onClickListener);
                                tipTVClick.setTag(mode);

                                if (StringUtil.notNull(mode.detail)) {
                                    layoutShouming.setVisibility(View.VISIBLE);
                                    tipTVClick.setVisibility(View.VISIBLE);
                                } else {
                                    tipTVClick.setVisibility(View.GONE);
                                    // The explanation block hides only when there is no detail and
                                    // both buttons were left hidden earlier in this same call. For
                                    // example, a non-RECHARGE card with giftLeftCount 0 and no
                                    // detail loses the whole block.
                                    if (tvOpenClick.getVisibility() == View.GONE && tvSendClick.getVisibility() == View.GONE) {
                                        layoutShouming.setVisibility(View.GONE);
                                    }
                                }

                                ((TextView) tvTip).setText(mode.notice);
                            } else {
                                layoutShouming.setVisibility(View.GONE);
                            }
                            if (type == 0) {
                                textViewTime.setTextColor(color_green);
                                // A null endtime means the card is shown as long-term valid
                                // instead of as a formatted date.
                                if (mode.endtime != null) {
                                    textViewTime.setText(
                                            "有效期: " + "至" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(
                                                    new Date(mode.endtime)));
                                } else {
                                    textViewTime.setText("有效期: 长期有效");
                                }
                            } else if (type == 1) {
                                ((TextView) tvTip).setText("");
                                textViewTime.setTextColor(color_org);
                                // Used cards show the remark when it has text, or else the used
                                // time; they show an empty line when neither is present.
                                if (StringUtil.notNull(mode.remark)) {
                                    textViewTime.setText(mode.remark);
                                } else {
                                    if (mode.usedtime != null) {
                                        textViewTime.setText("使用时间:" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(mode.usedtime)));
                                    } else {
                                        textViewTime.setText("");
                                    }
                                }
                            } else {
                                ((TextView) tvTip).setText("");
                                // Expired cards show their end time, or an empty line when endtime
                                // is null.
                                if (mode.endtime != null) {
                                    textViewTime.setText("过期时间：" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(mode.endtime)));
                                } else {
                                    textViewTime.setText("");
                                }
                            }
                        }
                    });
            // A pull to refresh resets to the first page, so flushData clears and refills the
            // list.
            recyclerViewHelp.swipeRefreshLayout.setEnabled(true);
            recyclerViewHelp.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    flushData();
                }
            });
            // The first load starts only after the adapter and listeners are set, so loadOver has
            // rows to refresh. Until this initView runs, flushAll calls for this page have no
            // effect.
            flushData();
        }

        /**
         * Runs only after a successful load and shows the empty-data view when the list ends up
         * with no cards.
         */
        public void loadOver() {
            recyclerViewHelp.showNullData(dataList.size() == 0);
            recyclerViewHelp.notifyDataSetChanged();
        }
    }

}
