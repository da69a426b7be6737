/*
 * Runs the screen where the user writes a quick question to a doctor. The question has a required
 * symptom description, optional duration, hospital-check and medication sections, attached images,
 * a chosen patient and two checkboxes. Sending first checks that a patient is chosen and the
 * symptom text is filled in. It then collects the local image paths that have not yet been
 * uploaded and uploads them with a progress dialog, keeping at most two uploads started at once.
 * When every upload has reported back, `sendServer` builds a `ModeTiwenSend` and posts it on a
 * background thread. On success the screen closes and opens the chat screen; the picked patient
 * arrives through `onActivityResult` into `selectMode`.
 */
package com.lanrazo.new_pedicure.activity.yishen.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.mywidget.NumberProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.help.UpFileHelp;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeTiwenSend;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.my.widget.HeadEditText;
import com.rentarex.YishengService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.bean.MultiMedia;

/**
 * 快速提问
 */
public class TiwenWriteAct extends BaseActHelp  {

    /**
     * These head texts serve as the fixed prefix of each HeadEditText and as the label passed to
     * the matching image section.
     */
    private static final String tip_zhengzhuang = "症状描述: ";
    private static final String tip_shichang = "患病时长: ";
    private static final String tip_jiancha = "医院检查: ";
    private static final String tip_yongyao = "用药情况: ";

    /**
     * This view takes focus before the soft keyboard is hidden, so that no edit field keeps focus
     * after a tab, checkbox or send click.
     */
    private View vFoucs;
    private HeadEditText etZhengzhuang;
    private View vTabShichang;
    private HeadEditText etShichang;
    private View vLayoutEtShichang;
    private View vTabJiancha;
    private HeadEditText etJiancha;
    private View vLayoutEtJiancha;
    private View vTabYongyao;
    private HeadEditText etYongyao;
    private View vLayoutEtYongyao;
    private CheckBox cbBaogao;
    private CheckBox cbWenzheng;
    private TiwenAddItemHelp vLayoutZhengzhuan;
    private TiwenAddItemHelp vLayoutJiancha;
    private TiwenAddItemHelp vLayoutYongyao;
    private View vAddHuanzhe;
    private View vInfoHuanzhe;
    private TextView tvHuanzheName;
    private TextView tvHuanzheInfo;
    private TextView tvHuanzhePhone;
    private View vSend;

    private String docId;
    private String docName;
    private String docHead;
    private String wenzhengId;

    /**
     * Stays null until a patient comes back from FamilySelectAct; `sendCheck` refuses to continue
     * while it is null.
     */
    CheckJiatingMode selectMode;

    /**
     * Upload progress dialog created in `showUpdateDialog`; `sendServer` cancels it if it is still
     * showing.
     */
    private AlertDialog alertDialog;

    //region 上传文件
    /**
     * 上传文件列表
     */
    private final ArrayList<String> upFileList = new ArrayList<String>();
    /**
     * 上传结果集合
     */
    private final HashMap<String, String> upResMap = new HashMap<String, String>();

    /**
     * 总数
     */
    private int allSize = 1;
    /**
     * 成功个数
     */
    private AtomicInteger successSize = null;
    /**
     * 开始下标
     */
    private AtomicInteger indexUp = null;
    //endregion


    private String userid;
    /**
     * Recreated on every `sendCheck`, so the duration set there and the fields set in `sendServer`
     * never carry over from an earlier attempt.
     */
    private ModeTiwenSend modeTiwenSend;
    private TextView tvProMsg;
    private NumberProgressBar mProgress;

    /**
     * `initView` finishes the screen at once when `docId` or `wenzhengId` is missing, so callers
     * must pass both; `docName` and `docHead` are only used when opening the chat after a
     * successful send.
     */
    public static void open(Context context, String docId, String docName, String docHead, String wenzhengId) {
        Intent intent = new Intent();
        intent.putExtra("docId", docId);
        intent.putExtra("docName", docName);
        intent.putExtra("docHead", docHead);
        intent.putExtra("wenzhengId", wenzhengId);
        BaseAct.open(context, TiwenWriteAct.class, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_tiwen_add;
    }

    @Override
    public void initView() {
        docId = getIntent().getStringExtra("docId");
        docName = getIntent().getStringExtra("docName");
        docHead = getIntent().getStringExtra("docHead");
        wenzhengId = getIntent().getStringExtra("wenzhengId");
        // The check order matters: a missing `docId` shows its own toast before `wenzhengId` is
        // tested, and `return` stops the rest of the view setup once `finish` is called.
        if (docId == null) {
            LogUtil.showToast("医生ID为空");
            finish();
            return;
        }
        if (wenzhengId == null) {
            LogUtil.showToast("数据异常");
            finish();
            return;
        }

        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);

        UmengHelp.event(mActivity, "快速提问");
        HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> mActivity.onBackPressed());

        vFoucs = findViewById(R.id.layout_focusable);
        vTabShichang = findViewById(R.id.ys_tiwen_add_tab_shichang);
        vTabJiancha = findViewById(R.id.ys_tiwen_add_tab_jiancha);
        vTabYongyao = findViewById(R.id.ys_tiwen_add_tab_yongyao);
        vLayoutEtShichang = findViewById(R.id.ys_tiwen_add_layout_shichang);
        vLayoutEtJiancha = findViewById(R.id.ys_tiwen_add_layout_jiancha);
        vLayoutEtYongyao = findViewById(R.id.ys_tiwen_add_layout_yongyao);
        View vHintZhengzhuang = findViewById(R.id.hint_zhengzhuang);
        View vHintShichang = findViewById(R.id.hint_shichang);
        View vHintYongyao = findViewById(R.id.hint_yongyao);
        View vHintJiancha = findViewById(R.id.hint_jiancha);
        etZhengzhuang = findViewById(R.id.ys_tiwen_add_et_zhengzhuang);
        etShichang = findViewById(R.id.ys_tiwen_add_et_shichang);
        etJiancha = findViewById(R.id.ys_tiwen_add_et_jiancha);
        etYongyao = findViewById(R.id.ys_tiwen_add_et_yongyao);

        // Each field shows its hint view only while the typed length is 0 and hides it as soon as
        // any text exists.
        etZhengzhuang.setHeadText(tip_zhengzhuang, "");
        etZhengzhuang.setTextChange((length) -> {
            vHintZhengzhuang.setVisibility(length > 0 ? View.GONE : View.VISIBLE);
        });
        etShichang.setHeadText(tip_shichang, "");
        etShichang.setTextChange((integer) -> {
            vHintShichang.setVisibility(integer > 0 ? View.GONE : View.VISIBLE);
        });
        etJiancha.setHeadText(tip_jiancha, "");
        etJiancha.setTextChange((length) -> {
            vHintJiancha.setVisibility(length > 0 ? View.GONE : View.VISIBLE);
        });
        etYongyao.setHeadText(tip_yongyao, "");
        etYongyao.setTextChange((length) -> {
            vHintYongyao.setVisibility(length > 0 ? View.GONE : View.VISIBLE);
        });
        cbBaogao = findViewById(R.id.ys_tiwen_add_cb_baogao);
        cbWenzheng = findViewById(R.id.ys_tiwen_add_cb_lishi);
        // Both options start checked; their states are read only when the request is built in
        // `sendServer`.
        cbBaogao.setChecked(true);
        cbWenzheng.setChecked(true);

        vAddHuanzhe = findViewById(R.id.v_add_huanzhe);
        vInfoHuanzhe = findViewById(R.id.ys_tiwen_add_huanzhe_layout);
        tvHuanzheName = findViewById(R.id.ys_tiwen_add_tv_huanzhe_name);
        tvHuanzheInfo = findViewById(R.id.ys_tiwen_add_tv_huanzhe_info);
        tvHuanzhePhone = findViewById(R.id.ys_tiwen_add_tv_huanzhe_phone);

        vSend = findViewById(R.id.ys_tiwen_add_send);
        ViewGroup vImglayout = findViewById(R.id.ys_tiwen_add_imglayout);
        // All three image sections go into one container; the symptom section is always visible,
        // while check and medication stay hidden until their tabs are selected.
        vLayoutZhengzhuan = new TiwenAddItemHelp(mActivity, vImglayout, tip_zhengzhuang);
        vImglayout.addView(vLayoutZhengzhuan.contextView);
        vLayoutJiancha = new TiwenAddItemHelp(mActivity, vImglayout, tip_jiancha);
        vImglayout.addView(vLayoutJiancha.contextView);
        vLayoutJiancha.hide();
        vLayoutYongyao = new TiwenAddItemHelp(mActivity, vImglayout, tip_yongyao);
        vImglayout.addView(vLayoutYongyao.contextView);
        vLayoutYongyao.hide();


        // Selecting the tab opens an empty section. Deselecting asks for confirmation only when
        // text or images exist, and only a dialog callback with position 3 collapses the section;
        // any other position leaves it open.
        vTabJiancha.setOnClickListener(v -> {
            vFoucs.requestFocus();
            hideInput();
            if (vTabJiancha.isSelected()) {
                if (etJiancha.getTextString().length() > 0 ||
                        vLayoutJiancha.getImgList().size() > 0) {
                    MessageDialogUtil.showMessageCenter(mActivity, "是否删除医院检查", "取消", "删除", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int position) {
                            if (position == 3) {
                                vTabJiancha.setSelected(false);
                                showTab(false, vLayoutJiancha, vLayoutEtJiancha, etJiancha);
                            }
                        }
                    });
                } else {
                    vTabJiancha.setSelected(false);
                    showTab(false, vLayoutJiancha, vLayoutEtJiancha, etJiancha);

                }
            } else {
                vTabJiancha.setSelected(true);
                showTab(true, vLayoutJiancha, vLayoutEtJiancha, etJiancha);
            }
        });

        // Same toggle rules as the hospital-check tab, applied to the medication text field and
        // its image section.
        vTabYongyao.setOnClickListener(v -> {
            vFoucs.requestFocus();
            hideInput();
            if (vTabYongyao.isSelected()) {
                if (etYongyao.getTextString().length() > 0 ||
                        vLayoutYongyao.getImgList().size() > 0) {
                    MessageDialogUtil.showMessageCenter(mActivity, "是否删除用药情况", "取消", "删除", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int position) {
                            if (position == 3) {
                                vTabYongyao.setSelected(false);
                                showTab(false, vLayoutYongyao, vLayoutEtYongyao, etYongyao);
                            }
                        }
                    });
                } else {
                    vTabYongyao.setSelected(false);
                    showTab(false, vLayoutYongyao, vLayoutEtYongyao, etYongyao);
                }
            } else {
                vTabYongyao.setSelected(true);
                showTab(true, vLayoutYongyao, vLayoutEtYongyao, etYongyao);
            }
        });


        // The duration tab has no image section, so it clears its text when deselected instead of
        // going through `showTab`, and the confirmation depends on text alone.
        vTabShichang.setOnClickListener(v -> {
            vFoucs.requestFocus();
            hideInput();
            if (vTabShichang.isSelected()) {
                if (etShichang.getTextString().length() > 0) {
                    MessageDialogUtil.showMessageCenter(mActivity, "是否删除患病时长", "取消", "删除", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int position) {
                            if (position == 3) {
                                vTabShichang.setSelected(false);
                                vLayoutEtShichang.setVisibility(View.GONE);
                                etShichang.clear();
                            }
                        }
                    });
                } else {
                    vTabShichang.setSelected(false);
                    vLayoutEtShichang.setVisibility(View.GONE);
                    etShichang.clear();
                }
            } else {
                vTabShichang.setSelected(true);
                vLayoutEtShichang.setVisibility(View.VISIBLE);
            }
        });

        vSend.setOnClickListener(v -> {
            vFoucs.requestFocus();
            hideInput();
            sendCheck();
        });


        // All three views open the patient picker; the picked patient comes back through
        // `onActivityResult`.
        OnClickDelayed gotoSeClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View view) {
                vFoucs.requestFocus();
                hideInput();
                FamilySelectAct.open(mActivity);
            }
        };
        findViewById(R.id.ys_tiwen_add_v_edit).setOnClickListener(gotoSeClickDelayed);
        vAddHuanzhe.setOnClickListener(gotoSeClickDelayed);
        vInfoHuanzhe.setOnClickListener(gotoSeClickDelayed);

        // Checkbox changes only drop focus and the keyboard; the checked states are read later in
        // `sendServer`.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vFoucs.requestFocus();
                hideInput();
            }
        };
        cbBaogao.setOnCheckedChangeListener(onCheckedChangeListener);
        cbWenzheng.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Showing a section clears its text, so a reopened section starts empty. Hiding leaves text in
     * place, but `sendCheck` and `sendServer` ignore sections whose tab is not selected.
     */
    private void showTab(boolean isShow, TiwenAddItemHelp vLayoutImg, View vLayout, HeadEditText etText) {
        if (isShow) {
            vLayoutImg.show();
            vLayout.setVisibility(View.VISIBLE);
            etText.clear();
        } else {
            vLayoutImg.hide();
            vLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false and shows `msg` as a toast when `info` is null or empty; otherwise returns
     * true without a message.
     */
    private boolean checkInput(String msg, String info) {
        if (info == null || info.length() == 0) {
            LogUtil.showToast(msg);
            return false;
        }
        return true;
    }

    private void checkUpFile(TiwenAddItemHelp tiwenAddItemHelp) {
        ArrayList<MultiMedia> imgList = tiwenAddItemHelp.getImgList();
        if (imgList != null && imgList.size() > 0) {
            for (MultiMedia multiMedia : imgList) {
                String path = multiMedia.path;
                if (path.startsWith("http:")) {
                    upResMap.put(path, path);
                    continue;
                }
                if (path.startsWith("file://")) {
                    path = path.substring(7);
                }
                if (upResMap.get(path) != null && upResMap.get(path).startsWith("http")) {
                    continue;
                }
                if (upFileList.contains(path)) {
                    continue;
                }
                upFileList.add(path);
            }
        }
    }
    /**
     * Replaces the contents of the reused target list with the media paths, in the same order as
     * the image list.
     */
    private void setMultiMediaList( ArrayList<MultiMedia> medias ,ArrayList<String> listS){
        listS.clear();
        for (MultiMedia m: medias){
            listS.add(m.path);
        }
    }

    /**
     * Steps run in a fixed order: patient check, new request object, symptom text check, then
     * rebuilding the upload queue. Symptom images are always gathered; check and medication images
     * only when their tabs are selected. With files queued, sending continues from the upload
     * callback; otherwise the request goes out at once.
     */
    private void sendCheck() {
        if (selectMode == null) {
            LogUtil.showToast("请选择患者");
            return;
        }
        modeTiwenSend = new ModeTiwenSend();

        String zhengzhueng = etZhengzhuang.getTextString().toString().trim();
        if (!checkInput("请输入症状描述", zhengzhueng)){
            return;
        }

        // The queue is cleared before gathering so that paths from a failed earlier attempt do not
        // produce duplicate uploads.
        upFileList.clear();
        //检查症状文件集合
        checkUpFile(vLayoutZhengzhuan);
        if (vTabShichang.isSelected()) {
            String shichang = etShichang.getTextString().toString().trim();
            // The duration is set here rather than in `sendServer`, on the object created a few
            // lines above.
            modeTiwenSend.setShiChang(shichang);
        }

        if (vTabJiancha.isSelected()){
            checkUpFile(vLayoutJiancha);
        }

        if (vTabYongyao.isSelected()){
            checkUpFile(vLayoutYongyao);
        }

        if (upFileList.size() > 0) {
            //先上传文件
            showUpdateDialog(upFileList.size());
        } else {
            sendServer();
        }

    }



    /**
     * Path lists reused between sends; `setMultiMediaList` clears each one before filling it.
     */
    final ArrayList<String> setMiaoshuList = new ArrayList<>();
    final ArrayList<String> setYiyuanCheckList = new ArrayList<>();
    final  ArrayList<String> setYongyaoList = new ArrayList<>();
    /**
     * Builds the request from the current screen state plus the upload results in `upResMap`, and
     * runs the service call off the main thread. The result is handled back on the main thread
     * through `HandlerUtil.post`. Errcode 0 counts as success: the screen closes and the chat
     * opens for the same `wenzhengId` and patient. Otherwise the toast shows the server's errmsg
     * or, when there is no response or message, a network error.
     */
    private void sendServer(){
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }

        String miaoshu = etZhengzhuang.getTextString().toString().trim();
        setMultiMediaList(vLayoutZhengzhuan.getImgList(),setMiaoshuList);
        modeTiwenSend.setMiaoshu(miaoshu, setMiaoshuList,upResMap);

        if (vTabJiancha.isSelected()){
            String yiyuanCheck = etJiancha.getTextString().toString().trim();
            setMultiMediaList(vLayoutJiancha.getImgList(),setYiyuanCheckList);
            modeTiwenSend.setYiyuanCheck(yiyuanCheck, setYiyuanCheckList, upResMap);
        }

        if (vTabYongyao.isSelected()){
            String yongyao = etYongyao.getTextString().toString().trim();
            setMultiMediaList(vLayoutYongyao.getImgList(),setYongyaoList);
            modeTiwenSend.setYongyao(yongyao, setYongyaoList, upResMap);
        }

        // Both checkbox states are always sent, whether checked or not.
        modeTiwenSend.openWenzheng(cbWenzheng.isChecked());
        modeTiwenSend.openBaogao(cbBaogao.isChecked());

        modeTiwenSend.reservationId = wenzhengId;
        modeTiwenSend.doctorId = docId;
        modeTiwenSend.patientId = selectMode.patientid;
        modeTiwenSend.name = selectMode.realname;
        modeTiwenSend.gender = selectMode.gender;
        modeTiwenSend.age = selectMode.age;
        modeTiwenSend.avatar = selectMode.avatar;
        // Sends the display line built in `onActivityResult`, such as "男 | 35 | " followed by the
        // family role, not separate fields.
        modeTiwenSend.userinfo = tvHuanzheInfo.getText().toString().trim();


        showProgressDialog("正在发送数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = YishengService.sendWentiYisheng(modeTiwenSend);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (baseResponse != null && baseResponse.errcode == 0) {
                    LogUtil.showToast("发送成功");
                    finish();
                    // 打开问诊消息
                    WenzhengChatAct.open(mActivity, wenzhengId, docHead, docName, docId, false, modeTiwenSend.patientId);

                } else {
                    if (baseResponse != null && baseResponse.errmsg != null) {
                        LogUtil.showToast(baseResponse.errmsg);

                    } else {
                        LogUtil.showToast("网络异常");
                    }
                }
            });
        });
    }

    /**
     * Accepts only RESULT_OK for the picker's request code. A null selection leaves the previous
     * patient and views unchanged. The info line omits the age when it is 0: gender false, age 0
     * gives "女 | " plus the role, while gender true, age 35 gives "男 | 35 | " plus the role.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // FamilySelectAct.req_code is the request code checked for the patient picker that FamilySelectAct.open
            // starts. The chosen patient is read from FamilySelectAct.getSelectMode and not from
            // the Intent.
            if (requestCode == FamilySelectAct.req_code) {
                CheckJiatingMode jiating = FamilySelectAct.getSelectMode();
                if (jiating != null) {
                    selectMode = jiating;
                    vInfoHuanzhe.setVisibility(View.VISIBLE);
                    vAddHuanzhe.setVisibility(View.GONE);
                    tvHuanzheName.setText(selectMode.realname);
                    StringBuilder tipSB = new StringBuilder();
                    tipSB.append(selectMode.gender ? "男" : "女");
                    tipSB.append(" | ");
                    if (selectMode.age != 0) {
                        tipSB.append(selectMode.age).append(" | ");
                    }
                    tipSB.append(selectMode.familyRole);
                    tvHuanzheInfo.setText(tipSB.toString());
                    tvHuanzhePhone.setText(selectMode.phone);
                }
            }
        }
    }

    /**
     * Always returns true so the default back action never runs; the screen closes only through a
     * dialog callback with position 3. The title's left button routes here too.
     */
    @Override
    public boolean onBackPressed() {
        hideInput();
        MessageDialogUtil.showMessageCenter(mActivity, "确定退出", "取消", "退出", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int position) {
                if (position == 3) {
                    finish();
                }
            }
        });
        return true;
    }


    //region 上传
    private final UpFileHelp.UpFileCallback upFileCallback = new UpFileHelp.UpFileCallback() {
        // Records each result and advances the counters, all on shared state. With 3 files:
        // uploads 0 and 1 start and `indexUp` is 1. The first callback gives success 1 and
        // `indexNow` 2, which starts upload 2. The second gives success 2 and `indexNow` 3, so
        // nothing starts. The third reaches success 3, equal to `allSize`, and calls `sendServer`.
        // Only the callback that reaches `allSize` sends, and it does so once.
        @Override
        public void callRes(String path, String res) {
            upResMap.put(path, res);
            int success = successSize.addAndGet(1);
            tvProMsg.setText("已上传:" + success + "/" + allSize);
            mProgress.setProgress(success);
            if (success == allSize) {
                sendServer();
            } else {
                int indexNow = indexUp.addAndGet(1);
                if (indexNow < allSize) {
                    upFile(indexNow);
                }
            }
        }
    };

    /**
     * Uploads the queued path at `index` as an image under `userid`, which `showUpdateDialog` must
     * set first.
     */
    private void upFile(final int index) {
        String path = upFileList.get(index);
        UpFileHelp.upFile(userid, path, false, "image", upFileCallback);
    }

    /**
     * Must run before any `upFile` call, because it resets `allSize`, the counters and `userid`
     * that the callback relies on. The progress bar maximum equals the file count, so each success
     * moves the bar by one.
     */
    public void showUpdateDialog(int listSize) {
        userid = LoginUserData.getLoginUUID(mActivity);
        allSize = listSize;
        successSize = new AtomicInteger(0);
        indexUp = new AtomicInteger(0);

        AlertDialog.Builder builder = DialogUtil.createAlertDialog(mActivity, "正在上传", null, null, null, false, null);// 构造对话框
        View view = LayoutInflater.from(mActivity).inflate(R.layout.progress, null);
        mProgress = view.findViewById(R.id.progress);
        mProgress.setMax(allSize);
        tvProMsg = view.findViewById(R.id.tv_msg);
        tvProMsg.setText("已上传:" + successSize.get() + "/" + allSize);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();

        // 同时最多上传两个文件
        if (allSize > 1) {
            // Starts two uploads and raises `indexUp` to 1, so the next callback claims index 2
            // and at most two uploads are started at once.
            upFile(0);
            indexUp.addAndGet(1);
            upFile(1);
        } else {
            // With one file, its callback reaches success 1, equal to `allSize`, and sends
            // directly.
            upFile(0);
        }
    }

    //endregion
}
