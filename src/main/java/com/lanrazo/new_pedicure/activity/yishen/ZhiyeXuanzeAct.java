/*
 * Routes a signed-in user toward the right verification flow and keeps a two-option chooser open
 * only in one case. initView wires the chooser and then checks the account. checkUserInfo either
 * reveals the v_res panel for role-2 users tied to an org or company, or takes a previous record
 * from MemCacheUtil (left there by openReAuth) or fetches one in loadLastInfo. checkLastMode and
 * loadLastInfo then open the doctor verification screen or a web page and finish this activity.
 * The static openers pass state to the instance through the dataKey cache slot and the fromYisheng
 * intent extra.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.login.QiyeRegInputCodeAct;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

/**
 * 选择职业：运营  医生
 */
public class ZhiyeXuanzeAct extends ProjBaseActivity {
    RenZhengLastMode lastMode;
    public static final String dataKey = "ZhiyeXuanzeAct_openReAuth";
    public static final String h5Url = "https://h5.app-host.example/occupation/chose_occupation";

    /**
     * Clears the cache slot so a record left by an earlier openReAuth is not picked up.
     */
    public static final void open(Context context) {
        MemCacheUtil.putData(dataKey, null);
        BaseAct.open(context, ZhiyeXuanzeAct.class);
    }

    public static final void openYisheng(Activity act) {
        MemCacheUtil.putData(dataKey, null);
        Intent i = new Intent();
        i.putExtra("fromYisheng", true);
        BaseAct.open(act, ZhiyeXuanzeAct.class, i);
    }

    /**
     * Stores the record for checkUserInfo to pick up and sets latest.status to -2, which
     * checkLastMode treats the same as a null status. The caller's object is changed in place.
     */
    public static final void openReAuth(Activity act, RenZhengLastMode lastMode) {
        Intent i = new Intent();
        MemCacheUtil.putData(dataKey, lastMode);
        lastMode.latest.status = -2;

        BaseAct.open(act, ZhiyeXuanzeAct.class, i);
    }

    @Override
    protected int getContextViewLayoutId() {
        return R.layout.act_zhiye_xuanze;
    }

    private View vYewuyaun;
    private View vLoading;

    @Override
    public void initView() {
        super.initView();

        helpTitleView.setTitle("职业认证");

        UmengHelp.event(mActivity, "职业选择");
        // The left icon starts hidden and is shown only in the role-2 branch of checkUserInfo;
        // onBackPressed follows its visibility.
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);

        vYewuyaun = findViewById(R.id.v_res);
        vLoading = findViewById(R.id.v_loading);
        vLoading.setOnClickListener(v -> {
            //禁止点击
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == vYisheg) {
                    ivYisheng.setSelected(true);
                    ivYewuyuan.setSelected(false);

                    // The previous record is forwarded only when its latest entry has job 1;
                    // otherwise the doctor screen opens with no prior data.
                    if (lastMode != null && lastMode.latest != null && lastMode.latest.job == 1) {
                        ZhiyeRenzhengYishengAct2.open(mActivity, lastMode);
                    } else {
                        ZhiyeRenzhengYishengAct2.open(mActivity);
                    }
                    finish();
                } else if (v == vYewuyuan) {
                    ivYisheng.setSelected(false);
                    ivYewuyuan.setSelected(true);

                    QiyeRegInputCodeAct.openNoInput(mActivity);
                    finish();
                } else if (v == helpTitleView.imageViewTitleLeft) {
                    finish();
                }
            }
        };

        ivYisheng = findViewById(R.id.renzheng_zhiye_iv_yisheng);
        ivYewuyuan = findViewById(R.id.renzheng_zhiye_iv_yewuyuan);

        vYisheg = findViewById(R.id.renzheng_zhiye_v_yisheng);
        vYewuyuan = findViewById(R.id.renzheng_zhiye_v_yewuyuan);

        BaseActHelp.addClick(clickListener, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight, vYewuyuan, vYisheg);

        if (CommonDataUtil.isLogin(mActivity, true)) {
            UserMyInfo info = CommonDataUtil.getAccountInfo();
            if (info == null) {
                // Account info may not be loaded yet, so it is fetched again once after 2000 ms;
                // if it is still null, checkUserInfo finishes the screen.
                long delay = 2000;
                HandlerUtil.postDelayed(() -> checkUserInfo(CommonDataUtil.getAccountInfo()), delay);
            } else {
                checkUserInfo(info);
            }
        } else {
            finish();
        }
    }

    private void checkUserInfo(UserMyInfo info) {
        if (info == null) {
            finish();
            return;
        }
        // A role-2 account with an org or company id keeps the chooser open: the panel and the
        // back icon become visible and no cached record is read.
        if (info.role == 2) {
            if (StringUtil.notNull(info.orgId) || StringUtil.notNull(info.companyId)) {
                vYewuyaun.setVisibility(View.VISIBLE);
                helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);
                return;
            }
        }

        lastMode = (RenZhengLastMode) MemCacheUtil.getData(dataKey);
        // The slot is cleared after reading so the record serves a single opening only.
        MemCacheUtil.putData(dataKey, null);
        if (lastMode != null) {
            checkLastMode();
        } else {
            loadLastInfo();
        }
    }

    private void loadLastInfo() {
        long time = System.currentTimeMillis();

        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse r = UserService.userAuthLast();

                // Keeps the result from arriving sooner than about 1000 ms after the request
                // began. A request that took 300 ms sleeps 700 ms more; one that took 950 ms
                // leaves 50 ms, which is under the 100 ms threshold, so there is no sleep.
                long mini = 1000;
                mini -= System.currentTimeMillis() - time;
                if (mini > 100) {
                    BackgroundThreadUtil.sleep(mini);
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // A record counts only if the call returned errcode 0 and the data carries
                        // a non-null latest entry.
                        if (r.errcode == 0 && r.data != null && ((RenZhengLastMode) r.data).latest != null) {
                            ZhiyeXuanzeAct.this.lastMode = (RenZhengLastMode) r.data;
                            checkLastMode();
                        } else {
                            // With no usable record, lastMode is still null at this point, so the
                            // doctor screen opens with no prior data.
                            boolean fromYisheng = getIntent().getBooleanExtra("fromYisheng", false);
                            if (fromYisheng) {
                                ZhiyeRenzhengYishengAct2.open(mActivity, lastMode);
                                finish();
                                return;
                            }
                            UserMyInfo userMyInfo = CommonDataUtil.getAccountInfo();
                            if (userMyInfo.role > 0) {
                                if (userMyInfo.isYisheng()) {
                                    ZhiyeRenzhengYishengAct2.open(mActivity, lastMode);
                                    finish();
                                    return;
                                }
                            }
                            // The loading cover is shown and swallows taps through its empty
                            // listener while the web page opens.
                            vLoading.setVisibility(View.VISIBLE);
                            WebViewActivity.open(mActivity, h5Url, "职业选择");
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void checkLastMode() {
        boolean fromYishengReg = getIntent().getBooleanExtra("fromYisheng", false);

        // A doctor account goes to the doctor screen with the record, whatever its status.
        UserMyInfo userMyInfo = CommonDataUtil.getAccountInfo();
        if (userMyInfo.role > 0) {
            if (userMyInfo.isYisheng()) {
                ZhiyeRenzhengYishengAct2.open(mActivity, lastMode);
                finish();
                return;
            }
        }

        // With a null or -2 status, only an opening marked fromYisheng goes to the doctor screen;
        // with any other status, a job-1 record goes there. Every remaining case falls through to
        // the web page.
        if (lastMode.latest.status == null || lastMode.latest.status == -2) {
            if (fromYishengReg) {
                if (lastMode.latest.job == 1) {
                    ZhiyeRenzhengYishengAct2.open(mActivity, lastMode);
                } else {
                    ZhiyeRenzhengYishengAct2.open(mActivity);
                }
                finish();
                return;
            }
        } else {
            if (lastMode.latest.job == 1) {
                ZhiyeRenzhengYishengAct2.open(mActivity, lastMode);
                finish();
                return;
            }
        }
        vLoading.setVisibility(View.VISIBLE);
        WebViewActivity.open(mActivity, h5Url, "职业选择");
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // True exactly while the left icon is hidden, which holds everywhere except after the
        // role-2 branch of checkUserInfo.
        return helpTitleView.imageViewTitleLeft.getVisibility() != View.VISIBLE;
    }

    private ImageView ivYisheng;
    private ImageView ivYewuyuan;
    private View vYisheg;
    private View vYewuyuan;
}
