/*
 * Shows another user's profile page: a header with avatar, name, counts and action buttons, above
 * a tabbed pager holding one posts fragment. Before launch, the profile object is put in an
 * in-memory cache under key_infodata, and the user id and entry source go in the intent. initData
 * reads them, builds CommHead and ViewPageHelp, and then calls setDataView, which fills the header
 * and, for role 1, sets up the extra doctor views once. On each onRestart the profile is fetched
 * again on a background thread, and setDataView runs on the main thread with the new data.
 * CommHead owns the header views and sends all their clicks through one listener.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.content.Context;
import android.content.Intent;
import android.mywidget.TabLayout;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.BaseFragment;
import com.comm.androidview.activity.ImageZoomInActivity;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.wode.WodeDongtaiAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.HaoYouMainPageInfo;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.YishengPageViewHelpBase;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.wxapi.WXHelp;
import com.rentarex.WodeService;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * Layout and lifecycle come from BaseActHelp: getLayoutId supplies the scrolling layout, and
 * initData and initView set up data and views.
 */
public class UserMainPageAct extends BaseActHelp {

    //=============================================init====start=============================================
    public static final String key_infodata = "UserMainPageAct_HaoYouMainPageInfo";

    /**
     * Set again from role == 1 on every setDataView call, so this starting value is replaced
     * before any branch reads it.
     */
    private boolean isDoctor = true;

    private CommHead commHead;
    /**
     * Stays null until the first doctor profile is shown. Once set, later refreshes skip building
     * it again, because each ViewStub can be inflated only once.
     */
    private YishengPageViewHelpBase yishengPageViewHelp;
    private ViewPageHelp viewPageHelp;

    private HaoYouMainPageInfo mainPageInfo;


    private String uid, userfrom; //userfrom 哪里进入的
    private String uHead, uname;

    @Override
    public int getLayoutId() {
        return R.layout.user_mainpage_scroll;
    }

    @Override
    public void initData() {
        // The profile must already be in the cache, put there by open(); without it the page has
        // nothing to render and closes at once.
        mainPageInfo = (HaoYouMainPageInfo) MemCacheUtil.getData(key_infodata);
        if (mainPageInfo == null) {
            finish();
            return;
        }
        uid = getIntent().getStringExtra("id");
        // The id is needed by the posts tab, refresh, follow, chat and share, so a missing "id"
        // extra also ends the page.
        if (uid == null) {
            mActivity.finish();
            return;
        }
        userfrom = getIntent().getStringExtra("from");
        // Entries that give no source are treated as coming from search.
        if (userfrom == null) {
            userfrom = "SEARCH";
        }

        // Order matters: setDataView calls commHead.setData, and ViewPageHelp reads uid, so both
        // helpers are built only after uid is known and before setDataView runs.
        commHead = new CommHead();

        viewPageHelp = new ViewPageHelp();

        setDataView();

        //消息是否存在
        HandlerUtil.HandlerCallback callback = HandlerUtil.getCallback();
        // Registers a handler under this page's handlerMsgKey for the "msg_data_noexist" message;
        // the handler reads the posted data as a String user id.
        callback.init(handlerMsgKey, "msg_data_noexist", () -> {
            String vuid = (String) callback.getData();
        });
        HandlerUtil.regCallback(callback);
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarTransparent(mActivity);
        UmengHelp.event(mActivity, "个人主页");
        // The finish message name is built from the fully qualified class name, giving "msg_" +
        // the class name + "_finish", and is registered with this page's handler key through
        // BaseAct.regMsgFinish.
        String msgFinish = "msg_" + this.getClass().getName() + "_finish";
        BaseAct.regMsgFinish(mActivity, handlerMsgKey, msgFinish);

        View v1 = findViewById(R.id.hide_bottom1);
        View v2 = findViewById(R.id.hide_bottom2);
        // Two bottom spacer views follow the navigation bar. They are shown only when the bar is
        // visible and its bottom inset is above zero; a hidden bar or a 0 inset hides both. The
        // insets are returned unchanged, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mActivity.getWindow().getDecorView(), (view, windowInsetsCompat) -> {
            boolean isShowing = windowInsetsCompat.isVisible(WindowInsetsCompat.Type.navigationBars());
            int btnMN = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

            if (isShowing && btnMN > 0) {
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);

            } else {
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
            }
            return windowInsetsCompat;
        });

    }



    @Override
    public boolean setFullScr() {
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the info editor opened from tvMyinfo, reloads
        // the profile so the counts and buttons match the server again.
        loadUserinfo();
    }

    private void loadUserinfo() {
        //异步请求
        BackgroundThreadUtil.execute(() -> {
            BaseResponse bs = WodeService.getHaoyouMainpage(uid);
            HandlerUtil.post(() -> {
                if (bs != null && bs.data != null) {
                    mainPageInfo = (HaoYouMainPageInfo) bs.data;
                    setDataView();
                }
            });
        });
    }

    /**
     * The profile is passed through MemCacheUtil, not the intent, so it must be cached here before
     * BaseAct.open. A later open replaces the same cache entry.
     */
    public static void open(Context mActivity, HaoYouMainPageInfo mainPageInfo, String uid, String from) {
        Intent intent = new Intent();
        intent.putExtra("id", uid);
        intent.putExtra("from", from);//上一层页面入口
        MemCacheUtil.putData(key_infodata, mainPageInfo);

        BaseAct.open(mActivity, UserMainPageAct.class, intent);
    }

    //=============================================init====end=============================================


    private void setDataView() {


        // Runs at start and after each refresh. The header is refilled every time, while the
        // doctor block below is built only once, because yishengPageViewHelp then stays non-null.
        isDoctor = (mainPageInfo.role == 1);
        uHead = mainPageInfo.avatar;
        uname = mainPageInfo.getShowName();
        commHead.setData();


        if (isDoctor) {
            commHead.helpTitleView.setTitle("医生详情");

            if (yishengPageViewHelp == null) {
                ViewStub geren_zhuye_layout_add = findViewById(R.id.geren_zhuye_layout_add);
                ViewStub viewstub = findViewById(R.id.viewstub);
                // Passes the two stubs and the hospital text view id to the doctor module. Its
                // hideAddFriend callback makes the add-friend button INVISIBLE, so it keeps its
                // space in the layout.
                yishengPageViewHelp = YishengModuleHelp.getInstance().getYishengPageViewHelpBase(mActivity, uid, uname, uHead,
                        geren_zhuye_layout_add, viewstub, R.id.userpage_tv_yiyuan, new YishengPageViewHelpBase.CallBack() {
                            @Override
                            public void hideAddFriend() {
                                commHead.tvHaoyou.setVisibility(View.INVISIBLE);
                            }
                        });
                // The view-count row is shown only for doctor profiles, at the time the doctor
                // block is first built.
                findViewById(R.id.lv_see_count).setVisibility(View.VISIBLE);
            }
            commHead.ivTopBg.setBackgroundResource(commHead.bgDoc);
        }
    }

    /**
     * Sets up the tab strip style and a single posts tab. Its fragment gets the viewed user's id
     * as the "userid" argument.
     */
    public class ViewPageHelp {
        private final ArrayList<String> titles;
        private final ArrayList<BaseFragment> views;

        private final HelpViewPager helpViewPager;


        public ViewPageHelp() {
            helpViewPager = new HelpViewPager(mActivity);
            int normalColor = mActivity.getResources().getColor(R.color.txt_hint);
            int selectedColor = mActivity.getResources().getColor(R.color.txt_black);
            int color = mActivity.getResources().getColor(R.color.colorAccent);

            helpViewPager.tabLayout.setTabTextColors(normalColor, selectedColor);
            helpViewPager.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            helpViewPager.tabLayout.setTextSize(14);
            // The indicator width is 32dp converted to pixels for the current screen density.
            helpViewPager.tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mActivity, 32f));
            helpViewPager.tabLayout.setSelectedTabIndicatorColor(color);

            titles = new ArrayList<>();
            titles.add("动态");

            views = new ArrayList<>();
            BaseFragment f0 = new WodeDongtaiAct();
            Bundle b0 = new Bundle();
            b0.putString("userid", uid);
            f0.setArguments(b0);
            views.add(f0);

            Bundle b1 = new Bundle();
            b1.putString("docId", uid);

            // titles and views are parallel lists, so index 0 is the posts tab, which
            // scrollToDongtai selects.
            helpViewPager.setFragments(views, titles);

        }

    }

    /**
     * Holds the collapsing header's views. It is built once in initData, and setData refreshes
     * those views from mainPageInfo on each setDataView call.
     */
    public class CommHead {

        final int bgBase = R.mipmap.img_doctor_back_gree;
        final int bgDoc = bgBase;
        public AppBarLayout mAppBarLayout;
        public View toolBar;

        public HelpTitleView helpTitleView;
        public ImageView ivTopBg;//bg

        public ImageView ivHead, ivQrcode;
        public TextView tvName, tvVipName, tvYiyuan, tvMyinfo, tvHaoyou, tvChat, tvGuanzhu;

        public TextView tvCountFans, tvCountGuanzhu, tvCountDongtai;

        public View vFans, vGuanzhu, vDongtai;



        public CommHead() {

            mAppBarLayout = findViewById(R.id.app_bar);
            toolBar = findViewById(R.id.collapsing_toolbar);

            helpTitleView = new HelpTitleView(mActivity);
            helpTitleView.setTitle("");
            ivTopBg = findViewById(R.id.userpage_title_bg);

            ivQrcode = findViewById(R.id.userpage_tv_qrcode);
            tvMyinfo = findViewById(R.id.userpage_tv_updateinfo);
            tvGuanzhu = findViewById(R.id.userpage_tv_guanzhu);
            tvHaoyou = findViewById(R.id.userpage_tv_haoyou);
            tvChat = findViewById(R.id.userpage_tv_chat);


            tvName = findViewById(R.id.userpage_tv_name);
            tvVipName = findViewById(R.id.userpage_tv_vipname);
            tvYiyuan = findViewById(R.id.userpage_tv_yiyuan);

            tvCountDongtai = findViewById(R.id.geren_zhuye_tv_count_dongtai);
            tvCountFans = findViewById(R.id.geren_zhuye_tv_count_fensi);
            tvCountGuanzhu = findViewById(R.id.geren_zhuye_tv_count_guanzhu);
            ivHead = findViewById(R.id.userpage_iv_head);

            vFans = findViewById(R.id.geren_zhuye_v_fensi);
            vGuanzhu = findViewById(R.id.geren_zhuye_v_guanzhu);
            vDongtai = findViewById(R.id.geren_zhuye_v_dongtai);

            // Add-friend starts hidden; setData decides from the friend flag whether it appears.
            tvHaoyou.setVisibility(View.GONE);
            // A single delayed-click listener covers all eleven views passed after it and tells
            // them apart by identity. Actions guarded by isLogin(mActivity, true) run only when
            // that call returns true.
            BaseActHelp.addClick(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    if (v == helpTitleView.imageViewTitleRight) {
                        showShare();
                    } else if (v == helpTitleView.imageViewTitleLeft)
                        UserMainPageAct.this.finish();
                    else if (v == tvGuanzhu) {
                        if (LoginUserData.isLogin(mActivity, true)) {
                            guanzhu();
                        }
                    } else if (v == ivHead) {
                        if (uHead != null) {
                            ImageZoomInActivity.open(uHead, mActivity);
                        }
                    } else if (v == tvMyinfo) {
                        if (LoginUserData.isLogin(mActivity, true)) {
                            WodeModuleHelp.getInstance().openWodeInfoAct(mActivity);
                        }
                    } else if (v == ivQrcode) {
                        if (LoginUserData.isLogin(mActivity, true)) {
                            WodeModuleHelp.getInstance().openWodeQrocdeAct(mActivity);
                        }
                    } else if (v == tvHaoyou) {
                        if (LoginUserData.isLogin(mActivity, true)) {
                            ChatModuleHelp.getInstance().showAddfriend(mActivity, uid, uname, uHead, "SEARCH");
                        }
                    } else if (v == tvChat) {
                        if (LoginUserData.isLogin(mActivity, true)) {
                            ChatModuleHelp.getInstance().openChat(mActivity, uid, uname);
                        }
                    } else if (v == vDongtai) {
                        scrollToDongtai();
                    } else if (v == vFans) {
                        UserFansGuanzhuAct.openByFans(mActivity, mainPageInfo.gender, uid);
                    } else if (v == vGuanzhu) {
                        UserFansGuanzhuAct.openByGuanzhu(mActivity, mainPageInfo.gender, uid);
                    }
                }
            }, helpTitleView.imageViewTitleRight, helpTitleView.imageViewTitleLeft, tvGuanzhu, ivHead, tvMyinfo, ivQrcode, tvChat, tvHaoyou,
                    vDongtai, vFans, vGuanzhu);

            // Hides follow when the viewer owns this profile. Login is checked first, so
            // getLoginUUID is read only for a logged-in viewer; setData later sets this button
            // again from mainPageInfo.me.
            if (LoginUserData.isLogin(mActivity, false)) {
                if (LoginUserData.getLoginUUID(mActivity).equals(uid)) {
                    tvGuanzhu.setVisibility(View.GONE);
                }
            }

        }

        //转发
        public void showShare() {

            if (sexSelectDialog == null) {
                sexSelectDialog = new BottomSelectDialog(mActivity, new BottomSelectDialog.OnItemSelect() {
                    @Override
                    public void select(int index) {
                        if (index == 0) {
                            WXHelp.shareWeb(mActivity, "qlz_share", "https://app.example/u/" + uid,
                                    uname + "的主页", "", false);

                        } else if (index == 1) {//朋友圈
                            WXHelp.shareWeb(mActivity, "qlz_share", "https://app.example/u/" + uid,
                                    uname + "的主页", "", true);
                        }
                    }
                });
                sexSelectDialog.setTitle("分享");
            }
            // The order of sexItems2 must match the index checks above: entry 0 is the chat share
            // and entry 1 is Moments.
            sexSelectDialog.showDialog(sexItems2, mActivity.newRootView);
        }

        String[] sexItems2 = new String[]{"分享至微信好友", "分享至朋友圈",};
        private BottomSelectDialog sexSelectDialog;

        public void scrollToDongtai() {
            // Collapses the app bar by setting its behavior offset to minus the toolbar height, so
            // a 600px toolbar gives -600, and then selects tab 0. If the bar's behavior is not an
            // AppBarLayout.Behavior, nothing happens.
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                int offset = -toolBar.getHeight();
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(offset);
                UserMainPageAct.this.viewPageHelp.helpViewPager.viewPager.setCurrentItem(0);
            }
        }

        /**
         * uHead and uname must already come from mainPageInfo, which setDataView sets first. The
         * buttons are reset to hidden and then chosen: your own page shows edit-info and QR code,
         * while another user's page shows follow, plus chat if you are friends or add-friend if
         * not.
         */
        public void setData() {

            CommModuleHelp.showHead(uHead, ivHead);
            tvName.setText(uname);

            if (mainPageInfo != null) {

                if (StringUtil.notNull(mainPageInfo.vipName)) {
                    // With a VIP name the title becomes name·vip; for example, name A with vipName
                    // B shows "A·B".
                    tvName.setText(uname + "·" + mainPageInfo.vipName);
                }
                tvVipName.setVisibility(View.GONE);
                tvYiyuan.setText("");
                tvChat.setVisibility(View.GONE);
                tvHaoyou.setVisibility(View.GONE);

                if (mainPageInfo.me) {
                    tvGuanzhu.setVisibility(View.GONE);

                    tvMyinfo.setVisibility(View.VISIBLE);
                    ivQrcode.setVisibility(View.VISIBLE);
                } else {
                    tvGuanzhu.setVisibility(View.VISIBLE);

                    tvMyinfo.setVisibility(View.GONE);
                    ivQrcode.setVisibility(View.GONE);

                    if (mainPageInfo.friend) {
                        tvChat.setVisibility(View.VISIBLE);
                    } else {
                        tvHaoyou.setVisibility(View.VISIBLE);
                    }
                }

                //非医生就是个用户
                if (mainPageInfo.role != 1) {
                    // Non-doctor profiles get the personal background image here; doctors get
                    // theirs from bgDoc in setDataView.
                    ivTopBg.setImageResource(R.mipmap.img_bg_userpage_geren);
                }

                // The selected state and the label both come from the follow flag, so the button's
                // look and text stay in step.
                tvGuanzhu.setSelected(mainPageInfo.follow);
                tvGuanzhu.setText(mainPageInfo.follow ? "已关注" : "关注");

                // Appending "" turns each count into text; passing a bare int to setText would be
                // read as a string resource id.
                tvCountGuanzhu.setText(mainPageInfo.followCount + "");
                tvCountFans.setText(mainPageInfo.fansCount + "");
                tvCountDongtai.setText(mainPageInfo.articleCount + "");
            }

        }

        /**
         * The follow state is toggled at once. The server call runs on a background thread and its
         * result is not awaited, while the local flag, ZixunService.changeGuanZhu and the button
         * switch immediately. Two taps return to the starting state.
         */
        private void guanzhu() {
            if (LoginUserData.isLogin(mActivity, true) && mainPageInfo != null) {
                BackgroundThreadUtil.execute(() -> {
                    ZixunService.sendGuanzhu(uid);
                });
                mainPageInfo.follow = !mainPageInfo.follow;
                ZixunService.changeGuanZhu(uid, mainPageInfo.follow);
                tvGuanzhu.setSelected(mainPageInfo.follow);
                tvGuanzhu.setText(mainPageInfo.follow ? "已关注" : "关注");
            }
        }
    }

}
