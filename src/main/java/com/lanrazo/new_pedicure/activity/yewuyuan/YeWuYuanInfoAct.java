/*
 * Shows and edits the signed-in user's account profile together with a second block of job data
 * that YewuYuanService fetches separately. The account comes from LoginUserData and the job block
 * is kept in modeYewuYuanData, and updateData redraws both from those two sources. Edits arrive
 * through bottom dialogs, SingleInputActivity listeners and onActivityResult; each one updates the
 * local model and label, then sends the change to the server, mostly on a background thread. A new
 * avatar passes through several steps: selectImage fills defaultSelect, the key_select_head
 * callback starts Crop, onActivityResult reads the cropped bitmap, upHead uploads it through
 * Qiniu, and updateHead stores the resulting URL.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.AddressSelectActivity;
import com.lanrazo.new_pedicure.activity.SingleInputActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.modify.AccountModifyAct;
import com.lanrazo.new_pedicure.activity.modify.PhoneReBindAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.rentarex.UserService;
import com.rentarex.WodeService;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.rentarex.CommonDataUtil;
import com.rentarex.YewuYuanService;
import com.soundcloud.android.crop.Crop;

import com.qiniu.android.http.ResponseInfo;

import java.util.ArrayList;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

/**
 * Profile screen whose job section stays hidden until the job data has loaded.
 */
public class YeWuYuanInfoAct extends ProjBaseActivity {
    /**
     * Serves as both the Crop output key and the MemCacheUtil key that the cropped bitmap is read
     * from, and upHead clears it after uploading.
     */
    private static final String key_head_img = "userinfo_key_head_img";
    /**
     * HandlerUtil callback key, handed to the image selector, that starts cropping once a picture
     * has been picked.
     */
    private static final String key_select_head = "head_select_image";
    /**
     * Labels that updateData fills in; checkPublic also reads several of them back as its source
     * of truth.
     */
    TextView tvName, tvPhone, tvSex, tvAddress, tvAccount, tvJuese, tvYinsi, tvGongsi, tvDanwei, tvGonghao, tvQrcode;
    /**
     * Click targets, each wired to onClickListener in initView.
     */
    View vName, vPhone, vSex, vAddress, vJuese, vYinsi,vlayoutYinsi, vGongsi, vDanwei, vGonghao, vQrcode, vYulan, vLayoutGongsi;
    ImageView ivHead;
    TextView tvHeadStr;

    /**
     * The selection dialogs are created lazily on first use and reused afterwards.
     */
    BottomSelectDialog sexSelectDialog;
    BottomSelectDialog sexSelectDialogYinsi;
    /**
     * Reassigned from LoginUserData by updateData, and the screen finishes when it is null.
     */
    UserMyInfo accountData;

    /**
     * List the image selector fills; the crop callback reads only its first entry.
     */
    ArrayList<MultiMedia> defaultSelect;

    private Dialog tipDialog;

    /**
     * Stays null until loadWorkData succeeds, and the click and result handlers write job edits
     * into it.
     */
    ModeYewuYuanData modeYewuYuanData;

    /**
     * Shown only for accounts whose name starts with "qlzid_".
     */
    private View updateAccount;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yewuyuan_info_setting;
    }

    @Override
    public void initView() {
        // Order matters here: views are looked up before any listener or render uses them, and
        // callbacks are registered before the profile request is sent.
        super.initView();
        UmengHelp.event(mActivity, "业务员工作中心");
        vName = findViewById(R.id.account_info_name_click);
        vPhone = findViewById(R.id.account_info_phone_click);
        vSex = findViewById(R.id.account_info_sex_click);
        vAddress = findViewById(R.id.account_info_address_click);
        tvName = findViewById(R.id.account_info_name);
        tvPhone = findViewById(R.id.account_info_phone);
        tvSex = findViewById(R.id.account_info_sex);
        tvAddress = findViewById(R.id.account_info_address);
        tvAccount = findViewById(R.id.account_info_account);
        vJuese = findViewById(R.id.account_info_juese_click);
        tvJuese = findViewById(R.id.account_info_juese);
        vYinsi = findViewById(R.id.account_info_yinsi_click);
        tvYinsi = findViewById(R.id.account_info_yinsi);
        vYulan = findViewById(R.id.account_info_yulan_click);
        tvHeadStr =findViewById(R.id.user_info_tv_head);

        vGongsi = findViewById(R.id.account_info_gongsi_click);
        vDanwei = findViewById(R.id.account_info_danwei_click);
        vGonghao = findViewById(R.id.account_info_gonghao_click);

        vLayoutGongsi = findViewById(R.id.user_info_layout_yewu);
        tvGongsi = findViewById(R.id.account_info_gongsi);
        tvDanwei = findViewById(R.id.account_info_danwei);
        tvGonghao = findViewById(R.id.account_info_gonghao);
        vlayoutYinsi = findViewById(R.id.account_info_yinsi_layout);
        vQrcode = findViewById(R.id.account_info_qrcode_click);
        tvQrcode = findViewById(R.id.account_info_qrcode);

        ivHead = findViewById(R.id.user_info_head);

        updateAccount = findViewById(R.id.user_info_account_update);
        updateAccount.setOnClickListener(v->BaseAct.open(mActivity, AccountModifyAct.class));


        // The tip dialog is built on the first tap and only re-shown on later taps.
        findViewById(R.id.account_info_yinsi_tip_click).setOnClickListener(v -> {
            if (tipDialog == null) {
                tipDialog = MessageDialogUtil.showMessageCenter(mActivity,
                        "公开您的职业信息及名片将展示在用户的检测报告中以便用户联系您");
            } else {
                tipDialog.show();
            }
        });

        BaseActHelp.addClick(onClickListener, helpTitleView.imageViewTitleLeft,
                vName, vPhone, vSex, vAddress,vGongsi, vDanwei, vGonghao,
                vJuese, vYinsi,vQrcode, vYulan,ivHead);

        helpTitleView.textViewTitle.setText("职业信息");

        // Without a cached account nothing can be drawn, so the screen closes and the callback
        // registration below is skipped.
        accountData = LoginUserData.getAccountInfo();
        if (accountData == null) {
            finish();
            return;
        }
        // Draws the account part right away, while the job part appears once loadData returns.
        updateData();

        loadData();

        //选择照片后开始截图
        HandlerUtil.regCallback(handlerMsgKey, key_select_head, new Runnable() {
            @Override
            public void run() {
                if (defaultSelect != null && defaultSelect.size() > 0) {
                    String head = defaultSelect.get(0).path;
                    if (head != null) {
                        Crop.of(Uri.parse("file://" + head), key_head_img).asSquare()
                                .asRotate(true)
                                .withMaxSize(360, 360).start(mActivity);
                    }
                }
            }
        });


        // Receives the reply to the getUserProfile call below, saves the fresh profile, re-reads
        // it and redraws, and does nothing when the response or its data is null.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getUserProfile", () -> {
            BaseResponse response = UserService.resGetUserProfile();
            if (response != null && response.data != null) {
                LoginUserData.saveAccountInfo((UserMyInfo) response.data);
                accountData = LoginUserData.getAccountInfo();
                if (accountData == null) {
                    finish();
                }
                updateData();
            }
        });
        UserService.getUserProfile();
    }

    /**
     * Checks the fields needed before info can be made public or previewed, in a fixed order, and
     * stops at the first failure, toasting only when showToast is true. Apart from the avatar it
     * inspects the label texts rather than the model. The unverified or unbound phone status text
     * set in updateData is shorter than 9 characters, so either one fails the phone check.
     */
    private boolean checkPublic(boolean showToast){
        if(accountData == null){
            return false;
        }else if (!StringUtil.notNull(accountData.avatar)) {
            if(showToast) {
                LogUtil.showToast("请先完善头像");
            }
            return false;
        }else if (tvSex.getText().toString().contains("未设置")) {
            if(showToast) {
                LogUtil.showToast("请选择性别");
            }
            return false;
        }else if (tvName.getText().toString().contains("未设置")) {
            if(showToast) {
                LogUtil.showToast("请填写名字");
            }
            return false;
        } else if (tvPhone.getText().toString().length() < 9) {
            if(showToast) {
                LogUtil.showToast("请填写手机号");
            }
            return false;
        }else if (tvAddress.getText().toString().contains("未设置")) {
            if(showToast) {
                LogUtil.showToast("请填写地区信息");
            }
            return false;
        }else if (tvQrcode.getText().toString().contains("未设置")) {
            if(showToast) {
                LogUtil.showToast("请完善微信二维码信息");
            }
            return false;
        }else if(tvGongsi.getText().toString().contains("未设置")) {
            if(showToast) {
                LogUtil.showToast("请完善公司信息");
            }
            return false;
        }
        return true;
    }

    /**
     * Used for the first load only; onRestart calls loadWorkData without showing a progress
     * dialog.
     */
    private void loadData() {
        showProgressDialog("正在获取数据");
        loadWorkData();
    }

    private void loadWorkData() {
        // The request runs off the main thread and the result is applied on it; the progress
        // dialog is hidden on both success and failure, and only a null message from
        // AbstractService.success counts as success.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeYewuYuanData> response = YewuYuanService.getYuwuyuanData();
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String errMsg = AbstractService.success(response, "获取数据失败");
                if (errMsg == null) {
                    modeYewuYuanData = response.data;
                    updateData();
                }
            });
        });
    }

    /**
     * Index 0 maps to gender true and index 1 to false.
     */
    String[] sexItems = {"男", "女"};

    private void selectSex() {
        if (sexSelectDialog == null) {
            // Sends "GENDER" as the text "true" or "false", and also sets it on the object
            // LoginUserData returns now.
            sexSelectDialog = new BottomSelectDialog(mActivity, new BottomSelectDialog.OnItemSelect() {
                @Override
                public void select(int figures) {
                    tvSex.setText(sexItems[figures]);
                    accountData.gender = (figures == 0);
                    WodeService.sendUpdateUserinfo("GENDER", (accountData.gender ? "true" : "false"));
                    LoginUserData.getAccountInfo().gender = accountData.gender;
                }
            });
            sexSelectDialog.setTitle("选择性别");
        }
        sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
    }

    String[] yinSiItems = {"公开", "不公开"};

    /**
     * Choosing "public" (index 0) only takes effect if checkPublic passes; it then sends "1" and
     * shows the preview row. Choosing index 1 skips all checks, sends an empty string and hides
     * the preview row.
     */
    private void selectYinsi() {
        if (sexSelectDialogYinsi == null) {
            sexSelectDialogYinsi = new BottomSelectDialog(mActivity, figures -> {
                if (figures == 0) {
                    if (checkPublic(true)) {
                        tvYinsi.setText(yinSiItems[figures]);
                        modeYewuYuanData.openinfo =true;
                        BackgroundThreadUtil.execute(() -> { YewuYuanService.setPublic("1"); });
                        vYulan.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvYinsi.setText(yinSiItems[figures]);
                    modeYewuYuanData.openinfo =false;
                    BackgroundThreadUtil.execute(() -> { YewuYuanService.setPublic("");});
                    vYulan.setVisibility(View.GONE);
                }
            });
            sexSelectDialogYinsi.setTitle("公开隐私");
        }
        sexSelectDialogYinsi.showDialog(yinSiItems, mActivity.newRootView);
    }

    /**
     * When opt is true the head label switches to the work-photo wording and the job section is
     * shown; otherwise the plain avatar label is used and the section is hidden.
     */
    private void setYewuyuanLayout(boolean opt) {
        if(opt) {
            tvHeadStr.setText("职业工作照");
            vLayoutGongsi.setVisibility(View.VISIBLE);
        }else{
            tvHeadStr.setText("头像");
            vLayoutGongsi.setVisibility(View.GONE);
        }
    }

    /**
     * Also called from async callbacks, so it re-reads the account and exits if the account is
     * gone or the activity is destroyed.
     */
    private void updateData() {
        accountData = LoginUserData.getAccountInfo();
        if (accountData == null || mActivity.isDestroy()) {
            return;
        }
        if (accountData.name.startsWith("qlzid_")) {
            updateAccount.setVisibility(View.VISIBLE);
        } else {
            updateAccount.setVisibility(View.GONE);
        }

        CommModuleHelp.showHead(accountData.avatar, ivHead);

        if (StringUtil.notNull(accountData.realname)) {
            tvName.setText(accountData.realname);
        } else {
            tvName.setText(CommonDataUtil.noValue);
        }

        // The number itself appears only when it is present and verified; otherwise one of two red
        // status texts is shown.
        if (StringUtil.notNull(accountData.phone)) {
            if (accountData.phoneVerified) {
                tvPhone.setText(accountData.phone);
            } else {
                tvPhone.setText(Html.fromHtml("<font color='#e51c23'>未验证</font>"));
            }
        } else {
            tvPhone.setText(Html.fromHtml("<font color='#e51c23'>未绑定</font>"));
        }

        // Gender is three-state, with null showing the placeholder.
        if (accountData.gender == null) {
            tvSex.setText(CommonDataUtil.noValue);
        } else {
            tvSex.setText(accountData.gender ? "男" : "女");
        }

        // The combined region string is trimmed before the emptiness check.
        String address = accountData.getSSX().trim();
        if (StringUtil.notNull(address)) {
            tvAddress.setText(address);
        } else {
            tvAddress.setText(CommonDataUtil.noValue);
        }

        tvAccount.setText(accountData.name);

        if (modeYewuYuanData != null) {
            setYewuyuanLayout(true);

            // openinfo is three-state as well, and the preview row is visible only when it is
            // true.
            if(modeYewuYuanData.openinfo == null){
                tvYinsi.setText("未设置");
                vYulan.setVisibility(View.GONE);
            }else if(!modeYewuYuanData.openinfo){
                tvYinsi.setText(yinSiItems[1]);
                vYulan.setVisibility(View.GONE);
            }else {
                tvYinsi.setText(yinSiItems[0]);
                vYulan.setVisibility(View.VISIBLE);
            }

            // The company label falls back to the placeholder that checkPublic looks for, while
            // department and job number fall back to empty text.
            StringUtil.setText(tvGongsi, modeYewuYuanData.companyName, CommonDataUtil.noValue);
            StringUtil.setText(tvDanwei, modeYewuYuanData.institutionName, "");
            StringUtil.setText(tvGonghao, modeYewuYuanData.jobSn, "");
            // The label only shows whether wxcode is set; the value itself is passed to
            // UserInfoUpQrcodeAct.
            if(StringUtil.notNull(modeYewuYuanData.wxcode)){
                tvQrcode.setText("已设置");
            }else{
                tvQrcode.setText(CommonDataUtil.noValue);
            }
        }else{
            setYewuyuanLayout(false);
        }

    }

    /**
     * Dispatches on view identity, and every handled branch returns right away.
     */
    private final OnClickDelayed onClickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                mActivity.onBackPressed();
                return;
            } else if (v == vName) {//修改名字
                // Input is capped at 16 characters, and inputListener applies the result and
                // closes the input screen.
                SingleInputActivity.open(mActivity, "昵称", "请输入呢称",
                        tvName.getText().toString(), 16, inputListener);
                return;
            } else if (v == vPhone) {//重新绑定手机号
                BaseAct.open(mActivity, PhoneReBindAct.class);
                return;
            } else if (v == vSex) {//选择性别
                selectSex();
                return;
            } else if (v == vAddress) {//修改地址
                // The chosen address comes back through onActivityResult under
                // AddressSelectActivity.req_code.
                BaseAct.open(mActivity, AddressSelectActivity.class, AddressSelectActivity.req_code);
                return;
            }
            else if (v == ivHead) {//设置头像
                // Camera capture is allowed; the picked image then follows the key_select_head
                // crop path.
                selectImage(key_select_head, true);
                return;
            }
            else if (v == vGonghao) {//设置工号
                SingleInputActivity.open(mActivity, "工号", "请输入工号",
                        tvGonghao.getText().toString(), 16, inputListenerGonghao);
                return;
            }else if (v == vGongsi) {//选择公司
                SelectGongsiAct.open(mActivity,false);
                return;
            } else if (v == vDanwei) {//设置部门
                SingleInputActivity.open(mActivity, "部门", "请输入部门",
                        tvDanwei.getText().toString(), 30, inputListenerDanwei);
                return;
            } else if(v == vJuese){//角色

            }else if (v == vYinsi) {//公开隐私
                selectYinsi();
                return;
            }else if (v == vQrcode) {//微信二维码信息
                UserInfoUpQrcodeAct.open(mActivity, modeYewuYuanData.wxcode);
                return;
            } else if (v == vYulan) {//预览名片
                // The preview card opens only when the same checks as going public pass.
                if(checkPublic(true))
                    UserInfoMingpainAct.open(mActivity, modeYewuYuanData);
                return;
            }
        }
    };

    /**
     * Sends the trimmed text as "REALNAME", then updates the model and the label before closing
     * the input screen.
     */
    SingleInputActivity.InputListener inputListener = new SingleInputActivity.InputListener() {
        @Override
        public void input(EditText et, BaseAct activity) {
            String name = et.getText().toString().trim();
            WodeService.sendUpdateUserinfo("REALNAME", name);
            accountData.realname = name;
            tvName.setText(name);
            activity.finish();
        }
    };

    /**
     * Updates the label and model first, then sends the department on a background thread.
     */
    SingleInputActivity.InputListener inputListenerDanwei = new SingleInputActivity.InputListener() {
        @Override
        public void input(EditText et, BaseAct activity) {
            String name = et.getText().toString().trim();
            tvDanwei.setText(name);
            activity.finish();

            modeYewuYuanData.institutionName = name;
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    YewuYuanService.setBumen(name);
                }
            });
        }
    };

    /**
     * Same pattern for the job number, sent through YewuYuanService.setGonghao.
     */
    SingleInputActivity.InputListener inputListenerGonghao = new SingleInputActivity.InputListener() {
        @Override
        public void input(EditText et, BaseAct activity) {
            String gonghao = et.getText().toString().trim();
            tvGonghao.setText(gonghao);
            activity.finish();

            modeYewuYuanData.jobSn = gonghao;
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    YewuYuanService.setGonghao(gonghao);
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            //地址选择后修改
            if (requestCode == AddressSelectActivity.req_code) {
                // "data" holds space-separated region names and "data2" the matching codes in the
                // same order.
                String address = data.getStringExtra("data");
                String addressCode = data.getStringExtra("data2");
                if (address != null) {
                    tvAddress.setText(address);
                    if (address.length() > 0) {
                        // One part sets the province, two set province and city, and three set all
                        // three; other counts leave the model as it is but still send the text.
                        String[] addresses = address.split(" ");
                        if (addresses.length == 1) {
                            accountData.province = addresses[0];
                        } else if (addresses.length == 2) {
                            accountData.province = addresses[0];
                            accountData.city = addresses[1];
                        } else if (addresses.length == 3) {
                            accountData.province = addresses[0];
                            accountData.city = addresses[1];
                            accountData.district = addresses[2];
                        }
                        String[] addressCodes = addressCode.split(" ");

                        // Builds comma-joined "code-name" pairs and drops the trailing comma; for
                        // example names "A B" with codes "11 1101" give "11-A,1101-B".
                        StringBuilder addressbuilder = new StringBuilder();
                        for (int i = 0; i < addresses.length; i++) {
                            addressbuilder.append(addressCodes[i])
                                    .append("-").append(addresses[i]).append(",");
                        }
                        WodeService.sendUpdateUserinfo("CITY", addressbuilder.substring(0, addressbuilder.length() - 1));

                    }
                }
            }
            //头像修改
            if (requestCode == Crop.REQUEST_CROP) {
                // Reads the cropped bitmap from memory cache, and a missing one is reported as a
                // crop failure.
                Bitmap head = (Bitmap) MemCacheUtil.getData(key_head_img);
                if (head != null) {
                    upHead(head);
                } else {
                    LogUtil.showToast("头像剪裁失败");
                }
            }
            //公司选择后修改
            if (requestCode == 4021) {
                // The extra has the form "id###name": the label shows the name part, and the model
                // is updated only when the trimmed id differs from the current companyId.
                String name = data.getStringExtra("data");
                if (name != null) {
                    String[] names = name.split("###");
                    tvGongsi.setText(names[1]);

                    if(modeYewuYuanData != null){
                        if(modeYewuYuanData.companyId != null &&
                               modeYewuYuanData.companyId.equals(names[0].trim())){
                            return;
                        }
                        modeYewuYuanData.companyId = names[0].trim();
                        modeYewuYuanData.companyName = names[1].trim();
                    }
                }
            }
            //二维码设置后修改
            if (requestCode == 10910) {
                // Stores the returned value as wxcode; the label is always updated, but the toast
                // appears only when the job model exists.
                String url = data.getStringExtra("data");
                tvQrcode.setText("已设置");
                if(modeYewuYuanData != null) {
                    modeYewuYuanData.wxcode = url;
                    LogUtil.showToast("上传成功");
                }
            }


        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to the screen fetches the job data again and redraws it through updateData.
        loadWorkData();
    }

    /**
     * Clears any earlier pick first, so the crop callback sees only this selection; it allows one
     * image, no GIFs, and camera use as requested.
     */
    public void selectImage(String callBack, boolean supportC) {
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }

        MultiImageSelectorBuilder.create(defaultSelect, callBack).setMultiSelect(1)
                .disableGif().showCamera(supportC).start(mActivity);
    }

    private void upHead(Bitmap bitmap) {
        showProgressDialog("正在上传头像");
        // Builds the object name from the login UUID, the current time in milliseconds and a fixed
        // suffix.
        String fname = QiNiuUtil.getHeadKey(LoginUserData.getLoginUUID(mActivity),
                String.valueOf(System.currentTimeMillis()), "_w300h300.jpg");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeUploadToken> response = CommModuleService.getUploadToken();
                if (response != null) {
                    // Uploading needs errcode 0 plus non-null data and token; anything else ends
                    // in an error message.
                    if (response.errcode == 0 && response.data != null && response.data.token != null) {
                        String domain = response.data.domain;
                        // The domain is given a trailing slash, so domain "d" with key "k" leads
                        // updateHead to store "d/k".
                        String httpHead = domain.endsWith("/") ? domain : domain + "/";
                        byte[] bytes = BitmapUtil.bitmapToArray(bitmap, true);
                        // On success the completion handler passes the stored key and the domain
                        // prefix to updateHead.
                        QiNiuUtil.getUploadManager().put(bytes, fname, response.data.token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    LogUtil.printLogE("head=>", key);
                                    updateHead(key, httpHead);
                                } else {
                                    showUpErrorMsg("头像上传失败:" + info.error);
                                }
                            }
                        }, new UploadOptions(
                                QiNiuUtil.getHeadMap(
                                        LoginUserData.getLoginUUID(mActivity)), null, false, null, null));
                    } else {
                        if (response.errmsg != null) {
                            showUpErrorMsg(response.errmsg);
                        } else {
                            showUpErrorMsg("网络错误");
                        }
                    }
                } else {
                    showUpErrorMsg("网络错误");
                }
                // After the byte array has been made the bitmap is no longer needed, so whatever
                // the token result it is recycled and the cache entry cleared.
                MemCacheUtil.recycleBitmap(bitmap);
                MemCacheUtil.putData(key_head_img, null);
            }
        });
    }

    /**
     * Shows the message if there is one, then posts the activity's loadFinishRunnable to the main
     * thread.
     */
    private void showUpErrorMsg(String errMsg) {
        if (errMsg != null) {
            LogUtil.showToast(errMsg);
        }

        HandlerUtil.post(mActivity.loadFinishRunnable);
    }

    /**
     * Sends both the key and the full URL (head + key), then applies the result on the main
     * thread.
     */
    private void updateHead(String key, String head) {
        mActivity.showProgressDialog("正在更新头像");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = WodeService.sendUpdateHead(key, head + key);
            String errMsg = AbstractService.success(response, "网络异常", false);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                if (errMsg != null) {
                    LogUtil.showToast(errMsg);
                } else {
                    LogUtil.showToast("头像设置成功");
                    // Written into LoginUserData because updateData and checkPublic take
                    // accountData from there, so later renders and the public check see the new
                    // avatar.
                    LoginUserData.getAccountInfo().avatar = head + key;
                    CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, ivHead);
                }
            });
        });
    }
}
