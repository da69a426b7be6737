/*
 * Shows the user's service cards in three tabs (unused, used and expired) under a header that
 * reports whether the user's own card period has run out. initView builds the header from the
 * cached login account and creates one ViewYouhui page per tab. Each page fetches its cards from
 * YewuYuanService a page at a time on a background thread and applies the reply on the main
 * thread. From the unused tab a card can be used, through CenterFuwuKaPayDialog and useCard, or
 * gifted, through zhuanZeng, a friend picker and onActivityResult. selectMode carries the card
 * chosen for gifting across that picker round trip, and flushAll reloads all three tabs from page
 * one after a use, a gift or a restart.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.mywidget.TabLayout;
import android.view.View;
import android.widget.ImageView;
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
import com.lanrazo.new_pedicure.activity.wode.WodeKabaoWebviewAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.CenterFuwuKaPayDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.mode.YouhuiQuanMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.UserService;
import com.rentarex.WodeService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;
import java.util.Date;

/**
 * Tab pager activity whose head layout, supplied by getHeadLayout, sits above the pager and holds
 * the card status views that showUserInfo updates.
 */
public class FuwuKaListAct extends ProjViewpageAct
{

    /**
     * Opens the list without the fromFuwuKa extra, so initView hides the v_head view.
     */
    public static final void open(Context context)
    {
        BaseAct.open(context, FuwuKaListAct.class);
    }

    /**
     * Opens the list with fromFuwuKa set to true, which keeps the v_head view visible and sets
     * isFromFuwuka.
     */
    public static final void openFromFuwu(Context context)
    {
        Intent intent = new Intent();
        intent.putExtra("fromFuwuKa", true);
        BaseAct.open(context, FuwuKaListAct.class, intent);
    }

    /**
     * Supplies the header layout whose views initView later looks up by id.
     */
    @Override public int getHeadLayout()
    {
        return R.layout.fuwuka_list_head_layout;
    }

    @Override public void initView()
    {
        super.initView();
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);

        CommModuleHelp.setBackSec(helpTitleView.vTitle);
        CommModuleHelp.setBackSec(tabViewPagerHelp.tabLayout);
        helpTitleView.textViewTitle.setText("服务卡包");
        UmengHelp.event(mActivity, "服务卡包");

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.onBackPressed());

        // The page index indicator is hidden, so only the tab bar shows the current page.
        tabViewPagerHelp.viewPageIndex.setVisibility(View.GONE);
        int color_hint = mActivity.getResources().getColor(R.color.txt_hint);
        int color_focus = mActivity.getResources().getColor(R.color.txt_black);
        tabViewPagerHelp.tabLayout.setTabTextColors(color_hint, color_focus);
        tabViewPagerHelp.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabViewPagerHelp.tabLayout.setTextSize(14);
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 24.0f));
        tabViewPagerHelp.tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorAccent));


        // Read here so that the v_head visibility check at the end of this method can use it.
        isFromFuwuka = getIntent().getBooleanExtra("fromFuwuKa", false);

        ArrayList<ProjBaseView> viewList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        // Each page is built with its list type, which is sent to the server and decides how rows
        // are drawn: 0 for unused, 1 for used and -1 for expired. The add order below fixes the
        // tab order as unused, used, expired, so tab index 1 is the used tab that useCard switches
        // to.
        viewYouhuiYiyong = new ViewYouhui(1);
        viewYouhuiKeyong = new ViewYouhui(0);
        viewYouhuiGuoqi = new ViewYouhui(-1);
        viewList.add(viewYouhuiKeyong);
        titleList.add("未使用");
        viewList.add(viewYouhuiYiyong);
        titleList.add("已使用");
        viewList.add(viewYouhuiGuoqi);
        titleList.add("已失效");

        tabViewPagerHelp.setViews(viewList, titleList);


        // Registers a callback for the "Msg_getUserProfile" message under handlerMsgKey. It reads
        // the latest profile response and redraws the header only when both the response and its
        // data are present.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getUserProfile", () -> {
            BaseResponse<UserMyInfo> res = UserService.resGetUserProfile();
            if(null != res)
            {
                UserMyInfo userMyInfo = res.data;
                if(null != userMyInfo)
                {
                    showUserInfo(userMyInfo);
                }
            }
        });


        ImageView ivHead = findViewById(R.id.fuwuka_head_iv_head);
        TextView tvName = findViewById(R.id.fuwuka_head_tv_name);
        ivHeadBg = findViewById(R.id.fuwuka_head_iv_bg);
        layoutHeadNull = findViewById(R.id.fuwuka_head_layout_null);
        layoutHeadUse = findViewById(R.id.fuwuka_head_layout_use);
        tvKaNullTip = findViewById(R.id.fuwuka_null_tip);
        tvKaTime = findViewById(R.id.fuwuka_head_time);

        // Without a cached account the activity finishes and the header is left unfilled. The pay
        // dialog below is still created.
        UserMyInfo accountInfo = LoginUserData.getAccountInfo();
        if(null == accountInfo)
        {
            finish();
        }
        else
        {
            CommModuleHelp.showHead(accountInfo.avatar, ivHead);
            tvName.setText(accountInfo.getName());

            showUserInfo(accountInfo);
        }

        centerFuwuKaPayDialog = new CenterFuwuKaPayDialog(mActivity);

        // The v_head view stays visible only when the activity was opened with fromFuwuKa.
        if(!isFromFuwuka)
        {
            findViewById(R.id.v_head).setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between the two header layouts. The inactive layout is shown when the expiry text is
     * null or the expiry timestamp is already past. In that case a timestamp of 0 is shown as not
     * recharged, and any other timestamp as expired together with its expiry text. For example, a
     * timestamp one day in the past shows the expired tip and date. A timestamp one day ahead with
     * expiry text shows the active layout and the _n background.
     */
    private void showUserInfo(UserMyInfo userMyInfo)
    {
        if(null == userMyInfo)
        {
            return;
        }
        if(null == userMyInfo.userExpiretime || System.currentTimeMillis() > userMyInfo.userExpireTimestamp)
        {
            if(userMyInfo.userExpireTimestamp == 0)
            {
                tvKaTime.setText("未充值");
                tvKaNullTip.setText("请启用服务卡");
            }
            else
            {
                tvKaNullTip.setText("服务卡已到期");
                tvKaTime.setText(userMyInfo.userExpiretime);
            }
            layoutHeadNull.setVisibility(View.VISIBLE);
            layoutHeadUse.setVisibility(View.GONE);

            ivHeadBg.setImageResource(R.mipmap.img_fuwuka_head_bg_s);
        }
        else
        {
            tvKaTime.setText(userMyInfo.userExpiretime);
            layoutHeadNull.setVisibility(View.GONE);
            layoutHeadUse.setVisibility(View.VISIBLE);
            ivHeadBg.setImageResource(R.mipmap.img_fuwuka_head_bg_n);
        }
    }

    private ImageView ivHeadBg;
    private View layoutHeadNull;   private View layoutHeadUse;
    private TextView tvKaNullTip;   private TextView tvKaTime;
    private ViewYouhui viewYouhuiYiyong;
    private ViewYouhui viewYouhuiKeyong;
    private ViewYouhui viewYouhuiGuoqi;
    private boolean isFromFuwuka = false;

    /**
     * Maps a page type to its status label: -1 gives expired, 1 gives used, and every other value,
     * 0 included, gives unused.
     */
    public String getTypeStateStr(int cardState)
    {
        if(cardState == -1){
            return "已失效";
        }else if (cardState == 1){
            return "已使用";
        }else {
            return "未使用";
        }
    }

    /**
     * One tab page: a list of YouhuiQuanMode rows for a single card type, with pull-to-refresh and
     * load-more. page is the last page requested and starts at 1. dataList is the adapter's
     * backing list, and flushData changes both only inside its main-thread block.
     */
    public class ViewYouhui extends ProjBaseView
    {
        BaseRecyclerViewHelp recyclerViewHelp;
        public int page = 1;
        ArrayList<YouhuiQuanMode> dataList = new ArrayList<>();

        public ViewYouhui(int type)
        {
            super(FuwuKaListAct.this.mActivity);
            this.type = type;
        }

        /**
         * Card list type passed to the constructor. It is fixed for the life of the page and is
         * passed to both the list request and useCard.
         */
        int type;

        @Override public View getView()
        {
            return getInflaterView(R.layout.layout_receview);
        }

        /**
         * Builds the list helper, the shared click handlers and the row binder, then starts the
         * first load for the current page.
         */
        @Override public void initView(View view)
        {
            CommModuleHelp.setBackSec(view.findViewById(R.id.act_rootview));

            recyclerViewHelp = new BaseRecyclerViewHelp((SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout),
                    (RecyclerView) view.findViewById(R.id.RecyclerView),
                    view.findViewById(R.id.view_load_more))
            {
                // Advances to the next page before loading. If that load fails, flushData steps
                // page back, so the next scroll asks for the same page again.
                @Override public void loadMore()
                {
                    page++;
                    flushData();
                }
            };
            recyclerViewHelp.initView(mActivity);
            recyclerViewHelp.setNulldataHelp(new NulldataHelp(null, null, view.findViewById(R.id.nulldata)));
            recyclerViewHelp.nulldataHelp.layoutView.setEnabled(false);

            // Toggles the tapped card's expanded flag. The flag is stored on the model so it
            // survives row rebinding, and the list is redrawn so the tip layout in convert follows
            // it.
            OnClickDelayed clickListenerType = new OnClickDelayed()
            {
                @Override public void click(View v)
                {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    if(null != mode)
                    {
                        mode.isOpen = !mode.isOpen;
                        recyclerViewHelp.notifyDataSetChanged();
                    }
                }
            };

            // Gifting is allowed only when giftLeftCount is above zero or exactly -1. convert uses
            // the same test to show the send button.
            View.OnClickListener sendClickListener = new OnClickDelayed()
            {
                @Override public void click(View v)
                {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    if(null != mode)
                    {
                        if(mode.giftLeftCount > 0 || mode.giftLeftCount == -1)
                        {
                            FuwuKaListAct.this.zhuanZeng(mode);
                        }
                    }
                }
            };

            // Opens the pay dialog for the tapped card. The card is used only through the dialog's
            // callback, which passes this page's type so that useCard can turn away used or
            // expired cards.
            View.OnClickListener clickListenerUse = new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    YouhuiQuanMode mode = (YouhuiQuanMode) v.getTag();
                    if(null != mode)
                    {
                        centerFuwuKaPayDialog.showDialog(mode, () -> {
                            FuwuKaListAct.this.useCard(type, mode.cardType, mode.id, mode.url);
                        }, mActivity.newRootView);
                    }
                }
            };

            // Row text colors: green for the notice line on the unused tab, orange for the time
            // line on the used tab.
            int color_green = Color.parseColor("#00A3A3");
            int color_org = Color.parseColor("#DC7600");

            // Binds one row per card, with controls set by the tab type. The send button, the use
            // button, an enabled state label and the instructions layout appear only on the unused
            // tab, and the state label is marked selected only on the expired tab. Each row's card
            // is stored as the view tag, so the shared listeners can tell which card was tapped.
            recyclerViewHelp.setAdataer(dataList, new SimpleDelegationAdapter<YouhuiQuanMode>(R.layout.item_youhuiquan)
            {
                @Override public void convert(BaseRecyclerHolder.ViewHelp viewHelp, YouhuiQuanMode item, int position)
                {
                    ((TextView)viewHelp.getView(R.id.item_youhui_tv_name)).setText(item.name);
                    TextView tvTime = (TextView) viewHelp.getView(R.id.item_youhui_tv_time);
                    TextView tvDayInfo1 = (TextView) viewHelp.getView(R.id.item_youhui_tv_day_info1);
                    TextView tvDay = (TextView) viewHelp.getView(R.id.item_youhui_tv_day);
                    TextView tvDayInfo2 = (TextView) viewHelp.getView(R.id.item_youhui_tv_day_info2);
                    TextView tvSendClick = (TextView) viewHelp.getView(R.id.item_youhui_tv_send_click);
                    if(type == 0)
                    {
                        if(item.giftLeftCount > 0 || item.giftLeftCount == -1)
                        {
                            tvSendClick.setVisibility(View.VISIBLE);
                        }else{
                            tvSendClick.setVisibility(View.GONE);
                        }
                    }else{
                        tvSendClick.setVisibility(View.GONE);
                    }

                    // For every row, the money layout is hidden and the first day label is
                    // cleared.
                    viewHelp.getView(R.id.item_youhui_layout_money).setVisibility(View.GONE);
                    tvDayInfo1.setText("");
                    viewHelp.getView(R.id.item_youhui_tv_tiplayout).setVisibility(item.isOpen ? View.VISIBLE : View.GONE);

                    tvSendClick.setOnClickListener(sendClickListener);
                    tvSendClick.setTag(item);

                    View click = viewHelp.getView(R.id.item_youhui_tv_open_click);
                    click.setTag(item);
                    click.setOnClickListener(clickListenerUse);
                    viewHelp.setText(R.id.item_youhui_tv_state, getTypeStateStr(type));

                    View lv_state = viewHelp.getView(R.id.item_youhui_lv_state);
                    if(type == 0)
                    {
                        click.setVisibility(View.VISIBLE);
                        lv_state.setEnabled(true);
                    }else
                    {
                        click.setVisibility(View.GONE);
                        lv_state.setEnabled(false);
                        lv_state.setSelected(type == -1);
                    }

                    View layoutShuoming = viewHelp.getView(R.id.layout_shouming);
                    TextView tvTip = (TextView) viewHelp.getView(R.id.item_youhui_tv_tip);
                    tvTip.setVisibility(View.GONE);
                    if(type == 0)
                    {
                        layoutShuoming.setVisibility(View.VISIBLE);
                        ((TextView)viewHelp.getView(R.id.item_youhui_tv_tip_click)).setVisibility(View.GONE);
                    }else
                    {
                        layoutShuoming.setVisibility(View.GONE);
                    }

                    // The time line depends on the tab. Unused rows show the notice. Used rows
                    // show the remark as the usage period if it is set, otherwise usedtime as a
                    // date, otherwise nothing. Expired rows show endtime as the expiry date.
                    // usedtime and endtime are passed to Date as millisecond values.
                    if(type == 0)
                    {
                        tvTime.setTextColor(color_green);
                        tvTime.setText(item.notice);
                    }else if(type == 1)
                    {
                        tvTime.setTextColor(color_org);
                        if(StringUtil.notNull(item.remark))
                        {
                            tvTime.setText("使用期：" + item.remark);
                        }else if(null != item.usedtime)
                        {
                            tvTime.setText("使用时间:" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(item.usedtime)));
                        }else{
                            tvTime.setText("");
                        }
                    }else{
                        tvTime.setText("过期时间：" + SimpleDateFormatUtil.sdf_yyyydMMddd.format(new Date(item.endtime)));
                    }
                }
            });

            recyclerViewHelp.swipeRefreshLayout.setEnabled(true);
            // Pull-to-refresh restarts from page 1. flushData clears dataList only when the reply
            // arrives, so the old rows stay visible until then.
            recyclerViewHelp.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override public void onRefresh()
                {
                    page = 1;
                    flushData();
                }
            });
            flushData();
        }

        /**
         * Loads the current page. The page number is captured as reqPage so a late reply can be
         * compared with page. On success, page 1 replaces dataList and later pages are appended. A
         * reply of 20 or more rows leaves load-more on, and a shorter or empty reply turns it off.
         * For example, a page-2 reply with 20 rows keeps canLoadMore true, while one with 7 rows
         * sets it false.
         */
        public void flushData()
        {
            // Does nothing until initView has created the list helper, so a flushAll call that
            // comes earlier is skipped for this page.
            if(null == recyclerViewHelp)
            {
                return;
            }
            // Only loads beyond the first page show the load-more indicator.
            if(page > 1)
            {
                recyclerViewHelp.showLoadMore();
            }
            // The request runs off the main thread; dataList and canLoadMore are written on the
            // main thread, where the adapter reads them.
            final int reqPage = page;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<YouhuiQuanMode>> response = YewuYuanService.getFuwuCardList(type, reqPage);
                HandlerUtil.post(() -> {
                // A reply for a page that is no longer the current one is dropped.
                if(reqPage != page)
                {
                    return;
                }
                String errorMsg = null;
                if(null != response && response.errcode == 0)
                {
                    if(page == 1)
                    {
                        dataList.clear();
                    }
                    if(null == response.data || response.data.size() == 0)
                    {
                        recyclerViewHelp.canLoadMore = false;
                    }else{
                        recyclerViewHelp.canLoadMore = response.data.size() >= 20;
                        dataList.addAll(response.data);
                    }
                }else{
                    // On failure, a page beyond the first is given back so that the next load-more
                    // asks for it again. For example, if page 3 fails, page returns to 2 and the
                    // next scroll requests 3 again. dataList is left as it was.
                    if(page > 1)
                    {
                        page--;
                    }
                    // A reply without errmsg, or no reply at all, falls back to the generic
                    // network error text.
                    if(null != response)
                    {
                        errorMsg = response.errmsg;
                        if(errorMsg == null)
                        {
                            errorMsg = "网络异常";
                        }
                    }else{
                        errorMsg = "网络异常";
                    }
                }

                    // The load indicator is hidden on both success and failure.
                    recyclerViewHelp.hideLoad();
                    if(errorMsg != null)
                    {
                        LogUtil.showToast(errorMsg);
                    }else{
                        loadOver();
                        // After a successful load on the unused tab that returns at least one
                        // card, the fromFuwuKa flag is cleared.
                        if(type == 0 && FuwuKaListAct.this.isFromFuwuka && dataList.size() > 0)
                        {
                            FuwuKaListAct.this.isFromFuwuka = false;
                        }
                    }
                });
            });
        }

        /**
         * Shows the empty view when dataList has no rows, then redraws the list. It runs after
         * every successful load.
         */
        public void loadOver()
        {
            recyclerViewHelp.showNullData(dataList.size() == 0);
            recyclerViewHelp.notifyDataSetChanged();
        }

        /**
         * Always answers false to the base view.
         */
        @Override public boolean addChange()
        {
            return false;
        }
    }

    /**
     * Runs its checks in order. A card whose type is RESERVATION is ignored without a message. A
     * page type other than 0 gets a toast and stops. A card with a URL opens that URL in
     * WodeKabaoWebviewAct instead of calling the server. Only cards that pass all three checks are
     * sent to WodeService.useCard, with a progress dialog shown.
     */
    private void useCard(int type, String cardType, String cardId, String url)
    {
        if(null != cardType && cardType.equals("RESERVATION"))
        {
            return;
        }
        if(type != 0)
        {
            if(type == -1)
            {
                LogUtil.showToast("卡券已过期");
            }else if(type == 1)
            {
                LogUtil.showToast("卡券已经使用过了");
            }
            return;
        }

        if(StringUtil.notNull(url))
        {
            WodeKabaoWebviewAct.openHuodong(mActivity, url);
            return;
        }

        showProgressDialog("正在提交请求");
        // The request runs on a background thread, and the dialog and views are touched only in
        // the posted block.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = WodeService.useCard(cardId);
            String errorMsg = null;
            // A missing reply, or one without errmsg, becomes the generic network error text.
            if(null != res && res.errcode == 0)
            {
                errorMsg = null;
            }else
            {
                if(null != res)
                {
                    errorMsg = res.errmsg;
                    if(errorMsg == null)
                    {
                        errorMsg = "网络异常";
                    }
                }else{
                    errorMsg = "网络异常";
                }
            }

            String finalErrorMsg = errorMsg;
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if(finalErrorMsg != null)
                {
                    LogUtil.showToast(finalErrorMsg);
                }else{
                    // On success the profile is requested again and the pager moves to index 1,
                    // the used tab. All three tabs then reload from page 1, so the card leaves the
                    // unused list.
                    UserService.getUserProfile();
                    LogUtil.showToast("卡券使用成功");
                    tabViewPagerHelp.viewPager.setCurrentItem(1);
                    flushAll();
                }
            });
        });
    }

    /**
     * Card chosen for gifting. zhuanZeng sets it before the friend picker opens, and
     * onActivityResult reads it when the picker's result returns.
     */
    private YouhuiQuanMode selectMode;
    /**
     * Created once in initView and shared by the use buttons of every page.
     */
    private CenterFuwuKaPayDialog centerFuwuKaPayDialog;
    /**
     * Remembers the card, then opens the friend picker through SelectAllHaoyouAct.openSingle. The
     * picker's result comes back in onActivityResult.
     */
    private void zhuanZeng(YouhuiQuanMode mode)
    {
        selectMode = mode;
        SelectAllHaoyouAct.openSingle(mActivity, true);
    }

    /**
     * Resets every page to page 1 and reloads each one, so each reply replaces its page's list. It
     * is called after a use, after a gift and on restart.
     */
    public void flushAll()
    {
        viewYouhuiYiyong.page = 1;
        viewYouhuiKeyong.page = 1;
        viewYouhuiGuoqi.page = 1;
        viewYouhuiYiyong.flushData();
        viewYouhuiKeyong.flushData();
        viewYouhuiGuoqi.flushData();
    }

    /**
     * Handles the friend picker's result. The intent does not carry the chosen friends; it carries
     * a key, and the list is fetched from MemCacheUtil under that key. Only the first friend is
     * used. Nothing happens without a successful result, a key, a non-empty list and a remembered
     * card.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && null != data)
        {
            String key = data.getStringExtra("key");
            if(key == null)
            {
                return;
            }
            ArrayList<CharBaseSelectMode> list = (ArrayList<CharBaseSelectMode>) MemCacheUtil.getData(key);
            if(null != list && list.size() > 0 && null != selectMode)
            {
                // The confirmation text names the card and the friend. The gift request is sent
                // only when the dialog reports button value 3.
                MessageDialogUtil.showMessageCenter(mActivity, "确认将" + selectMode.name + "赠送给" + list.get(0).getName(),
                        "取消", "赠送", new ProjMsgDialog.OnClick()
                        {
                            @Override public void onClick(ProjMsgDialog dialog, int rightBtnNum)
                            {
                                if(rightBtnNum == 3)
                                {
                                    LogUtil.showToast("已发送请求");
                                    // The gift request runs off the main thread. On success, the
                                    // reload of all tabs is posted back to the main thread.
                                    BackgroundThreadUtil.execute(() -> {
                                        BaseResponse res = WodeService.reSendCard(list.get(0).getId(), FuwuKaListAct.this.selectMode.id);
                                        if(null != res && res.errcode == 0)
                                        {
                                            LogUtil.showToast("转赠成功");
                                            HandlerUtil.post(() -> {
                                                FuwuKaListAct.this.flushAll();
                                            });
                                        }else{
                                            LogUtil.showToast(null != res ? res.errmsg : "网络异常");
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    /**
     * Reloads all tabs each time the activity restarts after being stopped, so the lists are
     * fetched again from the server.
     */
    @Override public void onRestart()
    {
        super.onRestart();
        flushAll();
    }


}
