/*
 * Lists the logged-in user followed by their family members and lets the user pick one as the
 * result. A tap stores the chosen member in MemCacheUtil under a fixed key, sets RESULT_OK and
 * finishes, and the caller then reads the member through getSelectMode. The list is first drawn
 * from a cached response keyed by the login UUID, if one exists, and is then refreshed from the
 * network. The user's own entry is built from account info and is always placed first. A server
 * member whose role is "我" is not listed separately and only supplies that entry's patientid.
 */
package com.lanrazo.new_pedicure.activity.yishen.wode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckJiatingModeRes;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.loginlib.LoginModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class FamilySelectAct extends BaseActHelp {

    /**
     * Request code used by open(); the calling screen matches it in its own result handler.
     */
    public static final int req_code = 21008;
    private HelpTitleView helpTitleView;
    private ArrayList<CheckJiatingMode> dataList;
    private HelpRecyclerView helpRecyclerView;
    /**
     * Entry standing for the account holder. Identity fields come from account info, and
     * patientid, scores and age come from each loaded response.
     */
    private CheckJiatingMode modeWo;

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_tiwen_family_select_act;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        helpTitleView = new HelpTitleView(mActivity);

        helpTitleView.setTitle("家庭成员");

        UmengHelp.event(mActivity, "家庭成员");

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        helpTitleView.textViewRight.setText("添加");
        // The add button opens the screen for adding a family member.
        helpTitleView.textViewRight.setOnClickListener(v -> CheckModuleHelp.getInstance().openCheckJiatingAddAct(mActivity, null, true));

        dataList = new ArrayList<>();

        helpRecyclerView = new HelpRecyclerView(mActivity);
        helpRecyclerView.recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        helpRecyclerView.initView(mActivity);

        modeWo = new CheckJiatingMode();
        modeWo.familyRole = "我";

        UserMyInfo accountInfo = LoginUserData.getAccountInfo();
        // Without account info the screen opens login and finishes before the adapter is set or
        // any data is loaded.
        if (accountInfo == null) {
            LoginModuleHelp.getInstance().openLoginAct(mActivity);
            finish();
            return;
        }
        modeWo.avatar = accountInfo.avatar;
        modeWo.realname = accountInfo.realname;
        // A missing gender defaults to true.
        modeWo.gender = accountInfo.gender != null ? accountInfo.gender : true;
        modeWo.phone = accountInfo.phone;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckJiatingMode modeItem = (CheckJiatingMode) v.getTag();
                if (modeItem != null) {
                    // The selection travels through MemCacheUtil under data_key rather than as
                    // Intent extras, so the result carries no data.
                    MemCacheUtil.putData(data_key, modeItem);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        };

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckJiatingMode>(R.layout.yisheng_tiwen_family_select_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, CheckJiatingMode modelItem, int position) {
                ImageView v_head = (ImageView) holder.getView(R.id.img_head);
                View vClick = holder.getView(R.id.v_click);
                vClick.setTag(modelItem);
                vClick.setOnClickListener(clickListener);
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                TextView tv_juese = (TextView) holder.getView(R.id.tv_juese);
                TextView tv_score1 = (TextView) holder.getView(R.id.tv_score1);
                TextView tv_score2 = (TextView) holder.getView(R.id.tv_score2);

                CommModuleHelp.showHead(modelItem.avatar, v_head);

                tv_name.setText(modelItem.realname);

                if (StringUtil.notNull(modelItem.familyRole)) {
                    tv_juese.setText("(" + modelItem.familyRole + ")");
                } else {
                    tv_juese.setText("");
                }

                // A score of zero is shown as "--". Otherwise the score is multiplied by 10 and
                // formatted by PriceUtil; for example, 8.5 is passed as 85.0.
                double tmpSocre;

                tmpSocre = modelItem.lastscore;
                if (tmpSocre != 0) {
                    tv_score1.setText(PriceUtil.getPrice(tmpSocre * 10));
                } else {
                    tv_score1.setText("--");
                }

                tmpSocre = modelItem.lastscore2;
                if (tmpSocre != 0) {
                    tv_score2.setText(PriceUtil.getPrice(tmpSocre * 10));
                } else {
                    tv_score2.setText("--");
                }
            }
        });

        loadDataInfo();
    }

    /**
     * The same key is written by the click handler and read by getSelectMode.
     */
    private static final String data_key = "data_FamilySelectAct";


    private void loadDataInfo() {
        // The cache key includes the login UUID, so cached lists are never shared across accounts.
        // The progress dialog appears only when there is no usable cached data.
        BaseResponse<CheckJiatingModeRes> baseResponse = (BaseResponse<CheckJiatingModeRes>) MemCacheUtil.getData("FamilySelectAct_cache_" + LoginUserData.getLoginUUID(mActivity));
        if (baseResponse == null || baseResponse.data == null) {
            mActivity.showProgressDialog("正在加载数据");
        } else {
            setModeRes(baseResponse);
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckJiatingModeRes> response = CheckModuleHelp.getJaitingCheckInfoFromTiwen();
            HandlerUtil.post(() -> {
                // The response may arrive after the activity is destroyed, and in that case it is
                // dropped without touching views.
                if (mActivity.isDestroy()) {
                    return;
                }

                mActivity.hideProgressDialog();
                // A null return is treated as success. A successful response replaces both the
                // cache and the list, while a failure only shows a toast and leaves the current
                // list on screen.
                String tmpErrmsg = AbstractService.success(response, "网络错误");
                if (tmpErrmsg == null) {
                    MemCacheUtil.putData("FamilySelectAct_cache_" + LoginUserData.getLoginUUID(mActivity), response);
                    setModeRes(response);
                } else {
                    LogUtil.showToast(tmpErrmsg);
                }
            });
        });
    }

    private void setModeRes(BaseResponse<CheckJiatingModeRes> response) {
        // The list is rebuilt from scratch on every call, so drawing the cached response and then
        // the fresh one does not duplicate entries.
        dataList.clear();
        dataList.add(modeWo);
        if (response.data != null && response.data.members != null) {
            ArrayList<CheckJiatingMode> dataListTmp = response.data.members;
            boolean hasMode = false;
            for (CheckJiatingMode mode : dataListTmp) {
                if (mode == null) {
                    continue;
                }
                // A null role is normalised to an empty string so the equals check below cannot
                // throw, and the member is then listed under an empty role.
                if(mode.familyRole == null){
                    mode.familyRole = "";
                }

                if(mode.familyRole.equals("我")) {
                    hasMode = true;
                    modeWo.patientid = mode.patientid;
                }else {
                    dataList.add(mode);
                }
            }

            if(!hasMode){
                // If no member has the role "我", the response's top-level patientid is used for
                // the user's own entry.
                modeWo.patientid = response.data.patientid;
            }

            modeWo.lastscore = response.data.lastscore;
            modeWo.lastscore2 = response.data.lastscore2;
            modeWo.age = response.data.age;

            // 如果大于这个值，表示加号是没用的，直接隐藏
            if(response.data.members.size() >= response.data.maxMembers-1){
                // For example, with maxMembers 5, a list of 4 members hides the add button, while
                // a list of 3 leaves it visible. The size counts the raw list, including null
                // entries and any "我" entry, and nothing here makes the button visible again.
                helpTitleView.textViewRight.setVisibility(View.GONE);
            }
        }
        helpRecyclerView.notifyDataSetChanged();
    }

    public static void open(BaseAct act) {
        BaseAct.open(act, FamilySelectAct.class, req_code);
    }

    public static CheckJiatingMode getSelectMode(){
        return (CheckJiatingMode)MemCacheUtil.getData(data_key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010 returning RESULT_OK triggers a reload of the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            loadDataInfo();
        }
    }

}
