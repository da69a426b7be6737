/*
 * Shows and submits the doctor verification request ("医生认证"): avatar, name, gender, the three text
 * fields etJigou, etKeshi and etZhicheng, and four ID and certificate photos. initView loads a
 * stored RenZhengMode or RenZhengLastMode from MemCacheUtil and builds the inner helpers.
 * showLastInfo then fills the form and locks it for a pending, rejected or approved request.
 * send() validates everything, uploads a freshly cropped avatar through HeadImageHelp, then the
 * photos one at a time through UpImageHelp, and finally sendServer posts renZhengMode. Network
 * work runs on background threads and view changes are posted back through HandlerUtil.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.my.widget.MyFlowLayout;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.LoginModuleService;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.RenzhengFocusChangeListener;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.dialog.DialogUploadFile;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.IdNameMode;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.mode.RenZhengMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.rentarex.WodeService;
import com.my.widget.SexWidget;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import com.calrano.ImageLoader;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

/**
 * The helpers are inner classes, so they reach the activity's views, renZhengMode and
 * defaultSelect directly. The static methods ending in Of, together with the get and set
 * accessors, only forward to private members of the activity or of a helper.
 */
public class ZhiyeRenzhengYishengAct2 extends BaseActHelp {

    private HelpTitleView helpTitleView;
    View foushView;
    private TextView tvState, tvCancel;
    private View vState, vFugai;
    /**
     * True while the form accepts input, and showDisableMode(true) clears it. The back button asks
     * for confirmation only while it is true. The submit button works only while it is true or
     * during first registration.
     */
    private boolean isEditMode = true;
    private SexWidget sexWidget;
    private EditText etName;
    @Override
    public int getLayoutId() {
        return R.layout.act_zhiye_renzheng_yisheng_2;
    }

    /**
     * Item labels for the bottom dialog that selectSex() shows. Index 0 leads to the gallery
     * picker and index 1 to camera-only capture.
     */
    String[] sexItems = {"从手机相册选择", "拍照上传"};
    BottomSelectAppStyleDialog sexSelectDialog;

    /**
     * Builds the bottom dialog once and reuses it on later calls. Both choices clear defaultSelect
     * and start a single-image picker that reports under key_select_head. The callback registered
     * in initView then puts the picture into the slot named by selectImageType.
     */
    private void selectSex() {
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectAppStyleDialog(mActivity, new BottomSelectAppStyleDialog.OnItemSelect() {
                @Override
                public void select(int pos) {
                    // Item 0 opens the gallery without a camera tile, and item 1 opens the camera
                    // only. Any other index does nothing.
                    if (pos == 0) {
                        defaultSelect.clear();
                        MultiImageSelectorBuilder.create(defaultSelect, key_select_head)
                                .setMultiSelect(1)
                                .disableGif()
                                .showCamera(false)
                                .start(mActivity);
                    } else if (pos == 1) {
                        defaultSelect.clear();
                        MultiImageSelectorBuilder.create(defaultSelect, key_select_head)
                                .setMultiSelect(1)
                                .disableGif()
                                .showCamera(true)
                                .onlyCamera()
                                .start(mActivity);
                    }

                }
            });
        }
        // The same two labels are passed on every show, and the dialog is attached to the
        // activity's root view.
        sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
    }

    /**
     * Result key shared by the document-photo picker and its HandlerUtil callback in initView. The
     * avatar picker in HeadImageHelp uses its own key, so the two kinds of result never reach the
     * wrong callback.
     */
    private static final String key_select_head = "head_select_image";
    /**
     * A list with two uses. The photo picker fills it with the chosen image. send() later refills
     * it with exactly four entries, the current slot paths in order, and UpImageHelp uploads from
     * it by index.
     */
    ArrayList<MultiMedia> defaultSelect;

    /**
     * Target of the next picked image: one of the four document slots or the avatar. It stays -1
     * until the user taps a target. go() and the pick callback branch on it.
     */
    private int selectImageType = -1;
    private static final int type_img1 = 101;
    private static final int type_img2 = 102;
    private static final int type_img3 = 103;
    private static final int type_img4 = 104;
    private static final int type_head = 105;

    HeadImageHelp headImageHelp;
    private UpImageHelp upImageHelp;
    private YishengHelp yishengHelp;
    /**
     * Job entries that checkYishengData puts into renZhengMode.jobData. YishengHelp.setData fills
     * them from an earlier request, and send() overwrites each value from its trimmed text field
     * before checking.
     */
    RenZhengMode.JobData modeYiyuan;
    KeshiHelp keshiHelp;
    RenZhengMode.JobData modeKeshi;
    ZhiChengHelp zhiChengHelp;
    RenZhengMode.JobData modeZhiye;

    /**
     * Called after a target tap has set selectImageType. The avatar goes straight to the avatar
     * picker, while a document slot first asks whether to use the gallery or the camera.
     */
    public void go() {
        if (selectImageType == type_head) {
            headImageHelp.go();
        } else {
            selectSex();
        }
    }

    /**
     * Set from the isFirst extra of openFirstReg. It enables submit even when the form is locked.
     * After a successful submit it makes sendServer set RESULT_OK and send the tip-dialog message.
     */
    private boolean isFirstReg = false;
    private RenZhengMode renZhengMode;
    private RenZhengLastMode renZhengLastMode;

    public static void open(Context context) {
        BaseAct.open(context, ZhiyeRenzhengYishengAct2.class);
    }

    /**
     * The model travels through MemCacheUtil rather than the Intent. Only a key built from the
     * current time plus a fixed suffix goes into the "key" extra. initView reads the model back by
     * that key, and onDestroy removes the entry.
     */
    public static void open(Context context, RenZhengLastMode renZhengLastMode) {
        String key = System.currentTimeMillis() + "_zhiyerenzheng";
        MemCacheUtil.putData(key, renZhengLastMode);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        BaseAct.open(context, ZhiyeRenzhengYishengAct2.class, intent);
    }

    public static void open(Context context, RenZhengMode mode) {
        String key = System.currentTimeMillis() + "_zhiyerenzheng";
        MemCacheUtil.putData(key, mode);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        BaseAct.open(context, ZhiyeRenzhengYishengAct2.class, intent);
    }

    /**
     * Like open, but marks the screen as first registration and starts it for a result with
     * request code 666. This lets the RESULT_OK set in sendServer reach the calling activity.
     */
    public static void openFirstReg(BaseAct act, RenZhengLastMode renZhengMode) {
        Intent intent = new Intent();
        intent.putExtra("isFirst", true);
        String key = System.currentTimeMillis() + "_zhiyerenzheng";
        MemCacheUtil.putData(key, renZhengMode);
        intent.putExtra("key", key);
        BaseAct.open(act, ZhiyeRenzhengYishengAct2.class, intent, 666);
    }

    /**
     * First-registration start with no stored model, so initView begins from an empty RenZhengMode
     * and showLastInfo shows no request state.
     */
    public static void openFirstReg(BaseAct act) {
        Intent intent = new Intent();
        intent.putExtra("isFirst", true);
        BaseAct.open(act, ZhiyeRenzhengYishengAct2.class, intent, 666);
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarTransparent(mActivity);
        // The status bar is made transparent with dark icons, and the root view is set to fit
        // system windows so the form lays out below the bar.
        BaseAct.setFitSystemWindow(findViewById(R.id.rootview));
        foushView = findViewById(R.id.layout_focusable);
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.setTitle("医生认证");

        isFirstReg = getIntent().getBooleanExtra("isFirst", false);

        // 性别选择
        sexWidget = findViewById(R.id.sexwidget);
        etName = findViewById(R.id.renzheng_tv_name);
        etName.setOnFocusChangeListener(new RenzhengFocusChangeListener());
        // One listener serves both radio buttons, and only the button being checked writes. rndBoy
        // gives gender true and rndGirl gives false. The first programmatic checks happen in
        // showLastInfo, after renZhengMode has been set.
        CompoundButton.OnCheckedChangeListener cl = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    renZhengMode.gender = buttonView == sexWidget.rndBoy;
                }
            }
        };
        sexWidget.rndBoy.setOnCheckedChangeListener(cl);
        sexWidget.rndGirl.setOnCheckedChangeListener(cl);

        tvState = findViewById(R.id.renzheng_tv_info);
        vState = findViewById(R.id.renzheng_v_info);
        tvCancel = findViewById(R.id.renzheng_v_cancel);
        vFugai = findViewById(R.id.renzheng_v_fugai);
        // 拦截遮罩层下方的点击
        vFugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // These start as empty job entries, so send() always has objects to fill even when no
        // earlier request was loaded. Each RenZhengMode set helper is called with an empty value.
        modeZhiye = new RenZhengMode.JobData();
        RenZhengMode.setZhicheng(modeZhiye, "");
        modeYiyuan = new RenZhengMode.JobData();
        RenZhengMode.setYiyuan(modeYiyuan, "", null);
        modeKeshi = new RenZhengMode.JobData();
        RenZhengMode.setKeshi(modeKeshi, "", null);
        defaultSelect = new ArrayList<>();


        // One delayed-click handler covers back, submit and the status text. In edit mode, back
        // opens a confirm dialog, and only the answer which == 3 finishes. Outside edit mode, back
        // finishes at once.
        OnClickDelayed cl2 = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == getHelpTitleView(ZhiyeRenzhengYishengAct2.this).imageViewTitleLeft) {
                    if (isEditModeOf(ZhiyeRenzhengYishengAct2.this)) {
                        MessageDialogUtil.showMessageCenter(mActivity, "是否退出认证?", "否", "是", new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int which) {
                                if (which == 3) {
                                    finish();
                                }
                            }
                        });
                    } else {
                        finish();
                    }
                } else if ((isEditModeOf(ZhiyeRenzhengYishengAct2.this) || isFirstRegOf(ZhiyeRenzhengYishengAct2.this)) && v == getHelpTitleView(ZhiyeRenzhengYishengAct2.this).textViewRight) {
                    hideInput();
                    sendOf(ZhiyeRenzhengYishengAct2.this);
                } else if (v == getTvCancel(ZhiyeRenzhengYishengAct2.this)) {
                    // The tag comes from showLastInfo. 1 only shows a toast, -1 goes to reAuth,
                    // and any other value (0 for a pending request) asks before cancelAuth. With
                    // no tag set, no request state was shown and the tap is ignored.
                    Integer tag = (Integer) v.getTag();
                    if (tag != null) {
                        if (tag == 1) {
                            LogUtil.showToast("您已通过认证");
                        } else if (tag == -1) {
                            reAuthOf(ZhiyeRenzhengYishengAct2.this);
                        } else {
                            MessageDialogUtil.showMessageCenter(mActivity, "是否取消当前认证?", "否", "是", new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int which) {
                                    if (which == 3) {
                                        cancelAuthOf(ZhiyeRenzhengYishengAct2.this);
                                    }
                                }
                            });
                        }

                    }
                }
            }
        };
        addClick(cl2, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight, tvCancel);

        // Receives a document photo picked through selectSex(). It takes the first entry of
        // defaultSelect and routes it to the slot held in selectImageType. An empty selection, or
        // a type that is not a document slot, changes nothing. Each showImageN also stores the
        // path in imgUrlN, which send() checks and uploads.
        HandlerUtil.regCallback(handlerMsgKey, key_select_head, new Runnable() {
            @Override
            public void run() {
                if (defaultSelect.size() > 0) {
                    if (getSelectImageType(ZhiyeRenzhengYishengAct2.this) == type_img1) {
                        getYishengHelp(ZhiyeRenzhengYishengAct2.this).showImage1(defaultSelect.get(0).path);
                    } else if (getSelectImageType(ZhiyeRenzhengYishengAct2.this) == type_img2) {
                        getYishengHelp(ZhiyeRenzhengYishengAct2.this).showImage2(defaultSelect.get(0).path);
                    } else if (getSelectImageType(ZhiyeRenzhengYishengAct2.this) == type_img3) {
                        getYishengHelp(ZhiyeRenzhengYishengAct2.this).showImage3(defaultSelect.get(0).path);
                    } else if (getSelectImageType(ZhiyeRenzhengYishengAct2.this) == type_img4) {
                        getYishengHelp(ZhiyeRenzhengYishengAct2.this).showImage4(defaultSelect.get(0).path);
                    }
                }
            }
        });

        // Without a logged-in account the screen closes. This check comes after the listeners are
        // registered but before showLastInfo, which dereferences getAccountInfo() without checking
        // it.
        if (LoginUserData.getAccountInfo() == null) {
            this.finish();
            return;
        }
        // The type of the cached object decides the mode. A RenZhengLastMode supplies its latest
        // request and enables the status banner in showLastInfo. A bare RenZhengMode only
        // pre-fills the fields. A missing key or entry leaves renZhengMode null, and an empty
        // model is created below.
        cacheKey = getIntent().getStringExtra("key");
        if (cacheKey != null) {
            Object temp = MemCacheUtil.getData(cacheKey);
            if (temp != null) {
                if (temp instanceof RenZhengLastMode) {
                    renZhengLastMode = (RenZhengLastMode) temp;
                    renZhengMode = renZhengLastMode.latest;
                } else if (temp instanceof RenZhengMode) {
                    renZhengMode = (RenZhengMode) temp;
                }
            } else {
                renZhengLastMode = null;
            }
        }
        if (renZhengMode == null) {
            renZhengMode = new RenZhengMode();
        }
        // jobFiles must not be null because showLastInfo reads it and the photo upload later
        // writes into it by index.
        if (renZhengMode.jobFiles == null) {
            renZhengMode.jobFiles = new ArrayList<>();
        }

        // Order matters here. KeshiHelp and ZhiChengHelp must exist before YishengHelp, because
        // its setData writes into their text fields. All four helpers must exist before
        // showLastInfo uses them.
        keshiHelp = new KeshiHelp();
        zhiChengHelp = new ZhiChengHelp();
        yishengHelp = new YishengHelp();
        headImageHelp = new HeadImageHelp();
        showLastInfo();

        // The department chips stay empty until the response of this request arrives.
        loadKeshiData();
    }

    private String cacheKey;

    /**
     * Fetches the keshi names off the main thread. AbstractService.success yields null for a
     * usable response and otherwise a message, with "无数据" as the default. On success the KeshiHelp
     * list is replaced in place and its flow layout is redrawn on the main thread.
     */
    private void loadKeshiData() {
        BackgroundThreadUtil.execute(
                () -> {
                    BaseResponse<ArrayList<IdNameMode>> result = LoginModuleService.keshiList(null);
                    String errorMsg = AbstractService.success(result, "无数据");
                    HandlerUtil.post(
                            () -> {
                                if (errorMsg != null) {
                                    LogUtil.showToast(errorMsg);
                                } else {
                                    getKeshiList(keshiHelp).clear();
                                    getKeshiList(keshiHelp).addAll(result.data);
                                    keshiHelp.changeData();
                                }
                            }
                    );
                }
        );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and HeadImageHelp keeps only a successful crop.
        headImageHelp.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Frees the MemCacheUtil entry passed in by open or openFirstReg. It also recycles an avatar
     * crop that was never uploaded; a successful upload has already set headBitmap to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheKey != null) {
            MemCacheUtil.removeData(cacheKey);
        }
        if (headImageHelp != null && headImageHelp.headBitmap != null) {
            MemCacheUtil.recycleBitmap(headImageHelp.headBitmap);
        }
    }

    /**
     * Sets the request state first, then fills the fields. An account role above 0 locks the form
     * as approved. For a RenZhengLastMode, a status of 0, -1 or 1 sets the banner text, the cancel
     * tag and the locked state, and may replace the text set for the role. A null or other status
     * leaves the form editable unless the role already locked it.
     */
    public void showLastInfo() {
        if (LoginUserData.getAccountInfo().role > 0) {
            // 已认证
            tvState.setText("已认证");
            tvCancel.setText("");
            tvCancel.setTag(1);
            showDisableMode(true);
        }
        if (renZhengLastMode != null) {
            // 有历史认证信息了

            if (renZhengMode.status != null) {
                // Status 0 gets tag 0, which leads to the cancel dialog. Status -1 gets tag -1,
                // which leads to reAuth, and the banner adds the reason when there is one. The
                // cancel text and tag are what the click handler in initView reads.
                if (renZhengMode.status == 0 || renZhengMode.status == -1) {
                    // 认证中，或被拒绝
                    if (renZhengMode.status == 0) {
                        tvState.setText("正在审核中");
                        tvCancel.setText("取消认证");
                        tvCancel.setTag(0);
                        showDisableMode(true);
                    } else {
                        if (renZhengMode.reason != null) {
                            tvState.setText("已拒绝(" + renZhengMode.reason + ")");
                        } else {
                            tvState.setText("已拒绝");
                        }
                        tvCancel.setText("重新认证");
                        tvCancel.setTag(-1);
                        showDisableMode(true);
                    }
                } else if (renZhengMode.status == 1) {
                    // 认证成功
                    showDisableMode(true);
                    tvState.setText("已通过");
                    tvCancel.setText("");
                    tvCancel.setTag(1);
                }
            }
        }

        if (renZhengMode != null) {
            // Without a stored avatar the account's current avatar is used. setHeadUrl then puts
            // it in headUrl, so a user who keeps that avatar passes the avatar check in send().
            if (renZhengMode.avatar == null) {
                renZhengMode.avatar = LoginUserData.getAccountInfo().avatar;
            }
            headImageHelp.setHeadUrl(renZhengMode.avatar);
            if (renZhengMode.name != null) {
                etName.setText(renZhengMode.name);
                etName.setSelection(renZhengMode.name.length());
            } else {
                etName.setText("");
            }

            // A null gender clears both buttons. Otherwise checking one button fires the shared
            // listener, which writes the same value back to renZhengMode.gender.
            if (renZhengMode.gender == null) {
                sexWidget.rndBoy.setChecked(false);
                sexWidget.rndGirl.setChecked(false);
            } else {
                if (renZhengMode.gender) {
                    sexWidget.rndBoy.setChecked(true);
                } else {
                    sexWidget.rndGirl.setChecked(true);
                }
            }
            // All four slots are reset to their add buttons first. The jobFiles loop below then
            // shows only the slots that have a stored file.
            for (int i = 0; i < 4; i++) {
                setImageAddRes(i);
            }
            yishengHelp.setData(renZhengMode.jobData);

            if (renZhengMode.jobFiles != null && renZhengMode.jobFiles.size() > 0) {
                for (RenZhengMode.JobData jd : renZhengMode.jobFiles) {
                    // Stored file fields map to slots: idcard_1 to 1, idcard_2 to 2, certificate_1
                    // to 3 and certificate_2 to 4. Other field names are ignored. showImageN also
                    // restores imgUrlN, so an unchanged photo is resubmitted with its stored value
                    // and is not uploaded again.
                    if (jd.field.equals("idcard_1")) {
                        yishengHelp.showImage1(jd.value);
                    } else if (jd.field.equals("idcard_2")) {
                        yishengHelp.showImage2(jd.value);
                    } else if (jd.field.equals("certificate_1")) {
                        yishengHelp.showImage3(jd.value);
                    } else if (jd.field.equals("certificate_2")) {
                        yishengHelp.showImage4(jd.value);
                    }
                }
            }
            setWhiteBg(etName);
        }

    }

    /**
     * Returns a slot to its empty look: preview hidden, add button shown, delete button hidden. It
     * does not clear imgUrlN; the delete click does that itself.
     */
    private void setImageAddRes(int index) {
        yishengHelp.showImages[index].setVisibility(View.GONE);
        yishengHelp.addImages[index].setVisibility(View.VISIBLE);
        yishengHelp.delImages[index].setVisibility(View.GONE);
    }

    private void loadImage(String url, ImageView iv) {
        if (url.startsWith("/")) {
            ImageLoader.load("file://" + url, iv);
        }else if (url.startsWith("file:") || url.startsWith("http")) {
            ImageLoader.load(url, iv);
        } else {
            ImageLoader.load("http://static.cdn.example/" + url, iv);
        }
    }

    /**
     * Gives each view the rounded white frame background. A null or empty argument does nothing.
     */
    private void setWhiteBg(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                v.setBackgroundResource(R.drawable.shape_frame_round_while_8);
            }
        }
    }

    /**
     * true locks the form: the banner and the tap-blocking overlay are shown, submit is hidden and
     * isEditMode becomes false. false undoes each of these. The banner text itself is set by
     * showLastInfo.
     */
    private void showDisableMode(boolean showTopTip) {
        if (showTopTip) {
            isEditMode = false;
            vState.setVisibility(View.VISIBLE);
            vFugai.setVisibility(View.VISIBLE);
            helpTitleView.textViewRight.setVisibility(View.INVISIBLE);
        } else {
            isEditMode = true;
            vState.setVisibility(View.GONE);
            vFugai.setVisibility(View.GONE);
            helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        }
    }

    private static TextView getTvCancel(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        return zhiyeRenzhengYishengAct2.tvCancel;
    }

    private static boolean isFirstRegOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        return zhiyeRenzhengYishengAct2.isFirstReg;
    }

    private static RenZhengMode getRenZhengModeOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        return zhiyeRenzhengYishengAct2.renZhengMode;
    }


    /**
     * Owns the etJigou field with its search list and the four document photo slots, in the order
     * that checkYishengData checks them. imgUrl1 to imgUrl4 hold each slot's current local path,
     * URL or stored key, and are null when the slot is empty.
     */
    public class YishengHelp {
        ArrayList<IdNameMode> yiyuanList;
        private boolean isSearch = false;
        private String searchStr = "";
        EditText etJigou;
        View vJigouiOk, vLayoutList;
        ListView lvYiyuan;
        CommonAdapter<IdNameMode> adapter;

        /**
         * Coalesces searches. While a request is in flight, a new call only records searchStr.
         * When the response arrives and the recorded text differs from the text just answered, one
         * more search is sent for the latest text. For example, typing a, ab, abc quickly sends a,
         * then abc once a returns; ab is never requested.
         */
        private void searchYiYuan(String str, boolean showList) {
            this.searchStr = str;
            if (isSearch) {
                return; // 正在查询中,需要在请求返回后查询当前的搜索
            }
            isSearch = true;
            BackgroundThreadUtil.execute(
                    () -> {
                        BaseResponse<ArrayList<IdNameMode>> temp = LoginModuleService.yiyuanSearchList(str, 1);
                        HandlerUtil.post(
                                () -> {
                                    // The list is updated on the main thread because the adapter
                                    // is bound to yiyuanList. A null response or null data leaves
                                    // the list empty.
                                    yiyuanList.clear();
                                    if (temp != null && temp.data != null) {
                                        yiyuanList.addAll(temp.data);
                                    }
                                    // List visibility is changed only while the field has
                                    // focus. An empty result hides the list, but a non-empty
                                    // one is shown only when showList is true.
                                    if (etJigou.hasFocus()) {
                                        if (yiyuanList.size() > 0) {
                                            if (showList) {
                                                vLayoutList.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            vLayoutList.setVisibility(View.GONE);
                                        }
                                    }

                                    // isSearch is cleared only after the list is updated, so a
                                    // follow-up search never overlaps this one. The follow-up
                                    // keeps this call's showList value.
                                    adapter.notifyDataSetChanged();
                                    isSearch = false;
                                    if (!str.equals(searchStr)) {
                                        searchYiYuan(searchStr, showList);
                                    }
                                }
                        );
                    }
            );
        }

        /**
         * Collects the slot views into the three arrays. The array initializers below have already
         * run, because field initializers run before a constructor body.
         */
        public YishengHelp() {
            yiyuanList = new ArrayList<>();
            showImages[0] = findViewById(R.id.renzheng_iv_1);
            showImages[1] = findViewById(R.id.renzheng_iv_2);
            showImages[2] = findViewById(R.id.renzheng_iv_3);
            showImages[3] = findViewById(R.id.renzheng_iv_4);
            addImages[0] = findViewById(R.id.renzheng_iv_add1);
            addImages[1] = findViewById(R.id.renzheng_iv_add2);
            addImages[2] = findViewById(R.id.renzheng_iv_add3);
            addImages[3] = findViewById(R.id.renzheng_iv_add4);
            delImages[0] = findViewById(R.id.renzheng_iv_del1);
            delImages[1] = findViewById(R.id.renzheng_iv_del2);
            delImages[2] = findViewById(R.id.renzheng_iv_del3);
            delImages[3] = findViewById(R.id.renzheng_iv_del4);
            // One handler serves all twelve slot views. An add button records its slot in
            // selectImageType and opens the source dialog through go(). A delete button empties
            // its slot and nulls imgUrlN. Tapping a preview opens the full-screen viewer with that
            // slot's URL.
            OnClickDelayed cl = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    hideInput();
                    if (v == addImages[0]) {
                        setSelectImageType(ZhiyeRenzhengYishengAct2.this, type_img1);
                        go();
                    } else if (v == addImages[1]) {
                        setSelectImageType(ZhiyeRenzhengYishengAct2.this, type_img2);
                        go();
                    } else if (v == addImages[2]) {
                        setSelectImageType(ZhiyeRenzhengYishengAct2.this, type_img3);
                        go();
                    } else if (v == addImages[3]) {
                        setSelectImageType(ZhiyeRenzhengYishengAct2.this, type_img4);
                        go();
                    } else if (v == delImages[0]) {
                        setImageAddResOf(ZhiyeRenzhengYishengAct2.this, 0);
                        imgUrl1 = null;
                    } else if (v == delImages[1]) {
                        setImageAddResOf(ZhiyeRenzhengYishengAct2.this, 1);
                        imgUrl2 = null;
                    } else if (v == delImages[2]) {
                        setImageAddResOf(ZhiyeRenzhengYishengAct2.this, 2);
                        imgUrl3 = null;
                    } else if (v == delImages[3]) {
                        setImageAddResOf(ZhiyeRenzhengYishengAct2.this, 3);
                        imgUrl4 = null;
                    } else if (v == showImages[0]) {
                        ImageInfoActivity.setImageData(getOuterAct().mActivity, 0, null, imgUrl1);
                    } else if (v == showImages[1]) {
                        ImageInfoActivity.setImageData(getOuterAct().mActivity, 0, null, imgUrl2);
                    } else if (v == showImages[2]) {
                        ImageInfoActivity.setImageData(getOuterAct().mActivity, 0, null, imgUrl3);
                    } else if (v == showImages[3]) {
                        ImageInfoActivity.setImageData(getOuterAct().mActivity, 0, null, imgUrl4);
                    }
                }
            };
            for (int i = 0; i < 4; i++) {
                addImages[i].setOnClickListener(cl);
                delImages[i].setOnClickListener(cl);
                showImages[i].setOnClickListener(cl);
            }

            vJigouiOk = findViewById(R.id.wode_gongzuozhongxin_ok_jigou);
            etJigou = findViewById(R.id.wode_gongzuozhongxin_et_jigou);
            etJigou.addTextChangedListener(new TextWatcherHelp() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit searches with showList true, so results appear while typing when
                    // there are any.
                    String str = s.toString().trim();
                    // 干掉前面空格
                    searchYiYuan(str, true);
                }
            });
            // Gaining focus shows the OK button and the result list, and losing focus hides both.
            // The super call keeps the shared listener's own behaviour.
            etJigou.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        vJigouiOk.setVisibility(View.VISIBLE);
                        vLayoutList.setVisibility(View.VISIBLE);
                    } else {
                        vJigouiOk.setVisibility(View.GONE);
                        vLayoutList.setVisibility(View.GONE);
                    }
                }
            });
            // OK ends editing: focus and keyboard go away and the list is hidden, whatever the
            // search returns afterwards.
            vJigouiOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etJigou.clearFocus();
                    hideInput(etJigou);
                    vLayoutList.setVisibility(View.GONE);
                }
            });

            // Assigned after the listeners that use it. They read the field only when they run,
            // and by then it is set.
            vLayoutList = findViewById(R.id.wode_gongzuozhongxin_layout_jigou);
            lvYiyuan = findViewById(R.id.wode_gongzuozhongxin_jigou_listview);
            final int colorHint = mActivity.getResources().getColor(R.color.txt_hint);
            final int colorSelect = mActivity.getResources().getColor(R.color.colorAccent);
            // Each row shows a name. A row whose name equals the untrimmed field text exactly is
            // drawn in the accent color, and the rest in the hint color.
            adapter = new CommonAdapter<IdNameMode>(mActivity, yiyuanList, R.layout.zhiyerenzheng_item_jigou) {
                @Override
                public void convert(CommViewHolder holder, IdNameMode item, int position) {
                    TextView tv = (TextView) holder.getView(R.id.textview);
                    tv.setText(item.name);
                    if (item.name.equals(etJigou.getText().toString())) {
                        tv.setTextColor(colorSelect);
                    } else {
                        tv.setTextColor(colorHint);
                    }
                }
            };
            lvYiyuan.setAdapter(adapter);
            // Choosing a row copies its name into the field. That edit also starts a new search
            // through the text watcher, and the redraw highlights the chosen row.
            lvYiyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    etJigou.setText(yiyuanList.get(position).name);
                    etJigou.setSelection(yiyuanList.get(position).name.length());
                    adapter.notifyDataSetChanged();
                }
            });
            vJigouiOk.setVisibility(View.GONE);
            vLayoutList.setVisibility(View.GONE);
            // The first search uses an empty string with showList false, so it fills the list
            // without showing it.
            searchYiYuan("", false);
        }

        public String imgUrl1, imgUrl2, imgUrl3, imgUrl4;
        /**
         * Index i, from 0 to 3, of each array belongs to slot i + 1 and to imgUrl(i + 1).
         */
        private final ImageView[] showImages = new ImageView[4];
        private final ImageView[] addImages = new ImageView[4];
        private final ImageView[] delImages = new ImageView[4];

        /**
         * Shows a picture in slot index and swaps the add button for the delete button. The
         * showImageN callers store the URL before calling this.
         */
        private void showImage(String url, int index) {
            showImages[index].setVisibility(View.VISIBLE);
            loadImage(url, showImages[index]);
            addImages[index].setVisibility(View.GONE);
            delImages[index].setVisibility(View.VISIBLE);
        }

        public void showImage1(String url) {
            imgUrl1 = url;
            showImage(url, 0);
        }

        public void showImage2(String url) {
            imgUrl2 = url;
            showImage(url, 1);
        }

        public void showImage3(String url) {
            imgUrl3 = url;
            showImage(url, 2);
        }

        public void showImage4(String url) {
            imgUrl4 = url;
            showImage(url, 3);
        }

        /**
         * Offers each stored job entry to the three holders. Any holder whose loadData returns
         * true copies the entry's value into its text field. A null or empty list leaves the
         * fields as they are.
         */
        public void setData(ArrayList<RenZhengMode.JobData> list) {
            if (list != null && list.size() > 0) {
                for (RenZhengMode.JobData jd : list) {
                    if (modeZhiye.loadData(jd)) {
                        zhiChengHelp.etZhicheng.setText(jd.value);
                    }
                    if (modeKeshi.loadData(jd)) {
                        keshiHelp.etKeshi.setText(jd.value);
                    }
                    if (modeYiyuan.loadData(jd)) {
                        getYishengHelp(ZhiyeRenzhengYishengAct2.this).etJigou.setText(jd.value);
                    }
                }
            }
        }


        final ZhiyeRenzhengYishengAct2 getOuterAct() {
            return ZhiyeRenzhengYishengAct2.this;
        }
    }


    private static void setImageAddResOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2, int i) {
        zhiyeRenzhengYishengAct2.setImageAddRes(i);
    }

    private static YishengHelp getYishengHelp(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        return zhiyeRenzhengYishengAct2.yishengHelp;
    }

    private static HelpTitleView getHelpTitleView(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        return zhiyeRenzhengYishengAct2.helpTitleView;
    }

    private static boolean isEditModeOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        return zhiyeRenzhengYishengAct2.isEditMode;
    }

    private static int getSelectImageType(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        return zhiyeRenzhengYishengAct2.selectImageType;
    }

    private static void setSelectImageType(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2, int selectImageType) {
        zhiyeRenzhengYishengAct2.selectImageType = selectImageType;
    }

    /**
     * The etKeshi field with a chip list filled by loadKeshiData. Tapping a chip copies its name
     * into the field, and the chips show only while the field has focus.
     */
    public class KeshiHelp {
        MyFlowLayout flowLayoutKeshi;
        EditText etKeshi;
        View vKeshiOk;
        private final ArrayList<IdNameMode> keshiList = new ArrayList<>();

        public KeshiHelp() {
            etKeshi = findViewById(R.id.wode_gongzuozhongxin_et_keshi);
            vKeshiOk = findViewById(R.id.wode_gongzuozhongxin_ok_keshi);
            // Redraws the chips on every edit, so the selected state follows the text.
            etKeshi.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable s) {
                    flowLayoutKeshi.notifyDataSetChanged();
                }
            });
            etKeshi.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        vKeshiOk.setVisibility(View.VISIBLE);
                        flowLayoutKeshi.setVisibility(View.VISIBLE);
                    } else {
                        vKeshiOk.setVisibility(View.GONE);
                        flowLayoutKeshi.setVisibility(View.GONE);
                    }
                }
            });
            vKeshiOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etKeshi.clearFocus();
                    hideInput(etKeshi);
                    flowLayoutKeshi.setVisibility(View.GONE);
                }
            });

            flowLayoutKeshi = findViewById(R.id.wode_gongzuozhongxin_flow_keshi);
            // Handles chip taps. The name comes from the tag set in convert, and requestFocus
            // keeps the chips visible after the text is replaced.
            View.OnClickListener clKeshi = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = (String) v.getTag();
                    if (name != null) {
                        etKeshi.setText(name);
                        etKeshi.setSelection(name.length());
                        etKeshi.requestFocus();
                    }
                }
            };
            flowLayoutKeshi.setChildIml(
                    new CacheViewAdapter<IdNameMode>(keshiList, flowLayoutKeshi, R.layout.zhiyerenzheng_item_rnd) {
                        @Override
                        public void convert(CommViewHolder holder, IdNameMode item, int position) {
                            TextView tv = (TextView) holder.getView(R.id.textview);
                            tv.setText(item.name);
                            // A chip is selected when its name equals the trimmed field text, so
                            // spaces around a typed name still select that chip.
                            tv.setSelected(item.name.equals(etKeshi.getText().toString().trim()));
                            tv.setText(item.name);
                            tv.setTag(item.name);
                            tv.setOnClickListener(clKeshi);
                        }
                    }
            );
            vKeshiOk.setVisibility(View.GONE);
            flowLayoutKeshi.setVisibility(View.GONE);
        }

        /**
         * Called after keshiList has been refilled, so the flow layout builds its chips again from
         * the list.
         */
        public void changeData() {
            flowLayoutKeshi.notifyDataSetChanged();
        }

    }

    /**
     * Returned as a raw ArrayList, so loadKeshiData can clear it and add the IdNameMode response.
     */
    private static ArrayList getKeshiList(KeshiHelp keshiHelp) {
        return keshiHelp.keshiList;
    }

    /**
     * The etZhicheng field with chips. It works like KeshiHelp, but its chip list is built once
     * from yishengItems and never reloaded.
     */
    public class ZhiChengHelp {
        MyFlowLayout flowLayout;
        EditText etZhicheng;
        View vOk;
        private final ArrayList<IdNameMode> zhiChengList = new ArrayList<>();
        private final String[] yishengItems = {"医士", "医师", "住院医师", "主治医师", "副主任医师", "主任医师"};

        public ZhiChengHelp() {
            for (String s : yishengItems) {
                zhiChengList.add(new IdNameMode(s));
            }
            etZhicheng = findViewById(R.id.wode_gongzuozhongxin_et_zhicheng);
            vOk = findViewById(R.id.wode_gongzuozhongxin_ok_zhicheng);
            etZhicheng.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable s) {
                    flowLayout.notifyDataSetChanged();
                }
            });
            etZhicheng.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    if (hasFocus) {
                        vOk.setVisibility(View.VISIBLE);
                        flowLayout.setVisibility(View.VISIBLE);
                    } else {
                        vOk.setVisibility(View.GONE);
                        flowLayout.setVisibility(View.GONE);
                    }
                }
            });
            vOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etZhicheng.clearFocus();
                    hideInput(etZhicheng);
                    flowLayout.setVisibility(View.GONE);
                }
            });

            flowLayout = findViewById(R.id.wode_gongzuozhongxin_flow_zhicheng);
            View.OnClickListener clTemp = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = (String) v.getTag();
                    if (name != null) {
                        etZhicheng.setText(name);
                        etZhicheng.setSelection(name.length());
                        etZhicheng.requestFocus();
                    }
                }
            };
            flowLayout.setChildIml(
                    new CacheViewAdapter<IdNameMode>(zhiChengList, flowLayout, R.layout.zhiyerenzheng_item_rnd) {
                        @Override
                        public void convert(CommViewHolder holder, IdNameMode item, int position) {
                            TextView tv = (TextView) holder.getView(R.id.textview);
                            tv.setText(item.name);
                            tv.setSelected(item.name.equals(etZhicheng.getText().toString().trim()));
                            tv.setText(item.name);
                            tv.setTag(item.name);
                            tv.setOnClickListener(clTemp);
                        }
                    }
            );
            vOk.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
        }

        public void changeData() {
            flowLayout.notifyDataSetChanged();
        }

    }

    /**
     * Avatar flow: go() opens the picker, and the callback registered in the constructor crops the
     * picked file. onActivityResult takes the crop from MemCacheUtil, shows it and calls upHead.
     * headBitmap holds a crop not yet uploaded, and headUrl holds the URL that send() submits.
     */
    public class HeadImageHelp {

        private static final String key_select_userhead = "renzheng_key_select_userhead";
        private static final String key_head_img = "renzheng_key_head_img";
        public ImageView ivHead;
        private String headUrl;
        private Bitmap headBitmap;
        private ArrayList<MultiMedia> headSelect;
        /**
         * True from the start of upHead's background work until the token check fails or the
         * upload completes. The polling loop in send() starts a new upHead only while it is false.
         */
        public boolean isUpload = false;

        /**
         * Clears the earlier selection and the upload flag, then opens a one-image picker that
         * includes a camera tile. The result arrives under key_select_userhead.
         */
        public void go() {
            if (headSelect == null) {
                headSelect = new ArrayList<>();
            } else {
                headSelect.clear();
            }
            isUpload = false;
            MultiImageSelectorBuilder.create(headSelect, key_select_userhead)
                    .setMultiSelect(1)
                    .disableGif()
                    .showCamera(true)
                    .start(mActivity);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only Crop.REQUEST_CROP with RESULT_OK is handled. The cropped bitmap is read from
            // the memory cache under key_head_img.
            if (resultCode == Activity.RESULT_OK && requestCode == com.soundcloud.android.crop.Crop.REQUEST_CROP) {
                Bitmap bitmap = (Bitmap) MemCacheUtil.getData(key_head_img);
                if (bitmap != null) {
                    headBitmap = bitmap;
                    ivHead.setImageBitmap(bitmap);
                    // The upload starts right away. send() later waits for headBitmap to become
                    // null, which happens only when the upload succeeds.
                    upHead(bitmap);
                } else {
                    LogUtil.showToast("头像剪裁失败");
                }
            }
        }

        public HeadImageHelp() {
            // The crop starts only for a file that exists. Its bitmap is stored under
            // key_head_img, square and at most 360 by 360 pixels, with rotation allowed. A null
            // path does nothing.
            HandlerUtil.regCallback(handlerMsgKey, key_select_userhead, new Runnable() {
                @Override
                public void run() {
                    if (headSelect != null && headSelect.size() > 0) {
                        String path = headSelect.get(0).path;
                        if (path != null) {
                            if (new File(path).exists()) {
                                final Uri uri = Uri.parse("file://" + path);
                                com.soundcloud.android.crop.Crop.of(uri, key_head_img)
                                        .asSquare().asRotate(true)
                                        .withMaxSize(360, 360)
                                        .start(mActivity);
                            } else {
                                LogUtil.showToast("文件不存在");
                            }
                        }
                    }
                }
            });
            ivHead = findViewById(R.id.renzheng_head);
            findViewById(R.id.renzheng_head_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectImageType(ZhiyeRenzhengYishengAct2.this, type_head);
                    go();
                }
            });
            // 加载用户头像
            setHeadUrl(null);
        }

        /**
         * A null url falls back to the account's avatar when StringUtil.notNull accepts it. If the
         * result is still null, headUrl becomes null and the picture on screen is left as it is.
         */
        public void setHeadUrl(String url) {
            if (url == null && LoginUserData.getAccountInfo() != null && StringUtil.notNull(LoginUserData.getAccountInfo().avatar)) {
                url = LoginUserData.getAccountInfo().avatar;
            }
            this.headUrl = url;
            if (url != null) {
                ImageLoader.load(url, ivHead);
            }
        }

        /**
         * Loads headUrl, or the fixed default avatar image when there is none. send() refuses that
         * default URL as an avatar.
         */
        public void showImage() {
            if (headUrl != null) {
                ImageLoader.load(headUrl, ivHead);
            } else {
                ImageLoader.load("http://static.cdn.example/avatar/default_avatar.png", ivHead);
            }
        }

        /**
         * Uploads the crop under a key built from the login UUID, the current time and a size
         * suffix. On success, headUrl and renZhengMode.avatar become domain plus key, the bitmap
         * and its cache entry are cleared, and updateHead saves the avatar on the account. Any
         * failure only resets isUpload and keeps headBitmap.
         */
        private void upHead(final Bitmap bitmap) {
            final String imageKey = QiNiuUtil.getHeadKey(LoginUserData.getLoginUUID(mActivity), String.valueOf(System.currentTimeMillis()), "_w300h300.jpg");
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    HeadImageHelp.this.isUpload = true;
                    BaseResponse<ModeUploadToken> uptoken = CommModuleService.getUploadToken();
                    if (uptoken == null) {
                        HeadImageHelp.this.isUpload = false;
                        return;
                    }
                    if (uptoken.errcode != 0 || uptoken.data == null || uptoken.data.token == null) {
                        HeadImageHelp.this.isUpload = false;
                        return;
                    }
                    // A domain d becomes d/, so that the avatar URL is d/key. The same
                    // normalization is done in UpImageHelp.upload.
                    String httpHead = uptoken.data.domain;
                    if (!httpHead.endsWith("/")) {
                        httpHead += "/";
                    }
                    final String finalHttpHead = httpHead;
                    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtil.printLogE("head=>", key);
                                setHeadUrlOf(HeadImageHelp.this, finalHttpHead + key);
                                getRenZhengModeOf(ZhiyeRenzhengYishengAct2.this).avatar = getHeadUrl(HeadImageHelp.this);
                                // Clearing headBitmap is the success signal that the polling loop
                                // in send() waits for.
                                setHeadBitmap(HeadImageHelp.this, null);
                                MemCacheUtil.putData(key_head_img, null);
                                isUpload = false;
                                updateHeadOf(getOuterAct(), key, finalHttpHead);
                            } else {
                                HeadImageHelp.this.isUpload = false;
                            }
                        }
                    };

                    // The bitmap is converted to a byte array here, and getHeadMap supplies this
                    // user's upload parameters.
                    UploadOptions uploadOptions = new UploadOptions(QiNiuUtil.getHeadMap(LoginUserData.getLoginUUID(mActivity)), null, false, null, null);
                    QiNiuUtil.getUploadManager().put(BitmapUtil.bitmapToArray(bitmap, true), imageKey, uptoken.data.token, upCompletionHandler, uploadOptions);

                }
            });
        }

        final ZhiyeRenzhengYishengAct2 getOuterAct() {
            return ZhiyeRenzhengYishengAct2.this;
        }
    }

    /**
     * Accessors for HeadImageHelp's private state, used by its upload callback and by send().
     */
    private static void setHeadBitmap(HeadImageHelp headImageHelp, Bitmap bitmap) {
        headImageHelp.headBitmap = bitmap;
    }


    private static void setHeadUrlOf(HeadImageHelp headImageHelp, String headUrl) {
        headImageHelp.headUrl = headUrl;
    }

    private static ArrayList getHeadSelect(HeadImageHelp headImageHelp) {
        return headImageHelp.headSelect;
    }

    private static void upHeadOf(HeadImageHelp headImageHelp, Bitmap bitmap) {
        headImageHelp.upHead(bitmap);
    }

    private static Bitmap getHeadBitmap(HeadImageHelp headImageHelp) {
        return headImageHelp.headBitmap;
    }

    private static String getHeadUrl(HeadImageHelp headImageHelp) {
        return headImageHelp.headUrl;
    }


    /**
     * Uploads the entries of defaultSelect one after another on a background thread. The loop
     * starts an upload, sets upEnd to false, and waits in 100 ms steps until completionHandler
     * marks it done. The returned key fills the matching jobFiles slot. A failure stops the loop
     * with an error; when every slot is done, uploadSuccess submits the request.
     */
    public class UpImageHelp {
        private String httpHead;
        DialogUploadFile dialogUploadFile;
        private double successPro = 0; // 这个用于给用户看的.注意,不用于逻辑判断
        /**
         * Number of photos in the current run. It starts at 1, so a progress flush before upload()
         * sets it divides by a non-zero value.
         */
        private double allSuccessCount = 1;
        private double upProgress = 0; // 这个用于给用户看的.注意,不用于逻辑判断
        private volatile int upIndex = 0;  // 要上传的图片顺序
        private volatile boolean upEnd = true; // 上一次的上传是否结束了
        /**
         * upIndex, upEnd and upFailed are volatile because the upload loop thread reads them while
         * completionHandler writes them.
         */
        private volatile boolean upFailed = false;

        private final Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                // Overall percent is (finished + current fraction) / total. For example, with 4
                // photos, 2 done and the current one at 0.5: (2 + 0.5) * 100 / 4 = 62.5, cast to
                // 62.
                int progress = (int) ((successPro + upProgress) * 100 / allSuccessCount);
                if (dialogUploadFile != null) {
                    dialogUploadFile.setAllProbar(progress);
                }
            }
        };

        /**
         * Posted to the main thread because progress callbacks and the upload loop run elsewhere.
         */
        public void flush() {
            HandlerUtil.post(flushRunnable);
        }

        /**
         * percent is the fraction done of the current file. It is stored as upProgress and shown
         * through flush.
         */
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                setUpProgress(UpImageHelp.this, percent);
                flush();
            }
        }, null);

        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A failed upload stops the run and shows an error. Otherwise success count,
                // progress reset, index advance and upEnd are updated, and the server key is
                // written into jobFiles.
                if (!info.isOK()) {
                    upFailed = true;
                    HandlerUtil.post(() -> showUpErrorMsg("网络错误"));
                    return;
                }
                // upEnd is set only after upIndex advances, so the waiting loop sees the new index
                // when it resumes.
                setSuccessPro(UpImageHelp.this, getSuccessPro(UpImageHelp.this) + 1);
                setUpProgress(UpImageHelp.this, 0);
                setUpIndex(UpImageHelp.this, getUpIndex(UpImageHelp.this) + 1);
                setUpEnd(UpImageHelp.this, true);
                flush();
                if (info.isOK()) {
                    LogUtil.printLogE("success=>", key);
                    // After the increment, upIndex - 1 is the slot just finished. An index past
                    // defaultSelect goes to renZhengMode.other instead.
                    if (getUpIndex(UpImageHelp.this) <= defaultSelect.size()) {
                        getRenZhengModeOf(ZhiyeRenzhengYishengAct2.this).jobFiles.get(getUpIndex(UpImageHelp.this) - 1).value = key;
                    } else {
                        // 其他
                        getRenZhengModeOf(ZhiyeRenzhengYishengAct2.this).other.add(key);
                    }
                }
            }
        };

        /**
         * Resets the counters for a fresh run over defaultSelect. The token is fetched once and
         * reused for every photo in the run.
         */
        private void upload() {
            allSuccessCount = defaultSelect.size();
            successPro = 0;
            upIndex = 0;
            dialogUploadFile.show();
            upEnd = true; // 第一次需要使用一次默认触发
            upFailed = false;

            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse<ModeUploadToken> uptoken = CommModuleService.getUploadToken();
                    String errMsg = AbstractService.success(uptoken, "网络错误");
                    if (errMsg != null) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpErrorMsg(errMsg);
                            }
                        });
                        return;
                    }
                    // A usable response has data and a token at this point, and the domain gets a
                    // trailing slash as in upHead.
                    String token = uptoken.data.token;
                    httpHead = uptoken.data.domain;
                    if (!httpHead.endsWith("/")) {
                        httpHead = httpHead + "/";
                    }

                    // There are two exits. upFailed returns without calling uploadSuccess, and
                    // upIndex reaching the total breaks out toward uploadSuccess. While upEnd is
                    // false the thread sleeps 100 ms and checks again.
                    while (true) {
                        if (upFailed) {
                            return;
                        }
                        if (getUpIndex(UpImageHelp.this) >= allSuccessCount) {
                            break;
                        }
                        if (getUpIndex(UpImageHelp.this) < defaultSelect.size()) {
                            if (upEnd) {// 上一个上传结束了
                                MultiMedia mm = defaultSelect.get(getUpIndex(UpImageHelp.this));
                                // Entries that are not local files ("/" or "file:"), remote
                                // URLs or keys of an earlier submission, count as uploaded
                                // immediately and are stored as-is in their jobFiles slot. Only
                                // local paths are sent to storage.
                                if (!mm.path.startsWith("/") && !mm.path.startsWith("file:")) {
                                    // 如果是url的话，直接成功，不用上传了
                                    setSuccessPro(UpImageHelp.this, getSuccessPro(UpImageHelp.this) + 1);
                                    setUpProgress(UpImageHelp.this, 0);
                                    setUpIndex(UpImageHelp.this, getUpIndex(UpImageHelp.this) + 1);
                                    setUpEnd(UpImageHelp.this, true);
                                    flush();
                                    // Written after the index has advanced, which is why the slot
                                    // is upIndex - 1.
                                    getRenZhengModeOf(ZhiyeRenzhengYishengAct2.this).jobFiles.get(getUpIndex(UpImageHelp.this) - 1).value = mm.path;
                                } else {
                                    setUpProgress(UpImageHelp.this, 0);
                                    // Set before the upload is started so the loop waits for
                                    // completionHandler before taking the next image.
                                    setUpEnd(UpImageHelp.this, false); // 上传了之后要等着，别着急下一个
                                    // The key comes from the login UUID, the path and the file's
                                    // width and height, with a .jpg suffix.
                                    QiNiuUtil.uploadFiles(mm.path, QiNiuUtil.getUserAuImageKey(LoginUserData.getLoginUUID(mActivity), mm.path, QiNiuUtil.getWHBuyFile(mm.path) + ".jpg"), token, completionHandler, uploadOptions);
                                }
                            } else {
                                BackgroundThreadUtil.sleep(100);
                            }
                        }
                    }
                    // Reached only after every slot has been uploaded successfully.
                    uploadSuccess();
                }
            });
        }

        /**
         * 重新从头开始上传
         */
        private void uploadImage() {
            // upload() calls show() on dialogUploadFile without a null check, so the dialog must
            // be created before it runs.
            dialogUploadFile = new DialogUploadFile(mActivity, "上传图片", "图片正在上传中,请耐心等待", false);
            upload();
        }


        /**
         * Callers post this to the main thread. The progress dialog is dismissed before the
         * message appears.
         */
        public void showUpErrorMsg(String msg) {
            if (dialogUploadFile != null) {
                dialogUploadFile.cancel();
            }
            MessageDialogUtil.showMessageCenter(mActivity, msg);
        }

        /**
         * Called from the upload loop thread, so closing the dialog and calling sendServer are
         * posted to the main thread.
         */
        public void uploadSuccess() {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogUploadFile != null) {
                        dialogUploadFile.cancel();
                    }
                    sendServerOf(ZhiyeRenzhengYishengAct2.this);
                }
            });
        }

        final ZhiyeRenzhengYishengAct2 getOuterAct() {
            return ZhiyeRenzhengYishengAct2.this;
        }

    }

    /**
     * Accessors for UpImageHelp's counters and flags, used by its callbacks and its upload loop.
     */
    private static void setUpProgress(UpImageHelp upImageHelp, double upProgress) {
        upImageHelp.upProgress = upProgress;
    }

    private static void setSuccessPro(UpImageHelp upImageHelp, double successPro) {
        upImageHelp.successPro = successPro;
    }

    private static double getSuccessPro(UpImageHelp upImageHelp) {
        return upImageHelp.successPro;
    }

    private static void setUpIndex(UpImageHelp upImageHelp, int upIndex) {
        upImageHelp.upIndex = upIndex;
    }

    private static int getUpIndex(UpImageHelp upImageHelp) {
        return upImageHelp.upIndex;
    }

    private static void setUpEnd(UpImageHelp upImageHelp, boolean b) {
        upImageHelp.upEnd = b;
    }

    private static double getUpProgress(UpImageHelp upImageHelp) {
        return upImageHelp.upProgress;
    }

    private static double getAllSuccessCount(UpImageHelp upImageHelp) {
        return upImageHelp.allSuccessCount;
    }

    private static boolean isUpEnd(UpImageHelp upImageHelp) {
        return upImageHelp.upEnd;
    }

    private static void setHttpHead(UpImageHelp upImageHelp, String httpHead) {
        upImageHelp.httpHead = httpHead;
    }

    private static String getHttpHead(UpImageHelp upImageHelp) {
        return upImageHelp.httpHead;
    }


    private static void uploadImageOf(UpImageHelp upImageHelp) {
        upImageHelp.uploadImage();
    }

    /**
     * Saves the uploaded avatar on the account by sending the key and the full URL. On the main
     * thread it hides the progress dialog that send() shows during the avatar upload. On success
     * it stores the URL in the account info and redraws the head, provided the activity is still
     * alive.
     */
    private void updateHead(String key, String httpHead) {
        BackgroundThreadUtil.execute(
                () -> {
                    String res = AbstractService.success(WodeService.sendUpdateHead(key, httpHead + key), "网络异常", false);
                    HandlerUtil.post(
                            () -> {
                                if (!mActivity.isDestroy()) {
                                    mActivity.hideProgressDialog();
                                }
                                if (res != null) {
                                    LogUtil.showToast(res);
                                } else {
                                    LoginUserData.getAccountInfo().avatar = httpHead + key;
                                    if (!mActivity.isDestroy()) {
                                        CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, headImageHelp.ivHead);
                                    }
                                }
                            }
                    );

                }
        );
    }

    private static void updateHeadOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2, String imgUrl, String httpHead) {
        zhiyeRenzhengYishengAct2.updateHead(imgUrl, httpHead);
    }

    static void sendOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        zhiyeRenzhengYishengAct2.send();
    }

    private static void sendServerOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        zhiyeRenzhengYishengAct2.sendServer();
    }

    private static void cancelAuthOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        zhiyeRenzhengYishengAct2.cancelAuth();
    }

    private static void reAuthOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2) {
        zhiyeRenzhengYishengAct2.reAuth();
    }

    private static void loadImageOf(ZhiyeRenzhengYishengAct2 zhiyeRenzhengYishengAct2, String url, ImageView iv) {
        zhiyeRenzhengYishengAct2.loadImage(url, iv);
    }

    /**
     * Opens ZhiyeXuanzeAct in re-auth mode with renZhengLastMode, which is null when none was
     * passed, and closes this screen.
     */
    private void reAuth() {
        ZhiyeXuanzeAct.openReAuth(mActivity, renZhengLastMode);
        this.finish();
    }

    /**
     * Cancels the pending request. On success the local role drops to 0 and the flow continues as
     * a re-auth. On failure, the server message or "网络错误" is shown and the screen stays open.
     */
    private void cancelAuth() {
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse<Object> temp = LoginModuleService.userAuthCancel();
                        HandlerUtil.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        String resMsg = AbstractService.success(temp, "网络错误", false);
                                        if (resMsg == null) {
                                            LogUtil.showToast("取消成功");
                                            LoginUserData.getAccountInfo().role = 0;
                                            reAuthOf(ZhiyeRenzhengYishengAct2.this);
                                        } else {
                                            LogUtil.showToast(resMsg);
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Posts renZhengMode, which by now holds the uploaded keys. On success, a first-registration
     * screen sets RESULT_OK and sends the tip-dialog message before finishing, and any other
     * screen simply closes. On failure the message is shown and the form stays as it is.
     */
    private void sendServer() {
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse<Object> temp = LoginModuleService.userAuth(getRenZhengModeOf(ZhiyeRenzhengYishengAct2.this));
                        HandlerUtil.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        String resMsg = AbstractService.success(temp, "网络错误", false);
                                        if (resMsg == null) {
                                            LogUtil.showToast("提交成功");
                                            if(isFirstRegOf(ZhiyeRenzhengYishengAct2.this)){
                                                ZhiyeRenzhengYishengAct2.this.setResult(Activity.RESULT_OK);
                                                HandlerUtil.sendRequest("msg_show_tip_dialog_yisheng");
                                            }
                                            ZhiyeRenzhengYishengAct2.this.finish();
                                        } else {
                                            LogUtil.showToast(resMsg);
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Validation stops at the first problem and shows it as a toast. The order is: avatar, then
     * checkBase, then checkYishengData for the job fields and photos. Only after all three pass
     * are the upload list and the request prepared.
     */
    private void send() {
        // An avatar counts when there is a URL or a crop not yet uploaded. The fixed default
        // avatar URL does not count.
        if ((headImageHelp.headUrl == null && headImageHelp.headBitmap == null) || "http://static.cdn.example/avatar/default_avatar.png".equals(headImageHelp.headUrl)) {
            LogUtil.showToast("请选择头像");
            return;
        }
        // headUrl may still be the old avatar while a new crop is pending. upHead overwrites
        // avatar when that upload succeeds.
        renZhengMode.avatar = headImageHelp.headUrl;
        renZhengMode.name = etName.getText().toString().trim();
        String errMsg = renZhengMode.checkBase();
        if (errMsg != null) {
            LogUtil.showToast(errMsg);
            return;
        }
        String zhicheng = zhiChengHelp.etZhicheng.getText().toString().trim();
        modeZhiye.value = zhicheng;
        String jigou = yishengHelp.etJigou.getText().toString().trim();
        modeYiyuan.value = jigou;
        String keshi = keshiHelp.etKeshi.getText().toString().trim();
        modeKeshi.value = keshi;

        errMsg = checkYishengData();
        if (errMsg != null) {
            LogUtil.showToast(errMsg);
            return;
        }
        renZhengMode.job = 1;

        if (upImageHelp == null) {
            upImageHelp = new UpImageHelp();
        }

        if (renZhengMode.other != null) {
            renZhengMode.other.clear();
        }

        // defaultSelect is rebuilt as exactly four entries in slot order, so upload index i maps
        // to jobFiles index i. checkYishengData has already made sure every path is set. Stored
        // keys and URLs are passed through, and only local paths are uploaded.
        defaultSelect.clear();
        MultiMedia mm = new MultiMedia();
        mm.path = yishengHelp.imgUrl1;
        defaultSelect.add(mm);
        mm = new MultiMedia();
        mm.path = yishengHelp.imgUrl2;
        defaultSelect.add(mm);
        mm = new MultiMedia();
        mm.path = yishengHelp.imgUrl3;
        defaultSelect.add(mm);
        mm = new MultiMedia();
        mm.path = yishengHelp.imgUrl4;
        defaultSelect.add(mm);

        // Prepares renZhengMode.jobFiles before the photo upload writes into it by index.
        RenZhengMode.initYishegImageList(renZhengMode);
        if (renZhengMode.other != null) {
            renZhengMode.other.clear();
        } else {
            renZhengMode.other = new ArrayList<>();
        }
        // With a pending crop, a background loop checks every 100 ms for up to 100 rounds, about
        // 10 seconds. In any round where no avatar upload is running, it starts one. Once
        // headBitmap becomes null it breaks with isFailed set to true and posts the photo uploads.
        // If the crop is still there after the last round, the dialog closes with an avatar
        // failure toast.
        if (headImageHelp.headBitmap != null) {
            showProgressDialog("正在上传头像");
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isFailed = false;
                    for (int i = 0; i < 100; i++) {
                        BackgroundThreadUtil.sleep(100);
                        if (headImageHelp.headBitmap == null) {
                            isFailed = true;
                            break;
                        }
                        if (headImageHelp.isUpload) {
                            continue;
                        }
                        upHeadOf(headImageHelp, headImageHelp.headBitmap);
                    }
                    if (isFailed) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                ZhiyeRenzhengYishengAct2.uploadImageOf(upImageHelp);
                            }
                        });
                    } else {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                LogUtil.showToast("头像上传失败");
                            }
                        });
                    }
                }
            });
        } else {
            // With no new crop, the photo uploads start at once.
            uploadImageOf(upImageHelp);
        }

    }

    /**
     * Rebuilds jobData from scratch in the order modeYiyuan, modeKeshi, modeZhiye. Each entry is
     * added only after RenZhengMode.checkYisheng accepts it, and the first error message is
     * returned. Then the four photo slots must each pass StringUtil.notNull, checked in slot
     * order. A null result means every check passed.
     */
    private String checkYishengData() {
        if (renZhengMode.jobData == null) {
            renZhengMode.jobData = new ArrayList<>();
        } else {
            renZhengMode.jobData.clear();
        }

        String errMsg = RenZhengMode.checkYisheng(modeYiyuan);
        if (errMsg == null) {
            renZhengMode.jobData.add(modeYiyuan);
        } else {
            return errMsg;
        }
        errMsg = RenZhengMode.checkYisheng(modeKeshi);
        if (errMsg == null) {
            renZhengMode.jobData.add(modeKeshi);
        } else {
            return errMsg;
        }

        errMsg = RenZhengMode.checkYisheng(modeZhiye);
        if (errMsg == null) {
            renZhengMode.jobData.add(modeZhiye);
        } else {
            return errMsg;
        }
        if (StringUtil.notNull(yishengHelp.imgUrl1)) {
        } else {
            return "请上传身份证正面照片";
        }
        if (StringUtil.notNull(yishengHelp.imgUrl2)) {
        } else {
            return "请上传身份证反面照片";
        }
        if (StringUtil.notNull(yishengHelp.imgUrl3)) {
        } else {
            return "请上传医师执业证书照片";
        }
        if (StringUtil.notNull(yishengHelp.imgUrl4)) {
        } else {
            return "请上传医师资格证书照片";
        }
        return null;
    }

}
