/*
 * Shows the check-report history of one user as a list inside a BaseListView, reading "userid",
 * "userName" and "userHead" from the arguments and closing the hosting activity when any required
 * value is missing. loadData fetches the reports on a background thread, then posts back to the
 * main thread to refill dataList, which the adapter built in initView renders. If the user is not
 * the logged-in account and a cached ImlUserInfo exists under dataKey, UserInfoHelp inflates a
 * profile header, shows the cached values and then refreshes them from the server. Tapping a row
 * opens its report, or toggles it in selectList when select mode is on. A result with request code
 * 4091 stores edited fields that setData prefers over the server values.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ReportListByUserView extends BaseListView {
    /**
     * The same instance is handed to the adapter in initView, so loadData clears and refills it in
     * place instead of replacing it.
     */
    private ArrayList<CheckReportListMode> dataList = null;
    /**
     * Items chosen in select mode; contains and remove rely on CheckReportListMode equality to
     * find a tapped item again.
     */
    private ArrayList<CheckReportListMode> selectList = null;
    private UserInfoHelp userInfoHelp;
    /**
     * Key under which a profile object was placed in MemCacheUtil before this view opened; it is
     * read in initView and onResume and removed in onDestroy.
     */
    String dataKey;
    private String userid;
    private String userName;
    /**
     * Values from the edit screen (see onActivityResult); when not null, setData shows them
     * instead of the fields of the server profile.
     */
    private Boolean userSex = null;
    private String userAddr = null;
    private String userIdCard = null;
    private Long userBirthday = null;
    /**
     * Shared by the header and the list rows: when it is not null, every row shows this avatar.
     * initView and setData overwrite it.
     */
    private String headUrl = null;
    /**
     * Must be set before rows are tapped: while true, a row tap toggles selection instead of
     * opening the report.
     */
    private boolean selectMode = false;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    ReportShareDialog reportShareDialog;

    @Override
    protected void initView(View root) {
        super.initView(root);
        // Without arguments there is no user to show, so the hosting activity is closed.
        Bundle bundle = getArguments();
        if (bundle == null) {
            mActivity.finish();
            return;
        }
        CommonDataUtil.setBackSec(findViewById(R.id.act_rootview));
        userid = bundle.getString("userid");
        userName = bundle.getString("userName");
        headUrl = bundle.getString("userHead");
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();

        // Checked after the lists are created, so the getters never return null even when the view
        // closes early.
        if (!StringUtil.notNull(userid) || !StringUtil.notNull(userName)) {
            mActivity.finish();
            return;
        }

        loadData(userid);

        // The profile header is only built for a user other than the logged-in account, and only
        // when a cached profile is found under dataKey.
        if (!userid.equals(CommonDataUtil.getLoginUUID(mActivity))) {
            dataKey = bundle.getString("dataKey");
            if (dataKey != null) {
                // The cached profile is shown at once. The getKehuInfo result then replaces it,
                // and on failure a toast appears and the cached values stay.
                ImlUserInfo userInfo = (ImlUserInfo) MemCacheUtil.getData(dataKey);
                if (userInfo != null) {
                    headUrl = userInfo.getHead();
                    userInfoHelp = new UserInfoHelp();
                    userInfoHelp.loadData(userInfo);
                    BackgroundThreadUtil.execute(() -> {
                        BaseResponse<ImlUserInfo> response = YewuYuanService.getKehuInfo(userid);
                        HandlerUtil.post(() -> {
                            String error = UserService.success(response, "网络错误");
                            if (error != null) {
                                LogUtil.showToast(error);
                            } else {
                                userInfoHelp.loadData(response.data);
                            }
                        });
                    });
                }
            }
        }

        // One listener serves both the whole row and its share icon; the row's model comes from
        // the view tag that setClick attaches in convert.
        View.OnClickListener reportClick = v -> {
            CheckReportListMode mode = (CheckReportListMode) v.getTag();
            if (mode != null) {
                if (v.getId() == R.id.item_lishijilu_share) {
                    showShareDialog(mode.recordid, mode.getName());
                } else {
                    if (selectMode) {
                        // The index is taken before toggling so that notifyItemChanged refreshes
                        // only the tapped row.
                        int index = dataList.indexOf(mode);
                        if (selectList.contains(mode)) {
                            selectList.remove(mode);
                        } else {
                            selectList.add(mode);
                        }
                        helpRecyclerView.adapter().notifyItemChanged(index);
                    } else {
                        ResultViewActivity.open(true, mode.recordid, userName, mActivity);
                    }
                }
            }
        };
        // For the logged-in user, the account avatar replaces any "userHead" argument.
        boolean isMe = userid.equals(CommonDataUtil.getLoginUUID(mActivity));
        if (isMe) {
            headUrl = CommonDataUtil.getAccountInfo().avatar;
        }

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckReportListMode>(R.layout.item_check_lishi_jilu) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, CheckReportListMode mode, int position) {
                View share = helper.getView(R.id.item_lishijilu_share);
                final TextView tvscore1 = (TextView) helper.getView(R.id.item_lishijilu_score1);
                final TextView tvscore2 = (TextView) helper.getView(R.id.item_lishijilu_score2);
                final TextView tvTime = (TextView) helper.getView(R.id.item_lishijilu_time);
                tvscore1.setText(mode.getScore2());
                tvscore2.setText(mode.getScore1());
                tvTime.setText(mode.getTime());
                helper.setClick(helper.getItemView(), mode, reportClick);
                helper.setClick(share, mode, reportClick);
                TextView tvName = (TextView) helper.getView(R.id.item_lishijilu_name);
                tvName.setText("我");
                ImageView imageView = (ImageView) helper.getView(R.id.item_lishijilu_head);
                // A non-null headUrl gives every row the same avatar; otherwise each report's own
                // avatar is used.
                if (headUrl != null) {
                    LoginHelp.showHead(headUrl, imageView);
                } else {
                    LoginHelp.showHead(mode.avatar, imageView);
                }
                TextView tv = (TextView) helper.getView(R.id.item_lishijilu_name);

                // For the user's own reports, the account's real name is also written into the row
                // model.
                if (isMe) {
                    tv.setText("我");
                    mode.realname = CommonDataUtil.getAccountInfo().realname;
                } else {
                    tv.setText(mode.getName());
                }
            }
        });
        // Image shown when loadData calls showNullData(true).
        helpRecyclerView.setNullImage(R.mipmap.img_null_jilu);
    }

    /**
     * Returns the live list, so the caller sees later taps in select mode.
     */
    public ArrayList<CheckReportListMode> getSelectList() {
        return selectList;
    }

    @Override
    public void onStart() {
        super.onStart();
        CheckPatient userPatient = CommonDataUtil.getUserPatient();
        if (userPatient != null) {
            userPatient.patientid.equals(userid);
        }
    }

    /**
     * The dialog is created on first use and reused for every later share.
     */
    private void showShareDialog(String reportId, String username) {
        if (reportShareDialog == null) {
            reportShareDialog = new ReportShareDialog(mActivity, mActivity.newRootView);
        }
        reportShareDialog.showShare(reportId, username);
    }

    /**
     * Builds the profile header from the ViewStub stub_head. Only one instance is made, because a
     * ViewStub can be inflated only once.
     */
    private class UserInfoHelp {
        ImlUserInfo mode;
        private ImageView ivHead, ivSex;
        private View vBg;
        private TextView tvIdCard, tvPhone, tvName, tvAddress, tvBirthday;
        private View vEdit;

        public UserInfoHelp() {
            // Dials the number that setData stores as the tag of tvPhone; an empty tag does
            // nothing.
            OnClickDelayed clickDelayed = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    String phone = (String) v.getTag();
                    if (StringUtil.notNull(phone)) {
                        AndroidUtil.callPhone(mActivity, phone);
                    }
                }
            };
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_head);
            viewStub.setLayoutResource(R.layout.check_user_info_head);
            viewStub.inflate();
            vBg = findViewById(R.id.item_userreport_layout);
            tvIdCard = (TextView) findViewById(R.id.check_userinfo_idCard);
            ivHead = (ImageView) findViewById(R.id.check_userinfo_head);
            ivSex = (ImageView) findViewById(R.id.check_userinfo_sex);
            tvName = (TextView) findViewById(R.id.check_userinfo_name);
            tvPhone = (TextView) findViewById(R.id.check_userinfo_phone);
            tvAddress = (TextView) findViewById(R.id.check_userinfo_address);
            tvBirthday = (TextView) findViewById(R.id.check_userinfo_birthday);
            vEdit = findViewById(R.id.check_userinfo_edit);
            // Fetches a fresh profile before opening the editor; the progress dialog is hidden
            // before the result is checked, and on error only a toast is shown.
            vEdit.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    showProgressDialog("正在获取数据");
                    BackgroundThreadUtil.execute(() -> {
                        BaseResponse<ImlUserInfo> response = YewuYuanService.getKehuInfo(userid);
                        HandlerUtil.post(() -> {
                            hideProgressDialog();
                            String error = UserService.success(response, "网络错误");
                            if (error != null) {
                                LogUtil.showToast(error);
                            } else {
                                CheckUserInfoUpdateAct2.open(mActivity, response.data);
                            }
                        });
                    });
                }
            });
            tvPhone.setOnClickListener(clickDelayed);
        }

        private void loadData(ImlUserInfo mode) {
            setData(mode);
        }

        /**
         * Each field takes the server value unless the matching override is not null. Because
         * initView requires a non-empty userName, the name shown is always userName.
         */
        public void setData(ImlUserInfo mode) {
            this.mode = mode;
            String name = mode.getName();
            if (userName != null) {
                name = userName;
            }
            Boolean sex = mode.getSex();
            if (userSex != null) {
                sex = userSex;
            }
            // The tag is set even when the phone is empty, so the click handler finds nothing to
            // dial.
            String phone = mode.getPhone();
            tvPhone.setTag(phone);
            if (StringUtil.notNull(phone)) {
                tvPhone.setText("电话:" + phone);
            } else {
                tvPhone.setText("未填写");
            }
            String address = mode.getAddress();
            if (userAddr != null) {
                address = userAddr;
            }
            // Trimmed first so that an address of only spaces hides the row.
            if (address != null) address = address.trim();
            if (!StringUtil.notNull(address)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText("地址:" + address);
            }
            tvName.setText(name);
            // Null hides the sex icon. True selects the boy icon and gradient, false the girl
            // ones.
            if (sex == null) {
                ivSex.setVisibility(View.GONE);
            } else {
                ivSex.setVisibility(View.VISIBLE);
                if (sex) {
                    ivSex.setImageResource(R.drawable.ic_boy_white_24dp);
                    vBg.setBackgroundResource(R.drawable.jianbian_checkuser_boy);
                } else {
                    ivSex.setImageResource(R.drawable.ic_girl_white_24dp);
                    vBg.setBackgroundResource(R.drawable.jianbian_checkuser_girl);
                }
            }
            // This also replaces the avatar used by the list rows, which pick it up on their next
            // redraw.
            headUrl = mode.getHead();
            if (StringUtil.notNull(headUrl)) {
                LoginHelp.showHead(headUrl, ivHead);
            } else {
                ivHead.setImageResource(R.mipmap.img_about_logo);
            }
            tvIdCard.setVisibility(View.GONE);
            String idcard = mode.getIdcard();
            if (userIdCard != null) {
                idcard = userIdCard;
            }
            // The ID card row is visible only for a value that is non-blank after trimming.
            if (StringUtil.notNull(idcard) && idcard.trim().length() > 0) {
                tvIdCard.setVisibility(View.VISIBLE);
                tvIdCard.setText("身份证:" + idcard);
            } else {
                tvIdCard.setVisibility(View.GONE);
            }
            Long birthday = mode.getBirthday();

            vEdit.setTag(mode);
            vEdit.setVisibility(View.VISIBLE);

            // A non-null birthday, in epoch milliseconds, is formatted with sdf_yyyy_M_d; null
            // hides the row.
            if (userBirthday != null) {
                birthday = userBirthday;
            }
            if (birthday != null) {
                tvBirthday.setVisibility(View.VISIBLE);
                tvBirthday.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format(new Date(birthday)));
            } else {
                tvBirthday.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the list for this user with a fixed second argument of 1. An empty result shows the
     * empty state and leaves dataList untouched; an error only shows a toast.
     */
    private void loadData(final String userid) {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            final BaseResponse<ArrayList<CheckReportListMode>> response = CheckService.getReportList(userid, 1);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // success returns an error message, or null when the response can be used.
                String error = UserService.success(response, "网络异常", false);
                if (error != null) {
                    LogUtil.showToast(error);
                } else {
                    if (response.data == null || response.data.size() <= 0) {
                        helpRecyclerView.showNullData(true);
                    } else {
                        helpRecyclerView.showNullData(false);
                        dataList.clear();
                        dataList.addAll(response.data);
                        helpRecyclerView.notifyDataSetChanged();
                    }
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // userInfoHelp exists only when dataKey was set, so the cache lookup has a key. Re-reading
        // the cache shows changes stored while the view was paused.
        if (userInfoHelp != null) {
            //用户信息
            ImlUserInfo userInfo = (ImlUserInfo) MemCacheUtil.getData(dataKey);
            if (userInfo != null) {
                userInfoHelp.loadData(userInfo);
            }
        }
        if (helpRecyclerView != null) {
            helpRecyclerView.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the cached profile once this view is gone.
        if (dataKey != null) {
            MemCacheUtil.removeData(dataKey);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The name replaces userName only when it is non-empty. A missing sex extra defaults
            // to true. A birthday of -1 (missing) or 0 clears the override, and a null address or
            // ID card leaves the server value.
            if (requestCode == 4091) {//会员修改信息
                String name = data.getStringExtra("name");
                if (StringUtil.notNull(name)) {
                    userName = name;
                }
                userSex = data.getBooleanExtra("sex", true);
                userAddr = data.getStringExtra("address");
                userIdCard = data.getStringExtra("idcard");
                Long birthday = data.getLongExtra("birthday", -1L);
                if (birthday == -1 || birthday == 0) {
                    userBirthday = null;
                } else {
                    userBirthday = birthday;
                }
                // Re-runs setData on the last model so the new overrides appear without another
                // request.
                if (userInfoHelp.mode != null) {
                    userInfoHelp.setData(userInfoHelp.mode);
                }
                helpRecyclerView.notifyDataSetChanged();
            }
        }
    }
}
