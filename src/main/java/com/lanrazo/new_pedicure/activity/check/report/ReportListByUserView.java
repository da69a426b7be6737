/*
 * Shows one user's check reports in a list with a profile header above it. initView reads the user
 * id, name, head URL and an optional callback key from the arguments, then loadData starts two
 * background requests whose results are posted back to the UI thread: one fills dataList for the
 * adapter, the other builds the UserInfoHelp header. Non-null name, sex and birthday fields on the
 * view override the server profile values, and setData writes the profile head back into headUrl,
 * which every list row reads. In select mode a row click toggles that row in selectList instead of
 * opening the report.
 */
package com.lanrazo.new_pedicure.activity.check.report;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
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
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.activity.check.CheckUserInfoUpdateAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.ReportShareDialog;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.Date;

public class ReportListByUserView extends BaseListView {

    private String userid;
    private String userName;
    /**
     * Null means no override: setData uses these only when non-null, and onActivityResult fills
     * them from the edited profile.
     */
    private Boolean userSex = null;
    private final String userAddr = null;
    private final String userIdCard = null;
    private Long userBirthday = null;
    private String headUrl = null;
    private UserInfoHelp userInfoHelp;
    /**
     * Backing list handed to the adapter; loadData replaces its contents in place, so the adapter
     * keeps the same reference.
     */
    private ArrayList<CheckReportListMode> dataList;
    /**
     * Reports picked in select mode, in click order; getSelectList returns this same list object.
     */
    private ArrayList<CheckReportListMode> selectList;
    private boolean selectMode = false;
    /**
     * Looked up from MemCacheUtil by the "callback" argument; it stays null when none is given,
     * and onActivityResult then skips the update call.
     */
    private ReportListByUserAct.UserInfoUpdateIml updateIml;

    public ArrayList<CheckReportListMode> getSelectList() {
        return selectList;
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        // Without arguments there is no user to show, so the host activity is finished before any
        // list or request is set up.
        BaseBundle extras = getArguments();
        if (extras == null) {
            mActivity.finish();
            return;
        }
        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
        userid = extras.getString("userid");
        userName = extras.getString("username");
        headUrl = extras.getString("userHead");
        String stringCallBack = extras.getString("callback");
        // The callback is passed by key through the in-memory cache rather than in the bundle; the
        // cast assumes the object stored under that key implements UserInfoUpdateIml.
        if (stringCallBack != null)
            updateIml = (ReportListByUserAct.UserInfoUpdateIml) MemCacheUtil.getData(stringCallBack);

        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        // The lists are created before this check, so getSelectList returns a list even when the
        // screen closes here; an empty user id or a missing name ends the screen before any
        // loading.
        if (!StringUtil.notNull(userid) || userName == null) {
            mActivity.finish();
            return;
        }

        loadData();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each clickable view carries its row item as its tag (set in convert), so this
                // one listener serves every row and its share button.
                CheckReportListMode checkReportListMode = (CheckReportListMode) v.getTag();
                if (checkReportListMode == null) return;
                if (v.getId() == R.id.item_lishijilu_share) {
                    //点击分享
                    showShareDialog(checkReportListMode.recordid, checkReportListMode.getName());
                } else if (v.getId() == R.id.item_lishijilu_userclick) {
                    // Clicks on a row's user area are ignored.
                    return;
                } else {
                    if (selectMode) {
                        // In select mode, a row click adds the item to selectList, or removes it
                        // if it is already there, and then rebinds only that row; indexOf expects
                        // the item to still be in dataList.
                        int position = dataList.indexOf(checkReportListMode);
                        if (selectList.contains(checkReportListMode)) {
                            selectList.remove(checkReportListMode);
                        } else {
                            selectList.add(checkReportListMode);
                        }
                        helpRecyclerView.adapter().notifyItemChanged(position);
                    } else {
                        // Outside select mode, a report with a direct URL opens that URL;
                        // otherwise the viewer is opened by record id.
                        String url = checkReportListMode.url;
                        if (url != null) {
                            ResultViewActivity.open(url, mActivity);
                        } else {
                            ResultViewActivity.openReportId(checkReportListMode.recordid, mActivity);
                        }
                    }
                }
            }
        };
        // isMe is true when the listed user is the logged-in account; the header URL is then taken
        // from local account info, and rows show "我" instead of the name.
        boolean isMe = userid.equals(LoginUserData.getLoginUUID(mActivity));
        if (isMe) {
            headUrl = LoginUserData.getAccountInfo().avatar;
        }
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckReportListMode>(R.layout.item_check_lishi_jilu_nouser) {

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, final CheckReportListMode item, int position) {
                View view = holder.getView(R.id.item_lishijilu_share);
                TextView textScore = holder.getView(R.id.item_lishijilu_score1);
                textScore.setText(item.getScore2());
                // The second score block is hidden when score1 is at most 0.1; for example, a
                // report with score1 0.0 shows only one score.
                holder.getView(R.id.item_lishijilu_score2_layout).setVisibility(item.score1 <= 0.1 ? View.GONE : View.VISIBLE);
                textScore = holder.getView(R.id.item_lishijilu_score2);
                textScore.setText(item.getScore1());
                textScore = holder.getView(R.id.item_lishijilu_checktime);
                textScore.setText(item.getTime());
                holder.setClick(holder.getItemView(), item, onClickListener);
                holder.setClick(view, item, onClickListener);

                ImageView imageView = holder.getView(R.id.item_lishijilu_head);
                // headUrl is read at bind time, so once the profile header sets it, every row
                // shows that head; each row falls back to its own avatar only while it is null.
                if (getHeadUrl(ReportListByUserView.this) != null) {
                    CommModuleHelp.showHead(getHeadUrl(ReportListByUserView.this), imageView);
                } else {
                    CommModuleHelp.showHead(item.avatar, imageView);
                }
                TextView textView = holder.getView(R.id.item_lishijilu_name);
                if (isMe) {
                    textView.setText("我");
                    // For the current user, the row's realname is overwritten with the account's
                    // realname, which changes the shared item in dataList and not just the label.
                    item.realname = LoginUserData.getAccountInfo().realname;
                } else {
                    textView.setText(item.getName());
                }
                // uaType 1 shows the family flag; any other value hides it.
                holder.getView(R.id.item_lishijilu_family_flag).setVisibility(item.uaType == 1 ? View.VISIBLE : View.GONE);
            }
        });
        helpRecyclerView.setNullImage(R.mipmap.img_nulldata);

    }

    /**
     * Loads the report list and the user profile in parallel; only the report list hides the
     * progress dialog.
     */
    private void loadData() {
        loadData(userid);
        // Profile request: on failure only a toast is shown and the header is left as it was.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckUserListMode> response = CheckService.getKehuInfo(userid);
            HandlerUtil.post(() -> {
                String error = AbstractService.success(response, "网络错误");
                if (error != null) {
                    LogUtil.showToast(error);
                    return;
                }
                // The header is created once and reused on reloads, because its constructor
                // inflates the ViewStub, which leaves the layout after the first inflate and
                // cannot be found again.
                if (userInfoHelp == null) {
                    userInfoHelp = new UserInfoHelp();
                }
                UserInfoHelp.loadUserInfo(userInfoHelp, response.data);
            });
        });
    }

    private void showShareDialog(String reportId, String userName) {
        new ReportShareDialog(mActivity, mActivity.newRootView).showShare(reportId, userName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with request code 4091 is handled. The edited profile fields are
        // copied into the override fields first, because setData prefers non-null overrides and
        // would otherwise redraw the old name, sex and birthday.
        if (resultCode == Activity.RESULT_OK && requestCode == 4091) {
            if (userInfoHelp.mode != null) {
                userName = userInfoHelp.mode.realname;
                userSex = userInfoHelp.mode.gender;
                userBirthday = userInfoHelp.mode.birthday;
                userInfoHelp.setData(userInfoHelp.mode);
            }
            // The callback receives the same mode object, and the list is then rebound so rows
            // pick up any new head URL written by setData.
            if (updateIml != null)
                updateIml.update(userInfoHelp.mode);
            helpRecyclerView.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the reports for userid off the UI thread; the dialog is hidden before the error
     * check, so it also closes on failure.
     */
    private void loadData(String userid) {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<CheckReportListMode>> mode = CheckModuleHelp.getReportList(userid, 1);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String error = AbstractService.success(mode, "网络异常", false);
                if (error != null) {
                    LogUtil.showToast(error);
                    return;
                }
                // A non-empty result replaces dataList wholesale; an empty or null result leaves
                // dataList as it was and only turns on the empty-data image.
                if (mode.data != null && mode.data.size() > 0) {
                    helpRecyclerView.showNullData(false);
                    dataList.clear();
                    dataList.addAll(mode.data);
                    helpRecyclerView.notifyDataSetChanged();
                } else {
                    helpRecyclerView.showNullData(true);
                }
            });
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads both the report list and the profile header, so changes made on other screens appear
     * on return.
     */
    public void onRestart() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume lets rows re-read headUrl and the current account data; the null
        // check covers the case where the recycler helper is not set up.
        if (helpRecyclerView != null)
            helpRecyclerView.notifyDataSetChanged();
    }


    /**
     * Only changes how later row clicks behave; selectList and the rows are left untouched.
     */
    public void setSelectMode(boolean b) {
        selectMode = b;
    }


    /**
     * These static accessors take the view explicitly; setData calls them with
     * ReportListByUserView.this to read the override fields.
     */
    public static String getUserName(ReportListByUserView view) {
        return view.userName;
    }

    public static String getUserAddr(ReportListByUserView view) {
        return view.userAddr;
    }

    public static Boolean getUserSex(ReportListByUserView view) {
        return view.userSex;
    }

    public static Long getUserBirthday(ReportListByUserView view) {
        return view.userBirthday;
    }

    public static String getHeadUrl(ReportListByUserView view) {
        return view.headUrl;
    }

    public static void setHeadUrl(ReportListByUserView view, String headUrl) {
        view.headUrl = headUrl;
    }

    /**
     * Profile header shown above the list. Its views are found once in the constructor; setData
     * fills them from a CheckUserListMode and keeps that object in mode for the edit button and
     * onActivityResult.
     */
    public class UserInfoHelp {
        CheckUserListMode mode;
        private final View vFamilySet;
        private final ImageView ivHead;
        private final TextView tvSex;
        private final TextView tvName;
        private TextView tvIdCard;
        private final TextView tvPhone;
        private final TextView tvAddress;
        private final View vEdit;
        private final TextView tvBirthday;
        private final View vBg;

        public UserInfoHelp() {
            // A phone click dials the number that setData stored as the view's tag; an empty tag
            // does nothing.
            View.OnClickListener clickToCall = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    String pphone = (String) v.getTag();
                    if (StringUtil.notNull(pphone)) {
                        AndroidUtil.callPhone(mActivity, pphone);
                    }
                }
            };

            ViewStub viewStub = findViewById(R.id.stub_head);
            viewStub.setLayoutResource(R.layout.check_user_info_head);
            viewStub.inflate();
            vBg = findViewById(R.id.item_userreport_layout);
            ivHead = findViewById(R.id.check_userinfo_head);
            tvSex = findViewById(R.id.check_userinfo_sex);
            tvName = findViewById(R.id.check_userinfo_name);
            tvPhone = findViewById(R.id.check_userinfo_phone);
            tvAddress = findViewById(R.id.check_userinfo_address);
            tvBirthday = findViewById(R.id.check_userinfo_birthday);
            vFamilySet = findViewById(R.id.check_userinfo_set_family);
            vEdit = findViewById(R.id.check_userinfo_edit);
            vEdit.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    // For the logged-in user, the edit button opens the account's own info screen;
                    // for anyone else, it opens the update screen with the current mode. mode is
                    // read at click time.
                    if (mode.me) {
                        WodeModuleHelp.getInstance().openWodeInfoAct(mActivity);
                    } else
                        CheckUserInfoUpdateAct.open(mActivity, mode);

                }
            });
            tvPhone.setOnClickListener(clickToCall);
        }

        public static void loadUserInfo(UserInfoHelp help, CheckUserListMode mode) {
            help.loadData(mode);
        }

        private void loadData(CheckUserListMode mode) {
            setData(mode);
        }

        /**
         * Activated state and visibility both follow isFamily, so the set-family view shows only
         * for family members.
         */
        private void setFamily(boolean isFamily) {
            vFamilySet.setActivated(isFamily);
            if (isFamily)
                vFamilySet.setVisibility(View.VISIBLE);
            else
                vFamilySet.setVisibility(View.GONE);
        }

        public void setData(CheckUserListMode mode) {
            this.mode = mode;
            // For the logged-in user, the server profile object is overwritten in place with local
            // account data; note that district goes into region.
            if (mode.me) {
                UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
                mode.gender = userMyInfo.gender;
                mode.realname = userMyInfo.realname;
                mode.phone = userMyInfo.phone;
                mode.avatar = userMyInfo.avatar;
                mode.province = userMyInfo.province;
                mode.city = userMyInfo.city;
                mode.region = userMyInfo.district;
                mode.birthday = userMyInfo.birthday;
            }
            String mName = mode.getName();

            // Override rule: a non-null field on the view beats the profile value, so a name
            // passed in the arguments is shown even if the profile carries another one.
            if (getUserName(ReportListByUserView.this) != null)
                mName = getUserName(ReportListByUserView.this);

            Boolean mSex = mode.getSex();
            if (getUserSex(ReportListByUserView.this) != null)
                mSex = getUserSex(ReportListByUserView.this);
            String mPhone = mode.getPhone();
            // The raw phone number is kept as the tag for dialing, even when the label falls back
            // to "暂无".
            tvPhone.setTag(mPhone);
            if (StringUtil.notNull(mPhone))
                tvPhone.setText(mPhone);
            else
                tvPhone.setText("暂无");
            // The address is trimmed before the emptiness check, so an address made only of spaces
            // also shows "暂无".
            String mAddress = mode.getDoubleAddress();
            if (getUserAddr(ReportListByUserView.this) != null) {
                mAddress = getUserAddr(ReportListByUserView.this);
            }
            if (mAddress != null)
                mAddress = mAddress.trim();
            if (!StringUtil.notNull(mAddress))
                tvAddress.setText("暂无");
            else
                tvAddress.setText("" + mAddress);
            tvName.setText(mName);
            // The default background is reset on each call before the sex check; only a female
            // user switches it, so a null sex keeps the default.
            vBg.setBackgroundResource(R.drawable.jianbian_checkuser_boy);
            if (mSex == null)
                tvSex.setVisibility(View.GONE);
            else {
                tvSex.setVisibility(View.VISIBLE);
                if (mSex) {
                    tvSex.setText("男士");
                } else {
                    tvSex.setText("女士");
                    vBg.setBackgroundResource(R.drawable.jianbian_checkuser_family_n);
                }
            }
            // Writing the profile head into headUrl also changes what every list row shows on its
            // next bind, since convert reads this field; the header itself shows the logo when the
            // head is empty.
            setHeadUrl(ReportListByUserView.this, mode.getHead());
            if (StringUtil.notNull(getHeadUrl(ReportListByUserView.this))) {
                CommModuleHelp.showHead(getHeadUrl(ReportListByUserView.this), ivHead);
            } else {
                ivHead.setImageResource(R.mipmap.img_about_logo);
            }
            Long birthday = mode.getBirthday();
            vEdit.setTag(mode);
            vEdit.setVisibility(View.VISIBLE);
            // A birthday override, set after an edit, wins over the profile value; the value is
            // passed to Date as epoch milliseconds.
            if (getUserBirthday(ReportListByUserView.this) != null) {
                birthday = getUserBirthday(ReportListByUserView.this);
            }

            if (birthday != null) {
                tvBirthday.setVisibility(View.VISIBLE);
                tvBirthday.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format(new Date(birthday)));
            } else {
                tvBirthday.setVisibility(View.GONE);
            }
            setFamily(mode.uaType == 1);
        }
    }

}
