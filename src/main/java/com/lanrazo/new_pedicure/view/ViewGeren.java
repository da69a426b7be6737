/*
 * Builds the personal (我的) page: initView looks up the header views, wires their clicks through
 * one shared listener, runs init and registers a callback under "Msg_getUserProfile" that fills
 * the header. init sets up a RecyclerView whose ModeWode rows each hold a GridView of function
 * entries, with one AdapterMode kept per GridView. onResume chooses from the login state and the
 * cached account info whether to show cached data through setData, request a fresh profile, or
 * show the logged-out view. loadServerData fetches the function list in the background and refills
 * adapterList on the handler, skipping repeat fetches for the same uuid and role. haveFuce, set by
 * setFuceView and onResume, decides whether one fixed entry shows a tip badge.
 */
package com.lanrazo.new_pedicure.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.AppCommOpenUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.modify.AccountModifyAct;
import com.lanrazo.new_pedicure.activity.setting.SettingSystemAct;
import com.lanrazo.new_pedicure.activity.wode.WodePageAct;
import com.lanrazo.new_pedicure.activity.wode.WodeShoucangAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ModeWode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.util.ViewStateHelp;
import com.rentarex.UserService;

import com.calrano.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ViewGeren extends ProjBaseView {
    private ScrollView scrollView;
    private View vLayoutHead, loginViewNo, loginView;
    private ImageView ivHead, ivRole;
    private TextView tvZan, tvShoucang, tvAccountNumber, tvName, tvVipname, tvFensi, tvGuanzhu, tvDongtai;
    private View vZan, vShoucang, vModifyAccount, vFensi, vGuanzhu, vDongtai, vQiandao;

    private final int imgIndex = 0;

    /**
     * Null until initView runs init; setFuceView checks for that, while onResume and the show
     * methods assume it is already set.
     */
    BaseRecyclerViewHelp helpRecyclerView;

    /**
     * Passed once to setAdataer; loadServerData clears and refills this same list rather than
     * replacing it.
     */
    private ArrayList<ModeWode> adapterList;

    private void init() {
        adapterList = new ArrayList<>();
        helpRecyclerView = new BaseRecyclerViewHelp(null, (RecyclerView) findViewById(R.id.view_main_geren_addlayout), null);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setAdataer(adapterList, new BaseDelegationAdapter<ModeWode>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // Only ModeWode items are handled by this delegate.
                return item instanceof ModeWode;
            }

            @Override
            public BaseRecyclerHolder<ModeWode> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<ModeWode>(parent, R.layout.mainview_geren_item_three) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHelp, ModeWode mode, int position) {
                        TextView textView = viewHelp.getView(R.id.geren_item_three_title);
                        textView.setText(mode.name);

                        GridView gridView = viewHelp.getView(R.id.geren_item_three_gridview);
                        // Recycled rows can bind a different ModeWode to the same GridView, so one
                        // AdapterMode is kept per GridView in map and its list is replaced,
                        // instead of building a new adapter on each bind.
                        AdapterMode gridAdapter = map.get(gridView);
                        if (gridAdapter == null) {
                            gridAdapter = new AdapterMode();
                            map.put(gridView, gridAdapter);
                        }
                        // Clearing before addAll keeps rows exact: a grid last bound to 3 funcs
                        // and rebound to one with 5 shows 5 cells, not 8.
                        gridAdapter.gridList.clear();
                        gridAdapter.gridList.addAll(mode.funcs);
                        gridView.setAdapter(gridAdapter.adapter);
                        gridAdapter.adapter.notifyDataSetChanged();
                    }
                };
            }
        });
    }


    /**
     * Keyed by GridView instance, with one entry for each GridView the recycler creates.
     */
    HashMap<GridView, AdapterMode> map = new HashMap<>();

    /**
     * An inner class, so its adapter and listener read mActivity and the current haveFuce of the
     * enclosing view.
     */
    public class AdapterMode {
        final ArrayList<ModeWode.ModeWodeItem> gridList = new ArrayList<>();
        final CommonAdapter<ModeWode.ModeWodeItem> adapter;

        private AdapterMode() {
            this.adapter = new CommonAdapter<ModeWode.ModeWodeItem>(mActivity, gridList, R.layout.mainview_geren_item) {
                @Override
                public void convert(CommViewHolder holder, ModeWode.ModeWodeItem item, int position) {
                    ImageView iv = holder.getView(R.id.geren_item_iv);
                    ImageView ivTip = holder.getView(R.id.geren_item_tip);
                    TextView textView = holder.getView(R.id.geren_item_tv);

                    textView.setText(item.name);
                    ImageLoader.display(item.icon.replace(".png", "@2x.png"), iv);

                    // The item travels as the view tag, so the single clickListener of this
                    // AdapterMode knows which entry was tapped.
                    holder.getView(R.id.geren_item_click).setTag(item);
                    holder.getView(R.id.geren_item_click).setOnClickListener(clickListener);

                    // Hidden first on each bind so a reused cell loses an old badge; it shows only
                    // for the one fixed id while haveFuce is true.
                    ivTip.setVisibility(View.GONE);
                    if (item.id.equals("c8fce4fb-e12c-4611-b8db-d079a5f06954") && haveFuce) {
                        ivTip.setVisibility(View.VISIBLE);
                    }
                }
            };
        }

        private final View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeWode.ModeWodeItem item = (ModeWode.ModeWodeItem) v.getTag();
                if (item != null) {
                    // Type 1 with a url opens a web page, except that one fixed id goes to
                    // AppCommOpenUtil with its url and names containing 健康档案 require login first;
                    // type 0 opens by id with no url; anything else, including type 1 without a
                    // url, shows a toast.
                    if (item.type == 1 &&
                            StringUtil.notNull(item.url)) {
                        if (item.id.equals("3466748c-61d1-4ed5-98b6-6ab66f045816") ) {
                            AppCommOpenUtil.open(mActivity, item.id, item.url);
                        } else if (item.name.contains("健康档案")) {
                            LoginUserData.postLogin(mActivity, () -> WebModuleHelp.getInstance().open(mActivity, item.url, item.name));
                        } else {
                            WebModuleHelp.getInstance().open(mActivity, item.url, item.name);
                        }
                    } else if (item.type == 0) {
                        AppCommOpenUtil.open(mActivity, item.id, null);
                    } else {
                        LogUtil.showToast("功能即将开放");
                    }
                }
            }
        };
    }

    public ViewGeren(BaseAct mActivity) {
        super(mActivity);
    }

    @Override
    public View getView() {
        return getInflaterView(R.layout.view_main_geren);
    }

    @Override
    public void initView(View view) {
        findViewById(R.id.v_test).setOnClickListener(v -> testLive());

        scrollView = findViewById(R.id.scrollview);

        vLayoutHead = findViewById(R.id.geren_layout_head);
        loginViewNo = findViewById(R.id.geren_v_nologin);
        loginView = findViewById(R.id.geren_v_login);

        ivHead = findViewById(R.id.geren_iv_head);
        ivRole = findViewById(R.id.geren_iv_vi);
        tvZan = findViewById(R.id.geren_zhuye_tv_zan);
        vZan = findViewById(R.id.geren_zhuye_v_zan);
        tvShoucang = findViewById(R.id.geren_zhuye_tv_shoucang);
        vShoucang = findViewById(R.id.geren_zhuye_v_shoucang);

        vModifyAccount = findViewById(R.id.geren_v_account);
        vModifyAccount.setOnClickListener(v -> BaseAct.open(mActivity, AccountModifyAct.class));
        tvAccountNumber = findViewById(R.id.geren_tv_desc_2);
        tvName = findViewById(R.id.geren_tv_name);
        tvVipname = findViewById(R.id.geren_tv_desc);
        tvFensi = findViewById(R.id.geren_zhuye_tv_count_fensi);
        tvGuanzhu = findViewById(R.id.geren_zhuye_tv_count_guanzhu);
        tvDongtai = findViewById(R.id.geren_zhuye_tv_count_dongtai);
        vGuanzhu = findViewById(R.id.geren_zhuye_v_guanzhu);
        vFensi = findViewById(R.id.geren_zhuye_v_fensi);
        vDongtai = findViewById(R.id.geren_zhuye_v_dongtai);

        vQiandao = findViewById(R.id.my_layout_qiandao);
        vQiandao.setVisibility(View.GONE);

        // Must run before the profile callback is registered, because setData and the show methods
        // use helpRecyclerView.
        init();

        // Placeholders until setData fills them; INVISIBLE keeps the vip line's space in the
        // layout.
        tvVipname.setVisibility(View.INVISIBLE);
        tvAccountNumber.setText("");

        final View vSetting = findViewById(R.id.wode_v_setting);
        final View vScan = findViewById(R.id.wode_v_scan);

        // One listener serves every view listed at the end and tells them apart by identity, so a
        // view added to a branch must also be added to that list.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {

                if (v == vSetting) {
                    BaseAct.open(mActivity, SettingSystemAct.class);
                }

                // Follow, article and fans each open WodePageAct with their own code (103, 101,
                // 102), only when isLogin(mActivity, true) passes.
                if (v == vGuanzhu || v == vDongtai || v == vFensi) {

                    if (LoginUserData.isLogin(mActivity, true)) {
                        if (v == vGuanzhu) {
                            WodePageAct.open(mActivity, 103);
                        } else if (v == vDongtai) {
                            WodePageAct.open(mActivity, 101);
                        } else if (v == vFensi) {
                            WodePageAct.open(mActivity, 102);
                        }
                    }
                } else if (v == ivHead || v == tvName || v == vLayoutHead) {
                    // Also requires cached account info before opening the user's main page by the
                    // login UUID.
                    if (LoginUserData.isLogin(mActivity, true) && LoginUserData.getAccountInfo() != null) {
                        DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, LoginUserData.getLoginUUID(mActivity));
                    }
                } else if (v == loginViewNo) {
                    LoginUserData.isLogin(mActivity, true);
                } else if (v == vZan) {
                } else if (v == vShoucang) {
                    WodeShoucangAct.open(mActivity);
                } else if (v == vQiandao) {
                } else if (v == vScan) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        QrUtil.openZxingAct(mActivity);
                    }
                }
            }
        }, vSetting, vScan, vZan, vShoucang, loginViewNo, vGuanzhu, vFensi, vDongtai, ivHead, tvName, vLayoutHead, vQiandao);

        // When the profile response has data, the header is filled and the logged-in view shown;
        // the UserService.getUserProfile calls in onResume are what ask for a fresh profile.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getUserProfile", () -> {
            BaseResponse res = UserService.resGetUserProfile();
            if (res != null && res.data != null) {
                setData((UserMyInfo) res.data);
                setLoginView(true);
            }
        });
    }

    private void testLive() {
    }

    /**
     * Milliseconds of the last profile request; onResume asks again only after more than 20000 ms,
     * so a resume 25 s after the last request schedules one 1 s later.
     */
    private long flushTime = 0;

    private void setData(final UserMyInfo model) {

        {
            // Role 0 picks showGeren2 when userCategory is 0 and showGeren otherwise; isYisheng is
            // tested before role 2, and any other role leaves the badge as it was.
            if (model.role == 0) {
                if (model.userCategory == 0) {
                    showGeren2();
                } else {
                    showGeren();
                }
            } else if (model.isYisheng()) {
                showYisheng();
            } else if (model.role == 2) {
                showBaoxian();
            }
        }

        // With no header views yet, the method stops here, so userProfile, the server fetch and
        // the text fields are all left unchanged.
        if (ivHead == null) {
            return;
        }
        userProfile = model;

        CommModuleHelp.showHead(model.avatar, ivHead);

        // The role is part of the fetch key, so a role change fetches the function list again.
        loadServerData(LoginUserData.getLocalSaveUUID(), model.role);

        tvName.setText(model.getName());

        // The label shows the name with a prefix, while the tag keeps the bare name.
        tvAccountNumber.setText("俏郎中号:" + model.name);
        tvAccountNumber.setTag(model.name);
        // The modify-account entry appears only for names starting with qlzid_.
        if (model.name.startsWith("qlzid_")) {
            vModifyAccount.setVisibility(View.VISIBLE);
        } else {
            vModifyAccount.setVisibility(View.GONE);
        }

        // Each count is joined to an empty string so it is shown as text.
        tvFensi.setText(model.fans + "");
        tvGuanzhu.setText(model.follow + "");
        tvDongtai.setText(model.article + "");

        tvZan.setText(model.topicliked + "");
        tvShoucang.setText(model.favorite + "");

    }

    /**
     * Hides the role badge and redraws the function list.
     */
    private void showGeren() {
        ivRole.setVisibility(View.GONE);

        helpRecyclerView.notifyDataSetChanged();
    }

    private void showGeren2() {
        ivRole.setVisibility(View.GONE);

        helpRecyclerView.notifyDataSetChanged();
    }

    /**
     * Shows the role badge with its own image before redrawing.
     */
    private void showBaoxian() {
        ivRole.setVisibility(View.VISIBLE);
        ivRole.setImageResource(R.mipmap.wode_ic_yeyuyuan);

        helpRecyclerView.notifyDataSetChanged();
    }

    private void showYisheng() {
        ivRole.setVisibility(View.VISIBLE);
        ivRole.setImageResource(R.mipmap.wode_ic_yisheng);

        helpRecyclerView.notifyDataSetChanged();
    }


    /**
     * Returns when initView has not run; logging out also resets the head image to the default.
     */
    private void setLoginView(final boolean isLogin) {
        if (ivHead == null) {
            return;
        }
        loginView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        loginViewNo.setVisibility(!isLogin ? View.VISIBLE : View.GONE);
        if (!isLogin) {
            ivHead.setImageResource(R.mipmap.img_default_head);
        }
    }

    /**
     * Key of the last fetch started: "null" when logged out, otherwise uuid_role, such as "u1_0".
     */
    private String lastServerFlag = null;

    private boolean haveFuce = false;

    UserMyInfo userProfile;

    public void loadServerData(String localSaveUUID, int role) {
        String flag;
        if (localSaveUUID == null) {
            flag = "null";
        } else {
            flag = localSaveUUID + "_" + role;
        }
        // Two resumes as uuid u1 with role 0 both give "u1_0", so only the first fetches; a later
        // role of 2 gives "u1_2" and fetches again.
        if (lastServerFlag != null && lastServerFlag.equals(flag)) {
            return;
        }


        // Set before the fetch starts, so calls made while it is still running are skipped too.
        lastServerFlag = flag;
        BackgroundThreadUtil.execute(() -> {
            final BaseResponse res = UserService.getWodeSetting();
            if (res == null || res.data == null) {
                // Cleared on failure so the next call with the same key retries; the current list
                // stays as it is.
                lastServerFlag = null;

                return;
            }

            // The response is fetched on the background thread, and adapterList is refilled and
            // refreshed on the main thread.
            HandlerUtil.post(() -> {
                adapterList.clear();
                // res.data is cast unchecked to a collection of ModeWode.
                adapterList.addAll((Collection<ModeWode>) res.data);
                helpRecyclerView.notifyDataSetChanged();
            });
        });
    }


    public void setFuceView() {
        final UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
        // True only when account info exists, the account passes isYewuyuan and
        // ViewStateHelp.isHaveFuce reports true.
        if (userMyInfo != null && userMyInfo.isYewuyuan() && ViewStateHelp.isHaveFuce()) {
            haveFuce = true;
        } else {
            haveFuce = false;
        }
        if (helpRecyclerView != null) helpRecyclerView.notifyDataSetChanged(); // the entries redrawn; none while the 我的 tab is not built
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page span that onResume starts under the same name.
        UmengHelp.onPageEnd("我的");
    }

    @Override
    public void onResume() {
        super.onResume();

        UmengHelp.onPageStart("我的");

        UserMyInfo model = LoginUserData.getAccountInfo();

        // http
        if (LoginUserData.isLogin(mActivity, false)) {
            if (model == null) {
                UserService.getUserProfile();
                flushTime = System.currentTimeMillis();
            } else {
                loadServerData(LoginUserData.getLocalSaveUUID(), model.role);
                if (System.currentTimeMillis() - flushTime > 20000) {
                    HandlerUtil.postDelayed(() -> {

                        UserService.getUserProfile();
                        flushTime = System.currentTimeMillis();
                    }, 1000);
                }
            }
        } else {
            // Because the uuid is null the key is "null", so the role value -99 is never used.
            loadServerData(null, -99);
            model = null;
        }

        // view
        if (model != null) {
            setData(model);
            setLoginView(true);
            setFuceView();
        } else {
            setLoginView(false);
            // Cleared directly, so the badge stays off while logged out.
            haveFuce = false;

            showGeren();
        }

        // Redraws so every grid cell reflects the current haveFuce.
        helpRecyclerView.notifyDataSetChanged();

        // Each resume returns the page to the top.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void show() {
        super.show();
    }

}
