/*
 * Shows the logged-in user's profile and sends each edit to the server as soon as it is made.
 * setData copies the cached account from LoginUserData into the views; it runs at start, on
 * restart and when a fresh profile arrives through the "Msg_getUserProfile" handler callback. Each
 * row opens an input screen or bottom dialog, and its callback updates the view, the cached
 * account and the server through WodeService.sendUpdateUserinfo. A new head image goes through
 * image selection, square cropping, an upload to storage under a fetched token, and finally
 * updateHead, which tells the server the new address. Leaving is blocked while the nickname or sex
 * text is blank.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.my.widget.RoundImageView;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.AddressSelectActivity;
import com.lanrazo.new_pedicure.activity.SingleInputActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.modify.AccountModifyAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomAddressSelectDialogV3;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dialog.SexSelectDialog;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.AddressMode;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.rentarex.UserService;
import com.rentarex.WodeService;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.rentarex.CommonDataUtil;
import com.soundcloud.android.crop.Crop;

import com.qiniu.android.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Date;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

public class WodeInfoAct extends ProjBaseActivity {

    /**
     * MemCacheUtil key used to pass the cropped bitmap. It is given to Crop.of and later read in
     * onActivityResult, so both sides must use this same value.
     */
    private static final String key_head_img = "userinfo_key_head_img";
    /**
     * Handler message key shared by the image selector started in go() and the callback registered
     * in initData.
     */
    private static final String key_select_head = "head_select_image";
    /**
     * Receives the image selector's picks. go() reuses and clears it, and the initData callback
     * reads only its first entry.
     */
    ArrayList<MultiMedia> defaultSelect;

    RoundImageView roundImageView;

    TextView tvNick;
    TextView tvSex;
    TextView tvShengri;
    TextView tvCity;
    TextView tvJianjie;
    TextView etJianjie;
    TextView tvAccount;
    View vAccount;

    /**
     * Snapshot of the cached account, refreshed by every setData call. The nickname and
     * description input callbacks compare against it and write into it.
     */
    UserMyInfo userProfile;

    SexSelectDialog sexSelectDialog;

    BottomAddressSelectDialogV3 addressSelectDialog;
    private BottomDateSelectDialog dateSelectDialogHelp;
    /**
     * Shared birthday callback, attached once when the date dialog is first built. It shows the
     * formatted date, sends it as "BIRTHDAY", then tries to store it as epoch millis on the cached
     * account.
     */
    private final DateSelectDialogHelp.DateSelectCallback callback = new DateSelectDialogHelp.DateSelectCallback() {
        @Override
        public void select(int year, int month, int day) {
            String birthString = DateSelectDialogHelp.getString(year, month, day);
            tvShengri.setText(birthString);
            WodeService.sendUpdateUserinfo("BIRTHDAY", birthString);
            // If parsing fails, the exception is swallowed. The text and server are already
            // updated, but the cached birthday keeps its old value until the next profile refresh.
            try {
                Date birthDate = SimpleDateFormatUtil.sdf_yyyy_M_d.parse(birthString);
                UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
                if (birthDate != null && userMyInfo != null) {
                    userMyInfo.birthday = birthDate.getTime();
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_user_myinfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled crops or address picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AddressSelectActivity.req_code) {
                // "data" holds space-separated display parts and "data2" holds space-separated
                // parts matched to them by index.
                String res = data.getStringExtra("data");
                String res2 = data.getStringExtra("data2");
                if (res != null) {
                    tvCity.setText(res);
                    if (res.length() > 0) {
                        // Pairs each part of res2 with the same-index part of res. For example,
                        // res "x y" and res2 "1 2" build "1-x,2-y," and the trailing comma is cut
                        // before sending as "CITY".
                        String s1[] = res.split(" ");
                        String s2[] = res2.split(" ");
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < s1.length; i++) {
                            stringBuilder.append(s2[i]).append("-").append(s1[i]).append(",");
                        }
                        WodeService.sendUpdateUserinfo("CITY", stringBuilder.substring(0, stringBuilder.length() - 1));
                    }
                }
            }
            // result of the crop screen
            if (requestCode == Crop.REQUEST_CROP) {
                // The cropped bitmap is read from the memory cache under the key given to Crop.of;
                // a missing entry is reported as a crop failure.
                Bitmap bitmap = (Bitmap) MemCacheUtil.getData(key_head_img);
                if (bitmap != null) {
                    upHead(bitmap);
                } else {
                    LogUtil.showToast("头像剪裁失败");
                }
            }
        }
    }

    @Override
    public void initData() {
        // Registered before any selection can finish. It crops the first picked file to a square,
        // at most 360x360, with rotation enabled, and returns the result to onActivityResult under
        // Crop.REQUEST_CROP.
        HandlerUtil.regCallback(handlerMsgKey, key_select_head, new Runnable() {
            @Override
            public void run() {
                if (defaultSelect != null && defaultSelect.size() > 0) {
                    String path = defaultSelect.get(0).path;
                    if (path != null) {
                        Crop.of(
                                Uri.parse("file://" + path)
                                , key_head_img).asSquare().asRotate(true).withMaxSize(360, 360).start(mActivity);
                    }
                }
            }
        });
        // Fills the views from cached data right away; the server profile requested in initView
        // refreshes them later.
        setData();
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("个人资料");
        UmengHelp.event(mActivity, "个人资料");

        View vHead = findViewById(R.id.user_info_v_head);
        View vNick = findViewById(R.id.user_info_v_nick);
        View vSex = findViewById(R.id.user_info_v_sex);
        View vShengri = findViewById(R.id.user_info_v_shengri);
        View vCity = findViewById(R.id.user_info_v_city);
        View vQrcode = findViewById(R.id.user_info_v_qrcode);
        vAccount = findViewById(R.id.acount_anquan_account_click);
        vAccount.setEnabled(false);
        tvAccount = findViewById(R.id.acount_anquan_account);
        // One delayed-click listener serves every row and picks its action by comparing the
        // clicked view's identity.
        OnClickDelayed clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vHead) {
                    go();
                } else if (v == vNick) {
                    if (userProfile != null) {
                        // The nickname is capped at 12 characters. An empty entry or the unchanged
                        // name only closes the input screen, with no request sent.
                        SingleInputActivity.open(mActivity,
                                "修改昵称",
                                "请输入昵称",
                                userProfile.realname, 12, true,
                                new SingleInputActivity.InputListener() {
                                    @Override
                                    public void input(EditText editText, BaseAct act) {
                                        String res = editText.getText().toString();
                                        if (res.length() > 0 && !res.equals(userProfile.realname)) {
                                            tvNick.setText(res);
                                            userProfile.realname = res;
                                            WodeService.sendUpdateUserinfo("REALNAME", res);
                                        }
                                        act.finish();
                                    }
                                });
                    }
                } else if (v == vSex) {
                    sexSelectDialog.show(mActivity.newRootView);
                } else if (v == vShengri) {
                    // Birthday and city go through the static launch helpers, which call the
                    // private dialog methods on this instance.
                    WodeInfoAct.launchDateSelect(WodeInfoAct.this);
                } else if (v == vCity) {
                    WodeInfoAct.launchAddressSelect(WodeInfoAct.this);
                } else if (v == vQrcode) {
                    BaseAct.open(mActivity, WodeQrocdeAct.class);
                } else if (v == helpTitleView.imageViewTitleLeft) {
                    mActivity.onBackPressed();
                } else if (v == etJianjie) {
                    if (userProfile != null) {
                        // The description limit of 150 matches the "/150" counter shown next to
                        // the field.
                        SingleInputActivity.open(mActivity,
                                "座右铭",
                                "请输入座右铭",
                                userProfile.descr, 150,
                                new SingleInputActivity.InputListener() {
                                    @Override
                                    public void input(EditText editText, BaseAct act) {
                                        String res = editText.getText().toString();
                                        // As in the nickname path, userProfile.descr is updated
                                        // here, so later comparisons see the new text.
                                        if (res.length() > 0 && !res.equals(userProfile.descr)) {
                                            etJianjie.setText(res);
                                            userProfile.descr = res;
                                            WodeService.sendUpdateUserinfo("DESCR", res);
                                        }
                                        act.finish();
                                    }
                                });
                    }
                } else if (v == vAccount) {
                    // The account screen opens only when LoginUserData.isLogin confirms a login.
                    // That row is enabled in setData only for names starting with "qlzid_".
                    if (LoginUserData.isLogin(mActivity, true)) {
                        BaseAct.open(mActivity, AccountModifyAct.class);
                    }
                }
            }
        };

        roundImageView = findViewById(R.id.user_info_head);
        tvNick = findViewById(R.id.user_info_tv_nick);
        tvSex = findViewById(R.id.user_info_tv_sex);
        tvShengri = findViewById(R.id.user_info_tv_shengri);
        tvCity = findViewById(R.id.user_info_tv_city);
        tvJianjie = findViewById(R.id.user_info_tv_jianjie);
        etJianjie = findViewById(R.id.user_info_et_jianjie);

        sexSelectDialog = new SexSelectDialog(mActivity, tvSex);
        // The dialog is built with tvSex. This callback only sends "GENDER" as "true" or "false"
        // and mirrors it into the cached account; a null choice is ignored.
        sexSelectDialog.setSexSelect(new SexSelectDialog.SexSelect() {
            @Override
            public void select(String res) {
                if (res != null) {
                    boolean isMale = res.equals("男");
                    WodeService.sendUpdateUserinfo("GENDER", isMale ? "true" : "false");
                    LoginUserData.getAccountInfo().gender = isMale;
                }
            }
        });
        // Only the length counter reacts to typing. The typed text itself is sent from onDestroy
        // or from the description input screen.
        etJianjie.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable s) {
                tvJianjie.setText(s.length() + "/150");
            }
        });

        BaseActHelp.addClick(clickListener,
                helpTitleView.imageViewTitleLeft,
                helpTitleView.textViewRight,
                vHead,
                vNick,
                vSex,
                vShengri,
                vCity,
                vQrcode,
                etJianjie,
                vAccount);

        // The callback is registered before getUserProfile is called, so the response posted under
        // this key finds a listener. A null response or null data keeps the current views.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getUserProfile", () -> {
            BaseResponse<UserMyInfo> bs = UserService.resGetUserProfile();
            if (bs != null && bs.data != null) {
                LoginUserData.saveAccountInfo(bs.data);
                setData();
            }
        });
        UserService.getUserProfile();

        // An optional "msg" extra is shown as a centred message 250 ms after the view is set up.
        String msg = getIntent().getStringExtra("msg");
        if (StringUtil.notNull(msg)) {
            HandlerUtil.postDelayed(() -> MessageDialogUtil.showMessageCenter(mActivity, msg), 250);
        }
    }

    /**
     * Copies the cached account into every view. With no cached account it shows an error toast
     * and calls super.finish(), bypassing the checkExit guard in this class's finish().
     */
    private void setData() {
        userProfile = LoginUserData.getAccountInfo();
        if (userProfile != null) {
            CommModuleHelp.showHead(userProfile.avatar, roundImageView);
            if (StringUtil.notNull(userProfile.realname)) tvNick.setText(userProfile.realname);
            else tvNick.setText("");
            // A null gender shows CommonDataUtil.noValue, and a zero birthday is treated as unset
            // in the same way.
            if (userProfile.gender == null) {
                tvSex.setText(CommonDataUtil.noValue);
            } else {
                tvSex.setText(userProfile.gender ? "男" : "女");
            }
            if (userProfile.birthday != 0) {
                tvShengri.setText(SimpleDateFormatUtil.sdf_yyyy_M_d.format(new Date(userProfile.birthday)));
            } else {
                tvShengri.setText(CommonDataUtil.noValue);
            }

            // Province and city are shown once when equal and joined with a space otherwise. For
            // example, "P","P" shows "P", "P","C" shows "P C", and both null show empty text.
            if (userProfile.province != null) {
                if (userProfile.city != null) {
                    if (userProfile.province.equals(userProfile.city)) {
                        tvCity.setText(userProfile.province);
                    } else {
                        tvCity.setText(userProfile.province + " " + userProfile.city);
                    }
                } else {
                    tvCity.setText(userProfile.province);
                }
            } else {
                if (userProfile.city != null) {
                    tvCity.setText(userProfile.city);
                } else {
                    tvCity.setText("");
                }
            }
            etJianjie.setText(userProfile.descr);
            // A null description counts as "0", giving "0/150".
            tvJianjie.setText((userProfile.descr != null ? userProfile.descr.length() : "0") + "/150");

            // Only account names starting with "qlzid_" make the account row clickable and show
            // its arrow.
            if (userProfile.name.startsWith("qlzid_")) {
                vAccount.setEnabled(true);
                findViewById(R.id.acount_anquan_account_arrow).setVisibility(View.VISIBLE);
            } else {
                vAccount.setEnabled(false);
                findViewById(R.id.acount_anquan_account_arrow).setVisibility(View.GONE);
            }
            tvAccount.setText(userProfile.name);

        } else {
            LogUtil.showToast("数据异常");
            super.finish();
        }
    }

    /**
     * Blocks leaving while the nickname or sex text is blank after trimming, and toasts the first
     * missing item.
     */
    private boolean checkExit() {
        if (tvNick.getText().toString().trim().length() == 0) {
            LogUtil.showToast("请填写昵称");
            return false;
        }
        if (tvSex.getText().toString().trim().length() == 0) {
            LogUtil.showToast("请选择性别");
            return false;
        }
        return true;
    }

    /**
     * Returning true consumes the back press, so the screen stays open while checkExit fails.
     */
    @Override
    public boolean onBackPressed() {
        if (checkExit()) {
            return super.onBackPressed();
        } else return true;
    }

    /**
     * Sends the description when the trimmed text is non-empty and differs from the stored one, or
     * none is stored. This catches edits made directly in the field, not only through the input
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        String txt = etJianjie.getText().toString().trim();
        // On destroy a non-empty description is sent when no description was stored or when it
        // differs from the stored one.
        if (txt.length() > 0 && userProfile != null) {
            if (userProfile.descr == null || !txt.equals(userProfile.descr)) {
                WodeService.sendUpdateUserinfo("DESCR", txt);
            }
        }
    }

    /**
     * Every finish() call passes through checkExit; setData's error path calls super.finish() to
     * skip this check.
     */
    @Override
    public void finish() {
        if (checkExit()) {
            super.finish();
        }
    }

    /**
     * Clears earlier picks so the initData callback never crops a stale path. Only one image may
     * be picked, GIFs are excluded, and the camera is offered.
     */
    public void go() {
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }
        MultiImageSelectorBuilder.create(defaultSelect, key_select_head)
                .setMultiSelect(1)
                .disableGif()
                .showCamera(true)
                .start(mActivity);
    }

    /**
     * The storage key is built on the calling thread from the login UUID and the current time, so
     * each upload gets a fresh name. The token request and upload then run on a background thread.
     */
    private void upHead(Bitmap bitmap) {
        showProgressDialog("正在上传头像");
        String key = QiNiuUtil.getHeadKey(LoginUserData.getLoginUUID(mActivity),
                String.valueOf(System.currentTimeMillis()), "_w300h300.jpg");

        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeUploadToken> bs = CommModuleService.getUploadToken();
                if (bs != null) {
                    // A missing token, non-zero errcode or null data all take the error path,
                    // which shows errmsg when present and a network-error text otherwise.
                    if (bs.errcode == 0 && bs.data != null && bs.data.token != null) {
                        String domain = bs.data.domain;
                        // Forces a trailing slash so httpHead + key forms a path. For example,
                        // domain "a.com" and key "k.jpg" give "a.com/k.jpg".
                        if (!domain.endsWith("/")) {
                            domain += "/";
                        }
                        String httpHead = domain;
                        // The bitmap is turned into bytes before the put call. The recycle at the
                        // end of run therefore happens after the payload is built.
                        byte[] imgs = BitmapUtil.bitmapToArray(bitmap, true);
                        QiNiuUtil.getUploadManager().put(imgs,
                                key,
                                bs.data.token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (info.isOK()) {
                                            LogUtil.printLogE("head=>", key);
                                            // A successful upload passes the stored key and base
                                            // address on to updateHead, which registers the new
                                            // avatar with the server.
                                            launchUpdateHead(WodeInfoAct.this, key, httpHead);
                                        } else {
                                            launchUpErrorMsg(WodeInfoAct.this, "头像上传失败:" + info.error);
                                        }
                                    }
                                }, new UploadOptions(QiNiuUtil.getHeadMap(LoginUserData.getLoginUUID(mActivity)), null, false, null, null)
                        );
                    } else {
                        if (bs.errmsg != null) {
                            launchUpErrorMsg(WodeInfoAct.this, bs.errmsg);
                        } else {
                            launchUpErrorMsg(WodeInfoAct.this, "网络错误");
                        }
                    }
                } else {
                    launchUpErrorMsg(WodeInfoAct.this, "网络错误");
                }
                // Runs on both success and error paths: the bitmap is recycled and the cache entry
                // cleared, so a later crop result cannot reuse it.
                MemCacheUtil.recycleBitmap(bitmap);
                MemCacheUtil.putData(key_head_img, null);
            }
        });
    }

    /**
     * Called from background code. The loading-finish runnable is posted to the handler so the
     * progress UI is closed on the handler's thread, and a null message skips the toast.
     */
    private void showUpErrorMsg(String msg) {
        if (msg != null) LogUtil.showToast(msg);
        HandlerUtil.post(mActivity.loadFinishRunnable);
    }

    /**
     * Sends the key and full address on a background thread, then handles the result on the
     * handler thread. A non-null string from AbstractService.success is an error shown as a toast.
     */
    private void updateHead(String key, String httpHead) {
        mActivity.showProgressDialog("正在更新头像");
        BackgroundThreadUtil.execute(() -> {
            String error = AbstractService.success(
                    WodeService.sendUpdateHead(key, httpHead + key),
                    "网络异常", false);
            HandlerUtil.post(() -> {
                if (!mActivity.isDestroy()) {
                    mActivity.hideProgressDialog();
                }
                if (error != null) {
                    LogUtil.showToast(error);
                } else {
                    // The cached avatar is updated even when the screen is already destroyed,
                    // while the toast and image refresh run only if it is still alive.
                    LoginUserData.getAccountInfo().avatar = httpHead + key;
                    if (!mActivity.isDestroy()) {
                        LogUtil.showToast("头像设置成功");
                        CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, roundImageView);
                    }
                }
            });
        });
    }

    /**
     * The dialog is built once and reused, and its year wheel does not wrap. Before each showing,
     * it is preset from the current birthday text when that text splits on "-" into exactly three
     * integers.
     */
    private void showDateSelectDialog() {
        if (dateSelectDialogHelp == null) {
            dateSelectDialogHelp = new BottomDateSelectDialog(
                    mActivity,
                    18,
                    2);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.getNumberPickerY().setWrapSelectorWheel(false);
        }
        String birthString = tvShengri.getText().toString().trim();
        if (StringUtil.notNull(birthString)) {
            String[] s = birthString.split("-");
            if (s.length == 3) {
                try {
                    int year = Integer.parseInt(s[0]);
                    int month = Integer.parseInt(s[1]);
                    int day = Integer.parseInt(s[2]);
                    dateSelectDialogHelp.setValue(year, month, day);
                } catch (Exception e) {
                }
            }
        }
        dateSelectDialogHelp.showDialog(mActivity.newRootView);
    }

    /**
     * Built once and reused. The callback shows the names using the same equal-or-joined rule as
     * setData, stores all three levels in the cached account, and sends the combined string as
     * "CITY".
     */
    private void showAddressSelectDialog() {
        if (addressSelectDialog == null) {
            addressSelectDialog = new BottomAddressSelectDialogV3(mActivity);
            addressSelectDialog.setSelectCallback(new BottomAddressSelectDialogV3.SelectCallback() {
                @Override
                public void select(AddressMode.NameMode city1, AddressMode.NameMode city2, AddressMode.NameMode city3) {
                    {
                        if (city1.name.equals(city2.name)) {
                            tvCity.setText(city1.name);
                        } else {
                            tvCity.setText(city1.name + " " + city2.name);
                        }
                        UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
                        userMyInfo.province = city1.name;
                        userMyInfo.provinceCode = city1.code;
                        userMyInfo.city = city2.name;
                        userMyInfo.cityCode = city2.code;
                        userMyInfo.district = city3.name;
                        userMyInfo.districtCode = city3.code;
                        WodeService.sendUpdateUserinfo("CITY", WodeService.getAddressUpdateStr(city1, city2, city3));
                    }
                }
            });
        }
        addressSelectDialog.showDialog(mActivity.newRootView);
    }

    /**
     * The static helpers below only forward to private instance methods of the given activity,
     * letting anonymous classes and background runnables call them.
     */
    public static void launchUpErrorMsg(WodeInfoAct wodeInfoAct, String msg) {
        wodeInfoAct.showUpErrorMsg(msg);
    }

    public static void launchUpdateHead(WodeInfoAct wodeInfoAct, String key, final String httpHead) {
        wodeInfoAct.updateHead(key, httpHead);
    }

    public static void launchDateSelect(WodeInfoAct wodeInfoAct) {
        wodeInfoAct.showDateSelectDialog();
    }

    public static void launchAddressSelect(WodeInfoAct wodeInfoAct) {
        wodeInfoAct.showAddressSelectDialog();
    }

    /**
     * Re-reads the cached account after returning from another screen, such as the account screen,
     * so the views show any changes made there.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        setData();
    }
}
