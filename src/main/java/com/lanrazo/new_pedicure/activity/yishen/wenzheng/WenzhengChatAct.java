/*
 * Runs one consultation chat between the signed-in account, shown on the right, and one other
 * party, shown on the left, in either doctor mode or patient mode. initView reads the intent and
 * checks it, works out the patient id, and fetches the other party's name and avatar when they
 * were not passed; only after that does init build the views, the row adapters and the input
 * controls. init then registers msgListener and starts MsgDataHelp, which shows cached rows first
 * and then merges pages from the server into dataList. Live messages reach dataList through
 * msgListener, and each prescription message is split into top, center and bottom rows. end and
 * sendEnd close the consultation on the server, and onDestroy saves the message cache and
 * unregisters the listener.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.PingjiaAct;
import com.lanrazo.new_pedicure.activity.yishen.chufang.ChufangEditSendAct;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengSelectImageHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgCacheHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaHuanzheWenzhengJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaYishengWenzhengJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ChuFangDataHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufang;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufangBottom;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufangCenter;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufangChild;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufangTop;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeTypeHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterBinan;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterChufangBottom;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterChufangCenter;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterChufangTop;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterFuzhuJiancha;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterImage;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterJiankangXinxi;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterLbs;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterMingpian;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterReport;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterText;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterVideo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterVoice;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengLastMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengNoReadHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.HuanzheToolsViewHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.YishengToolsViewHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.mode.msg.MsgDataWenzhengMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.io.rong.imkit.fragment.voice.MyRecordViewHelp;
import com.my.widget.TouchMoveView;
import com.rentarex.ChatService;
import com.rentarex.HaoyouService;

import app.permission.PermissionRequest2;

import io.rong.common.FileUtils;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.MyAudioRecordManager;
import io.rong.sight.record.SightRecordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;

import me.nereo.multi_image_selector.bean.MultiMedia;

/**
 * Most view fields stay null until init runs, so any callback that touches them has to come after
 * init or check for null first.
 */
public class WenzhengChatAct extends BaseActHelp {
    /**
     * Filled from the "isDocMode" extra, false when the extra is missing. It picks the tools bar,
     * the history screen, the end layout and the prescription signer, and StaticData receives its
     * inverse.
     */
    protected boolean isDoctorMode = false;//是否是医生版
    /**
     * Left fields describe the other party. leftId comes from the intent, and the name and avatar
     * come from the intent or from the fetch in initView.
     */
    protected String leftHead;
    protected String leftName;
    protected String leftId;
    /**
     * Right fields always describe the signed-in account, read from LoginUserData in initView.
     */
    protected String rightHead;
    protected String rightName;
    protected String rightId;
    /**
     * Consultation id. It keys the message list request, the local cache, the listener, the image
     * picker state and the finish request.
     */
    protected String wenzhengId;
    /**
     * Built in init and shared by the adapters that need both parties' names, avatars and ids.
     */
    protected WenzhengAdapterBase.StaticData staticData;
    /**
     * Taken from the intent or derived in initView, then handed to the delayed tools bar helper.
     */
    private String patientId;
    /**
     * Only one of these two session models is built in init, chosen by isDoctorMode, and goHistory
     * passes the same one back out.
     */
    ModeHuihuaHuanzhe modeHuihuaHuanzhe;
    ModeHuihuaYisheng modeHuihuaYisheng;

    /**
     * Called only from the title bar's right text, which init wires up after it has built the
     * session model for the current mode.
     */
    private void goHistory() {
        if (isDoctorMode) {
            HuihuaHuanzheWenzhengJiluAct.open(mActivity, modeHuihuaHuanzhe, wenzhengId);
        } else {
            HuihuaYishengWenzhengJiluAct.open(mActivity, modeHuihuaYisheng, wenzhengId);
        }
    }

    /**
     * Set only after the server accepts the finish request. It is held in memory, so a newly
     * opened screen starts at false.
     */
    private boolean isEnd = false;

    /**
     * Shows a progress dialog, waits 500 ms on a background thread, then asks the server to finish
     * this consultation for leftId. The result is handled on the main thread. A non-null response
     * with errcode 0 sets isEnd and shows a dialog whose button hides the input bar. Anything else
     * shows the server's errmsg if there is one, or else a generic network error toast.
     */
    private void sendEnd() {
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(() -> {
            BackgroundThreadUtil.sleep(500);
            BaseResponse baseResponse = ChatService.zixunFinish(wenzhengId, leftId);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (baseResponse != null && baseResponse.errcode == 0) {
                    isEnd = true;
                    MessageDialogUtil.showMessageCenter(mActivity, "您已结束本次咨询", "确定", null, new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int pos) {
                            hideInputLayout();
                        }
                    });
                } else if (baseResponse != null && baseResponse.errmsg != null) {
                    LogUtil.showToast(baseResponse.errmsg);
                } else {
                    LogUtil.showToast("网络错误");
                }
            });
        });
    }

    /**
     * Hides only the text, voice and add bar, so no further messages can be typed. The tools panel
     * is a separate view.
     */
    private void hideInputLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * bottomLayout and tooldLayoutView are swapped by showToolsView and hideToolsView, so at most
     * one of them is visible at a time.
     */
    private View bottomLayout;
    private FrameLayout tooldLayoutView;

    /**
     * Passes the other party's name and avatar, so initView can skip the network fetch and call
     * init at once. patientId may be null; initView derives it in that case.
     */
    public static void open(Context context, String wenzhengId, String _leftHead, String _leftName,
                            String _leftId, boolean isDocMode, String patientId) {
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", wenzhengId);
        intent.putExtra("leftHead", _leftHead);
        intent.putExtra("leftName", _leftName);
        intent.putExtra("leftId", _leftId);
        intent.putExtra("isDocMode", isDocMode);
        intent.putExtra("patientId", patientId);
        LogUtil.printLogE("WenzhengChatAct_open", "" + patientId);
        BaseAct.open(context, WenzhengChatAct.class, intent);
    }

    /**
     * Passes no name or avatar, so initView has to fetch them before init can run.
     */
    public static void open(Context context, String wenzhengId, String _leftId, boolean isDocMode, String patientId) {
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", wenzhengId);
        intent.putExtra("leftId", _leftId);
        intent.putExtra("isDocMode", isDocMode);
        intent.putExtra("patientId", patientId);
        LogUtil.printLogE("WenzhengChatAct_open", "" + patientId);
        BaseAct.open(context, WenzhengChatAct.class, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wenzheng_chat_act;
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        Intent intent = getIntent();
        wenzhengId = intent.getStringExtra("wenzhengId");
        leftHead = intent.getStringExtra("leftHead");
        leftName = intent.getStringExtra("leftName");
        leftId = intent.getStringExtra("leftId");
        patientId = intent.getStringExtra("patientId");
        // A missing extra falls back to patient mode.
        isDoctorMode = getIntent().getBooleanExtra("isDocMode", false);
        bottomLayout = findViewById(R.id.wenzheng_bottomayout);
        tooldLayoutView = findViewById(R.id.wenzheng_toolslayout);

        UserMyInfo userInfo = LoginUserData.getAccountInfo();
        // Needs a signed-in account, a consultation id, and at least one of leftId or patientId.
        // If any is missing the screen closes before init, so the views, the listener and
        // msgDataHelp stay null, which onDestroy allows for.
        if (userInfo == null || wenzhengId == null || (leftId == null && patientId == null)) {
            LogUtil.showToast("数据异常");
            finish();
            return;
        }
        rightHead = userInfo.avatar;
        rightName = userInfo.getName();
        rightId = LoginUserData.getLoginUUID(mActivity);
        // With no patientId extra, the patient is the other party in doctor mode and the signed-in
        // user in patient mode. For example, a doctor opening a chat with leftId "p1" gets
        // patientId "p1".
        if (patientId == null) {
            if(isDoctorMode){
                patientId = leftId;
            }else {
                patientId = rightId;
            }
        }
        UmengHelp.event(mActivity, "问诊聊天界面");
        if (isDoctorMode) {
            findViewById(R.id.layout_bottom_yisheng_tools).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_bottom_huanzhe_tools).setVisibility(View.VISIBLE);
        }

        //底部工具栏
        String finalPatientId = patientId;
        // Builds the tools bar helper one second later. The check skips it if the screen was
        // destroyed or started finishing during that second.
        HandlerUtil.postDelayed(() -> {
            if (mActivity == null || mActivity.isDestroy() || mActivity.isFinishing()) {
                return;
            }
            if (isDoctorMode) {
                new YishengToolsViewHelp(this, finalPatientId, wenzhengId, tooldLayoutView);
            } else {
                new HuanzheToolsViewHelp(this, finalPatientId, wenzhengId, tooldLayoutView);
            }
        }, 1000);

        //清空对方的消息，发送未读
        WenzhengNoReadHelp.clearNoReadCount(wenzhengId, rightId, "wenzheng");
        //清空我发送给对方的未读
        WenzhengNoReadHelp.clearNoReadCountByTarger(leftId, rightId, "wenzheng");

        // The short open() overload passes no name or avatar. In that case they are fetched first,
        // and init() runs only after they arrive. A failed or null response closes the screen
        // without running init(), and a screen closed meanwhile does not run it either.
        if (leftHead == null || leftName == null) {
            showProgressDialog("正在获取数据");
            BackgroundThreadUtil.execute(() -> {
                BaseResponse regBaseResponse = HaoyouService.getHaoyouSimpleInfoNoCheckTime(leftId);
                HandlerUtil.post(() -> {
                    hideProgressDialog();
                    if (mActivity.isDestroy()) {
                        return;
                    }
                    if (regBaseResponse != null && regBaseResponse.errcode == 0 && regBaseResponse.data != null) {
                        ((HaoYouBase) regBaseResponse.data).userid = leftId;
                        // Fills the name and avatar before init runs, because init uses leftName
                        // for the title and passes both values into StaticData and the session
                        // model.
                        leftName = ((HaoYouBase) regBaseResponse.data).realname;
                        leftHead = ((HaoYouBase) regBaseResponse.data).avatar;
                        init();
                    } else {
                        if (regBaseResponse != null && regBaseResponse.errmsg != null) {
                            LogUtil.showToast(regBaseResponse.errmsg);
                        } else {
                            LogUtil.showToast("获取用户信息失败");
                        }
                        finish();
                    }
                });
            });
        } else {
            init();
        }

        mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
            @Override
            public void change(boolean isShow) {
                // The views and dataList are null until init() runs.
                if (dataList == null) {
                    return;
                }
                // When the keyboard opens, the add panel is hidden so the two never show together.
                if (isShow && vLayoutAdd.getVisibility() == View.VISIBLE) {
                    vLayoutAdd.setVisibility(View.GONE);
                }
                // Scrolls to the last row only when there are more than 3 rows. For example, 5
                // rows scroll to position 4.
                if (dataList.size() > 3) {
                    helpRecyclerView.scrollToPos(dataList.size() - 1);
                }
            }
        });
    }

    //region titleBar
    private HelpTitleView helpTitleView;
    //endregion

    private EndHelp endHelp;
    private TouchMoveView vTools;
    //region 底部
    //底部选择
    private View vVoice, vKeyboard;
    private View vAdd;//添加按钮 icon
    private View vLayoutAdd;
    //输入框
    private View vInputLayout;
    private TextView tvVoiceTouch;
    private EditText etInput;
    private TextView tvSend;
    //endregion

    private ArrayList<ModeMsgBase> dataList;
    private YishengSelectImageHelp yishengSelectImageHelp;
    private HelpRecyclerView helpRecyclerView;
    private WenzhengGridHelp wenzhengGridHelp;

    /**
     * Runs once the other party's name and avatar are known. It must run before any message,
     * notice or back press touches the fields it creates.
     */
    public void init() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);

        // The end layout stays hidden until a matching finish notice arrives through the callback
        // registered at the end of this method.
        endHelp = new EndHelp(isDoctorMode);
        endHelp.layoutEnd.setVisibility(View.GONE);
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        helpRecyclerView.recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        helpRecyclerView.initView(mActivity);
        // Any touch on the list closes the add panel and the keyboard. It returns false, so the
        // list still scrolls and its rows still receive the touch.
        helpRecyclerView.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (vLayoutAdd.getVisibility() == View.VISIBLE) {
                    vLayoutAdd.setVisibility(View.GONE);
                }
                if (mActivity.isInputLayoutShow()) {
                    hideInput();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> {
            finish();
        });
        helpTitleView.textViewRight.setOnClickListener(view -> {
            goHistory();
        });
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        // The title is the other party's name, which is why init waits for that name to be
        // fetched.
        helpTitleView.setTitle(leftName);

        // Each picked file is sent as its own image message by sendImage. The picker state is
        // keyed by consultation id.
        yishengSelectImageHelp = new YishengSelectImageHelp(new YishengSelectImageHelp.OnSelect() {
            @Override
            public void onSelect(ArrayList<MultiMedia> list) {
                sendImage(list);
            }
        }, wenzhengId + "_selectimage");

        vTools = findViewById(R.id.img_tools);
        // Restores the floating tools button's saved position. onDestroy saves it again with
        // saveOffSet.
        vTools.readOffSet();
        vVoice = findViewById(R.id.wenzheng_chat_voice);
        vKeyboard = findViewById(R.id.wenzheng_chat_keboard);
        vAdd = findViewById(R.id.wenzheng_chat_add);
        vLayoutAdd = findViewById(R.id.wenzheng_chat_layout_add);
        vLayoutAdd.setVisibility(View.GONE);
        vInputLayout = findViewById(R.id.wenzheng_chat_inputlayout);
        tvVoiceTouch = findViewById(R.id.wenzheng_chat_input_voice);
        etInput = findViewById(R.id.wenzheng_chat_input);
        // Doctor mode builds a session model that describes the patient; patient mode builds one
        // that describes the doctor. goHistory opens the history screen for whichever one exists.
        if(isDoctorMode){
            modeHuihuaHuanzhe = new ModeHuihuaHuanzhe();
            modeHuihuaHuanzhe.reservationId = wenzhengId;
            modeHuihuaHuanzhe.avatar = leftHead;
            modeHuihuaHuanzhe.fullname = leftName;
            modeHuihuaHuanzhe.userid = leftId;
            // In doctor mode the input box shows no hint.
            etInput.setHint("");//医生端不显示提示
        }else {
            modeHuihuaYisheng = new ModeHuihuaYisheng();
            modeHuihuaYisheng.reservationId = wenzhengId;
            modeHuihuaYisheng.avatar = leftHead;
            modeHuihuaYisheng.fullname = leftName;
            modeHuihuaYisheng.doctorId = leftId;
        }
        tvSend = findViewById(R.id.wenzheng_chat_send);

        // Only asks for microphone permission here. The switch into voice mode happens in the
        // success callback set up in initCam.
        vVoice.setOnClickListener(view -> {
            voice.request2();
        });
        // Leaves voice mode: the text box comes back with the keyboard, and the keyboard icon is
        // replaced by the voice icon.
        vKeyboard.setOnClickListener(view -> {
            etInput.setFocusable(true);
            mActivity.showInput(etInput);
            vKeyboard.setVisibility(View.GONE);
            vVoice.setVisibility(View.VISIBLE);
            etInput.setVisibility(View.VISIBLE);
            tvVoiceTouch.setVisibility(View.GONE);
        });
        // Toggles the add panel. Opening it hides the keyboard, moves focus to the add icon so the
        // text box loses focus, and forces text mode instead of voice mode.
        vAdd.setOnClickListener(view -> {
            if (vLayoutAdd.getVisibility() == View.VISIBLE) {
                vLayoutAdd.setVisibility(View.GONE);
            } else {
                vLayoutAdd.setVisibility(View.VISIBLE);
                hideInput(etInput);
                vAdd.setFocusable(true);
                vAdd.requestFocus();
                vKeyboard.setVisibility(View.GONE);
                vVoice.setVisibility(View.VISIBLE);
                etInput.setVisibility(View.VISIBLE);
                tvVoiceTouch.setVisibility(View.GONE);
            }
        });
        // Keeps the add panel closed whenever the keyboard appears.
        mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
            @Override
            public void change(boolean isShow) {
                if (isShow) {
                    vLayoutAdd.setVisibility(View.GONE);
                }
            }
        });
        // Gaining focus on the text box also closes the add panel, which covers focus changes that
        // do not open the keyboard.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    vLayoutAdd.setVisibility(View.GONE);
                }
            }
        });
        // The send button replaces the add icon while there is any text, including text made only
        // of spaces.
        etInput.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    vAdd.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                } else {
                    vAdd.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                }
            }
        });
        // The text is trimmed before sending, and blank text is not sent, but the box is cleared
        // either way. For example, "  hi " is sent as "hi".
        tvSend.setOnClickListener(view -> {
            String str = etInput.getText().toString().trim();
            if (str.length() > 0) {
                sendText(str);
            }
            etInput.setText("");
        });
        // dataList is created here, so msgListener and addList can only run safely after this
        // point.
        dataList = new ArrayList<>();

        staticData = new WenzhengAdapterBase.StaticData(mActivity, leftHead, rightHead, leftName, rightName, leftId, rightId, !isDoctorMode);
        // The three prescription adapters draw the top, center and bottom rows that
        // parseChufangMode builds from a single prescription message.
        helpRecyclerView.setAdataer(dataList,
                new WenzhengAdapterImage(staticData),//图片
                new WenzhengAdapterLbs(staticData),//地点分享
                new WenzhengAdapterText(staticData),//文字
                new WenzhengAdapterVideo(staticData),//小视频
                new WenzhengAdapterVoice(staticData),//语音
                new WenzhengAdapterBinan(wenzhengId, isDoctorMode),//药品推荐
                new WenzhengAdapterChufangTop(),//处方上
                new WenzhengAdapterChufangCenter(),//处方内容
                new WenzhengAdapterChufangBottom(staticData),//处方底部
                new WenzhengAdapterReport(),//检验检查报告
                new WenzhengAdapterMingpian(staticData),//名片
                new WenzhengAdapterFuzhuJiancha(staticData),//辅助检查
                new WenzhengAdapterJiankangXinxi(staticData),//健康信息
                new NullAdapter()//空数据
        );

        // The add panel holds two entries: pick up to 9 images, or record a short video after the
        // camera permission is granted.
        wenzhengGridHelp = new WenzhengGridHelp(mActivity, findViewById(R.id.wenzheng_chat_gridview));
        ArrayList<WenzhengGridHelp.ChildItem> childItems = new ArrayList<>();
        WenzhengGridHelp.ChildItem cItem = new WenzhengGridHelp.ChildItem();
        cItem.imgRes = R.mipmap.img_wenzheng_ex_img;
        cItem.imgbg = R.drawable.img_shadow_r16;
        cItem.text = "图片";
        cItem.clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                yishengSelectImageHelp.selectImageByPhoto(mActivity, null, 9);
            }
        };
        childItems.add(cItem);
        cItem = new WenzhengGridHelp.ChildItem();
        cItem.imgRes = R.mipmap.img_wenzheng_ex_video;
        cItem.imgbg = R.drawable.img_shadow_r16;
        cItem.text = "小视频";
        cItem.clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                camer.request2();
            }
        };
        childItems.add(cItem);
        wenzhengGridHelp.setChildList(childItems);

        // Combines the login id and the consultation id.
        cacheKey = LoginUserData.getLoginUUID(mActivity) + "_" + wenzhengId + "_chat_list";

        // The listener gets the consultation id and both user ids before it is registered, and
        // onDestroy removes it again.
        msgListener.wenzhengId = wenzhengId;
        msgListener.toUserId = leftId;
        msgListener.fromUserId = rightId;
        WenzhengHelp.regMsgListener(msgListener);

        // loadCache shows any cached rows first and then starts the network fetch itself.
        msgDataHelp = new MsgDataHelp();
        msgDataHelp.loadCache();
        initCam(mActivity);

        // The record helper turns a press on the voice area into a recording and hands each
        // finished file to callBack.
        new MyRecordViewHelp(mActivity, tvVoiceTouch, callBack);

        wenZhengTools = new WenZhengTools();


        // The floating tools button opens the doctor tools dialog and is shown only in doctor
        // mode.
        vTools.setOnClickListener(v -> {
            wenZhengTools.showToolsDialog();
        });
        if (isDoctorMode) {
            vTools.setVisibility(View.VISIBLE);
        } else {
            vTools.setVisibility(View.GONE);
        }

        // Reacts to a consultation notice stored in the memory cache. If the notice has bizType 3,
        // the chat is not already ended, and the notice's user and doctor ids match this chat's
        // pair in either direction (patient is me and doctor is left, or doctor is me and patient
        // is left), it shows the end layout.
        HandlerUtil.regCallback(handlerMsgKey, "msg_NoticeWenzhengMode_notice_wenzheng", () -> {
            Object object = MemCacheUtil.getData("msg_NoticeWenzhengMode_notice_wenzheng");
            MsgDataWenzhengMode msgDataWenzhengMode = (MsgDataWenzhengMode) object;
            if (msgDataWenzhengMode != null && msgDataWenzhengMode.bizType == 3 && !isEnd) {
                if (msgDataWenzhengMode.userid.equals(LoginUserData.getLoginUUID(mActivity)) && msgDataWenzhengMode.doctorid.equals(leftId)) {
                    endHelp.layoutEnd.setVisibility(View.VISIBLE);
                } else if (msgDataWenzhengMode.doctorid.equals(LoginUserData.getLoginUUID(mActivity)) && msgDataWenzhengMode.userid.equals(leftId)) {
                    endHelp.layoutEnd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the microphone and camera permission requests that the voice button and the video
     * entry trigger, and registers both with the activity.
     */
    private void initCam(BaseAct baseAct) {
        voice = PermissionRequest2.requestMicrophone(baseAct, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                vLayoutAdd.setVisibility(View.GONE);
                tvVoiceTouch.setVisibility(View.VISIBLE);
                vVoice.setVisibility(View.GONE);
                vKeyboard.setVisibility(View.VISIBLE);
                etInput.setVisibility(View.GONE);
                // Hides the keyboard and moves focus to the voice icon, so the hidden text box
                // does not keep focus.
                hideInput(etInput);
                vVoice.setFocusable(true);
                vVoice.requestFocus();
            }

            @Override
            public void fail() {
                LogUtil.showToast("无录音权限");
            }
        });
        camer = PermissionRequest2.requestCamera(baseAct, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                goShoreVideo();
            }

            @Override
            public void fail() {
                LogUtil.showToast("无相机权限");
            }
        });
        baseAct.addRequestPermissions(voice, camer);
    }

    PermissionRequest2 voice;
    PermissionRequest2 camer;

    /**
     * Request code for the video recorder, matched again in onActivityResult.
     */
    public static final int REQUEST_SIGHT = 20198;

    /**
     * Makes sure the video folder exists, then opens the recorder with a 60 second limit. The
     * recording comes back through onActivityResult with REQUEST_SIGHT.
     */
    private void goShoreVideo() {
        File dirf = new File(FileUtils.getMediaDownloadDir(mActivity, "video"));
        if (!dirf.exists()) {
            dirf.mkdirs();
        }
        Intent intent = new Intent(mActivity, SightRecordActivity.class);
        intent.putExtra("recordSightDir", dirf.getAbsolutePath());
        intent.putExtra("maxRecordDuration", 60);// 60s
        mActivity.startActivityForResult(intent, REQUEST_SIGHT);
    }

    /**
     * Each finished recording is sent as a voice message, along with the int value the recorder
     * supplies.
     */
    MyAudioRecordManager.OnRecordCallBack callBack = new MyAudioRecordManager.OnRecordCallBack() {
        @Override
        public void onRecord(File file, int i) {
            WenzhengHelp.sendActVoice(wenzhengId, leftId, rightId, file, i);
        }
    };

    /**
     * Acts only on RESULT_OK. A recorded video is sent only if its file exists, with the time
     * extra defaulting to 0. Returning from the prescription editor reloads the messages from the
     * newest page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SIGHT) {
                if (data != null) {
                    File file;
                    file = new File(data.getStringExtra("recordSightUrl"));
                    if (file.exists()) {
                        int second = data.getIntExtra("recordSightTime", 0);
                        WenzhengHelp.sendActVideo(wenzhengId,
                                leftId, rightId, file, second);
                    }
                }
            } else if (requestCode == ChufangEditSendAct.req_code) {
                flushMsg();
            }
        }
    }

    /**
     * Sending goes through WenzhengHelp and does not add anything to dataList here.
     */
    public void sendText(String str) {
        WenzhengHelp.sendActText(wenzhengId, leftId, rightId, str);
    }

    private void sendLbs(double lat, double lng, String title, String content) {
        WenzhengHelp.sendActLbs(wenzhengId, leftId, rightId, lat, lng, title, content);
    }

    /**
     * Sends one image message per picked path. A null or empty list sends nothing.
     */
    private void sendImage(ArrayList<MultiMedia> files) {
        if (files != null && files.size() > 0) {
            for (MultiMedia multiMedia : files) {
                WenzhengHelp.sendActImage(wenzhengId, leftId, rightId, multiMedia.path);
            }
        }
    }

    /**
     * 问诊消息监听
     */
    private final WenzhengHelp.MsgListener msgListener = new WenzhengHelp.MsgListener() {

        // A prescription is expanded straight into dataList with no duplicate check. Any other
        // message is dropped when it has the same non-null id as the current last row; only the
        // last row is compared.
        @Override
        public void addMsg(ModeMsgBase back) {
            if (back.msgType.equals("PRESCRIPTION")) {
                parseChufangMode(back, dataList);
            } else {
                if (dataList.size() > 0 && StringUtil.notNull(dataList.get(dataList.size() - 1).getId()) && StringUtil.notNull(back.getId()) && dataList.get(dataList.size() - 1).getId().equals(back.getId())) {
                    // 重复消息，不刷新
                    return;
                } else {
                    dataList.add(back);
                }
            }
            helpRecyclerView.notifyDataSetChanged();
            // Follows the conversation only when the user is near the bottom. With 20 rows after
            // the add, a last visible position of 17 or more scrolls to 19, while 10 leaves the
            // view where it is.
            if (helpRecyclerView.getHelpLayoutManager().findLastVisibleItemPosition() >= dataList.size() - 3) {
                helpRecyclerView.scrollToPos(dataList.size() - 1);
            }
        }

        // Redraws the list without looking the row up; the row object is expected to have been
        // changed already.
        @Override
        public void changeMsg(ModeMsgBase back) {
            helpRecyclerView.notifyDataSetChanged();
        }

        @Override
        public void removeMsg(ModeMsgBase back) {
            // Removes the row by equals, so a copy of the row that does not compare equal leaves
            // the list unchanged.
            dataList.remove(back);
            helpRecyclerView.adapter().notifyDataSetChanged();
        }
    };

    /**
     * Appends the rows for one prescription message to tempList: a top row, one center row per
     * prescription id, and a bottom row. If the message does not parse into ModeChufang, nothing
     * is added. With two ids the rows carry tempOtherFlag 100, 200, 201 and 300.
     */
    private void parseChufangMode(ModeMsgBase back, ArrayList<ModeMsgBase> tempList) {
        ModeChufang modeChufang = ModeTypeHelp.getMsgObject(back, ModeChufang.class);
        if (modeChufang == null) {
            return;
        }
        ModeChufangTop modeChufangTop = new ModeChufangTop();
        modeChufangTop.tempOtherFlag = 100;
        modeChufangTop.msgType = "PRESCRIPTION_top";
        modeChufangTop.load(back);

        ModeChufangBottom modeChufangBottom = new ModeChufangBottom();
        modeChufangBottom.tempOtherFlag = 300;
        modeChufangBottom.msgType = "PRESCRIPTION_bottom";
        modeChufangBottom.load(back);
        modeChufangBottom.time = SimpleDateFormatUtil.sdf_yyyyCMCdC.format(new Date(back.createTime));
        // The signer is the doctor: the signed-in account in doctor mode, and the other party in
        // patient mode.
        if (isDoctorMode) {
            modeChufangBottom.name = modeChufangTop.name = rightName;
            modeChufangBottom.doctorId = rightId;
        } else {
            modeChufangBottom.name = modeChufangTop.name = leftName;
            modeChufangBottom.doctorId = leftId;
        }
        tempList.add(modeChufangTop);//添加上半部分
        if (modeChufang.prescription != null && modeChufang.prescription.size() > 0) {
            int flag = 0;
            for (String bId : modeChufang.prescription) {//处方ID集合
                ModeChufangCenter modeChufangCenter = new ModeChufangCenter();
                modeChufangCenter.msgType = "PRESCRIPTION_center";
                modeChufangCenter.chufangId = bId;
                modeChufangCenter.load(back);
                modeChufangCenter.tempOtherFlag = 200 + (flag++);
                tempList.add(modeChufangCenter);
                ModeChufangChild chufangChild = ChuFangDataHelp.cacheMap.get(bId);
                // A prescription already in ChuFangDataHelp's cache fills its text and dosage at
                // once. Otherwise the row is handed to ChuFangDataHelp.loadData with its id and
                // this consultation.
                if (chufangChild != null) {
                    modeChufangCenter.name = "处方";
                    modeChufangCenter.text = chufangChild.content;
                    modeChufangCenter.yongliang = chufangChild.usage;
                } else {
                    ChuFangDataHelp.loadData(modeChufangCenter, bId, wenzhengId);
                }
            }
        }
        tempList.add(modeChufangBottom);//添加下半部分
    }

    /**
     * Created in init and used by the floating tools button.
     */
    public WenZhengTools wenZhengTools;

    /**
     * Builds the doctor tools dialog once and reuses it. The end and prescription buttons close
     * the dialog before they act, so it is not left on screen behind the confirm dialog or the
     * editor.
     */
    public class WenZhengTools {
        private final View vToolChufang;
        private final View vToolEnd;
        Dialog toolsDialog;
        private final View vToolStart;

        public WenZhengTools() {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.chat_yisheng_tools_dialog, null);
            vToolChufang = view.findViewById(R.id.v_chufang);
            vToolEnd = view.findViewById(R.id.v_end);
            vToolStart = view.findViewById(R.id.v_open);
            view.findViewById(R.id.v_close).setOnClickListener(v -> {
                if (toolsDialog != null) {
                    toolsDialog.cancel();
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(view);
            toolsDialog = builder.create();
            vToolEnd.setOnClickListener(v -> {
                toolsDialog.cancel();
                end();
            });
            vToolChufang.setOnClickListener(v -> {
                toolsDialog.cancel();
                ChufangEditSendAct.open(mActivity, wenzhengId);
            });
        }

        /**
         * Opens the prescription editor for this consultation through its save-mode entry point.
         */
        public void showChufangSendBySave() {
            ChufangEditSendAct.openBySave(mActivity, wenzhengId);
        }

        /**
         * The isShowing check stops a second tap from showing the dialog again.
         */
        public void showToolsDialog() {
            if (toolsDialog.isShowing()) {
                return;
            }
            toolsDialog.show();
        }
    }

    /**
     * Picks the end layout for the current mode. In doctor mode the title and rating views are not
     * looked up and stay null. In both modes the end button closes the screen, and the patient
     * layout also opens the rating screen.
     */
    public class EndHelp {
        private final View layoutEnd;
        private final TextView tvEnd;
        private TextView tvSendMsgTitle, tvPingjia;

        public EndHelp(boolean isdocmode) {
            if (isdocmode) {
                layoutEnd = findViewById(R.id.layout_end_yisheng);
                tvEnd = findViewById(R.id.layout_end_tv_end_yisheng);
            } else {
                layoutEnd = findViewById(R.id.layout_end);
                tvSendMsgTitle = findViewById(R.id.layout_end_titlemsg);
                tvEnd = findViewById(R.id.layout_end_tv_end);
                tvPingjia = findViewById(R.id.layout_end_tv_pingjia);
                tvPingjia.setOnClickListener(v -> {
                    PingjiaAct.open(mActivity, wenzhengId);
                });
            }
            tvEnd.setOnClickListener(v -> {
                finish();
            });
        }
    }

    private final boolean isDocReply = true;
    //region 消息队列获取列表
    final Comparator<ModeMsgBase> msgSort = new Comparator<ModeMsgBase>() {
        @Override
        public int compare(ModeMsgBase modeMsgBase, ModeMsgBase t1) {
            // Sorts by createTime in ascending order. Long.compare avoids the overflow that
            // subtracting two longs could cause.
            return Long.compare(modeMsgBase.createTime, t1.createTime);
        }
    };

    /**
     * Restarts loading from the newest page. Nothing happens if a fetch is already running.
     */
    public void flushMsg() {
        msgDataHelp.flush();
    }

    /**
     * Keeps the raw cached rows and the raw network rows apart, plus their expanded display forms.
     * dataList is rebuilt as the cached display rows followed by the network display rows, with
     * duplicates removed through LinkedHashSet, so the result depends on how ModeMsgBase defines
     * equality.
     */
    public class MsgDataHelp {
        /**
         * Paging cursor for the message request. A value of 0 asks for the newest page; otherwise
         * it holds a row's createTime.
         */
        private long time = 0;
        /**
         * Shared by loadData and syncData, so at most one request runs at a time. Calls made while
         * it is set are dropped.
         */
        public boolean isLoadData = false;

        /**
         * cacheList and netList hold raw messages; the two Show lists hold the rows after
         * prescriptions are expanded.
         */
        private final ArrayList<ModeMsgBase> cacheList = new ArrayList<>();
        private final ArrayList<ModeMsgBase> netList = new ArrayList<>();
        private final ArrayList<ModeMsgBase> cacheListShow = new ArrayList<>();
        private final ArrayList<ModeMsgBase> netListShow = new ArrayList<>();

        public void flush() {
            time = 0;
            loadData(true);
        }

        /**
         * Reads cached rows of type 1 on a new thread, removes duplicates, and posts them for
         * display. It then calls flush from that thread, so the network fetch starts whether or
         * not anything was cached.
         */
        public void loadCache() {
            cacheList.clear();
            new Thread(() -> {
                ArrayList<ModeMsgBase> data = MsgCacheHelp.getCacheMsgList(LoginUserData.getLocalSaveUUID(), wenzhengId, 1);
                if (data.size() > 0) {
                    tempSet.clear();
                    tempSet.addAll(data);
                    cacheList.addAll(tempSet);
                    HandlerUtil.post(() -> {
                        addList(cacheList, true, true);
                    });
                }
                flush();
            }).start();
        }

        /**
         * Fetches one page at the current cursor in the background. The flag is cleared as soon as
         * the response arrives, so a later page can be requested from addList. A failed or
         * empty-data response ends loading silently.
         */
        public void loadData(boolean needFirstScroll) {
            if (isLoadData) {
                return;
            }
            isLoadData = true;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ModeMsgBase>> baseResponse = WenzhengHelp.getWenZhengMsgList(wenzhengId, time);
                isLoadData = false;
                if (baseResponse == null || baseResponse.errcode != 0 || baseResponse.data == null) {
                    return;
                }
                // A cursor of 1000 or less counts as the first page, and the first row it returns
                // is saved as this consultation's last message.
                if (time <= 1000 && baseResponse.data.size() > 0) {
                    WenzhengLastMsgHelp.saveLastWenzhengMsg(baseResponse.data.get(0), "wenzheng", wenzhengId);
                }
                HandlerUtil.post(() -> {
                    addList(baseResponse.data, false, needFirstScroll);
                });
            });
        }

        /**
         * Scratch collections reused by several methods. Each caller copies tempList right away,
         * because the next call clears it.
         */
        private final ArrayList<ModeMsgBase> tempList = new ArrayList<>();
        private final ArrayList<ModeMsgBase> swapList = new ArrayList<>();
        private final LinkedHashSet<ModeMsgBase> tempSet = new LinkedHashSet<>();

        /**
         * Cached rows are expanded, added to cacheListShow and shown at once. Network rows are
         * merged into netList without duplicates, sorted and expanded. A page of more than 10 rows
         * asks for another page from the oldest merged row's time, either when there is no cache
         * at all or while that oldest row is still newer than the last cached row. For example, a
         * last cached row at 500 and a page of 20 rows starting at 700 triggers a fetch from 700.
         * The display is rebuilt only once paging stops.
         */
        private void addList(ArrayList<ModeMsgBase> list, boolean isCache, boolean needFirstScroll) {
            if (list != null) {
                if (isCache) {
                    loadChufangChild(list);
                    cacheListShow.addAll(tempList);
                    dataList.clear();
                    dataList.addAll(cacheListShow);
                    helpRecyclerView.notifyDataSetChanged();
                    if (needFirstScroll && dataList.size() > 0) {
                        HandlerUtil.postDelayed(() -> {
                            helpRecyclerView.scrollToPos(dataList.size() - 1);
                        }, 50);
                    }
                } else {
                    tempSet.clear();
                    tempSet.addAll(netList);
                    tempSet.addAll(list);
                    netList.clear();
                    netList.addAll(tempSet);
                    Collections.sort(netList, msgSort);
                    loadChufangChild(netList);
                    netListShow.clear();
                    netListShow.addAll(tempList);
                    if (list.size() > 10) {
                        if (cacheList.size() == 0) {
                            time = netList.get(0).createTime;
                            loadData(needFirstScroll);
                            return;
                        } else if (netList.get(0).createTime > cacheList.get(cacheList.size() - 1).createTime) {
                            time = netList.get(0).createTime;
                            loadData(needFirstScroll);
                            return;
                        }
                    }
                    tempSet.clear();
                    tempSet.addAll(cacheListShow);
                    tempSet.addAll(netListShow);
                    dataList.clear();
                    dataList.addAll(tempSet);
                    helpRecyclerView.notifyDataSetChanged();
                    if (needFirstScroll && dataList.size() > 0) {
                        // A screen already filled from the cache waits 1000 ms before jumping to
                        // the end, while a screen with no cached rows waits only 50 ms.
                        if (cacheListShow.size() == 0) {
                            HandlerUtil.postDelayed(() -> {
                                helpRecyclerView.scrollToPos(dataList.size() - 1);
                            }, 50);
                        } else {
                            HandlerUtil.postDelayed(() -> {
                                helpRecyclerView.scrollToPos(dataList.size() - 1);
                            }, 1000);
                        }
                    }
                }
            } else {
                helpRecyclerView.notifyDataSetChanged();
            }
        }

        /**
         * Rebuilds tempList from the given list, replacing each prescription message with its
         * expanded rows and copying every other message as it is.
         */
        private void loadChufangChild(ArrayList<ModeMsgBase> list) {
            tempList.clear();
            for (ModeMsgBase back : list) {
                if (back.msgType.equals("PRESCRIPTION")) {
                    parseChufangMode(back, tempList);
                } else {
                    tempList.add(back);
                }
            }
        }

        /**
         * Called from onDestroy, and only when both lists have rows. If the last shown row's
         * createTime differs from the last network row's, for example 1200 against 1000 after live
         * messages, it syncs again from the newest page before saving; otherwise it saves right
         * away.
         */
        public void saveCache() {
            if (dataList.size() > 0 && netList.size() > 0) {
                if (dataList.get(dataList.size() - 1).createTime != netList.get(netList.size() - 1).createTime) {
                    // Resets the cursor to 0 and clears tempList so syncData starts from the
                    // newest page.
                    time = 0;
                    tempList.clear();
                    syncData();
                } else {
                    saveCacheList();
                }
            }
        }

        /**
         * Saves only network rows that are not already in cacheList, so the cache grows by the new
         * rows instead of rewriting what is already stored. The write runs on its own thread and
         * reads a copy of tempList, so later calls may clear tempList.
         */
        private void saveCacheList() {
            tempSet.clear();
            tempSet.addAll(cacheList);
            tempSet.addAll(netList);
            tempList.clear();
            tempList.addAll(tempSet);
            // Keeps only the network rows that are not already cached. For example, 3 cached rows
            // and 5 network rows of which 2 are cached leave 3 rows to save.
            tempList.removeAll(cacheList);
            ArrayList<ModeMsgBase> saveList = new ArrayList<>(tempList);
            new Thread(() -> {
                MsgCacheHelp.saveCacheMsgList(LoginUserData.getLocalSaveUUID(), wenzhengId, 1, saveList);
            }).start();
        }

        /**
         * Pages backward from the newest message until it reaches rows already in netList. A page
         * whose oldest row is newer than the newest known row means there is a gap, so it fetches
         * again from that row's time. With no network rows at all, it keeps paging while pages
         * hold more than 10 rows. The fetched pages are appended and saved.
         */
        private void syncData() {
            if (isLoadData) {
                return;
            }
            isLoadData = true;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ModeMsgBase>> baseResponse = WenzhengHelp.getWenZhengMsgList(wenzhengId, time);
                isLoadData = false;
                if (baseResponse == null || baseResponse.errcode != 0 || baseResponse.data == null) {
                    return;
                }
                // Only the first page, fetched with cursor 0, records the last message.
                if (time == 0 && baseResponse.data.size() > 0) {
                    WenzhengLastMsgHelp.saveLastWenzhengMsg(baseResponse.data.get(0), "wenzheng", wenzhengId);
                }
                // swapList is cleared only on the first page, so later pages add to it, and pages
                // from an earlier sync are not mixed in.
                if (time == 0) {
                    swapList.clear();
                }
                Collections.sort(baseResponse.data, msgSort);
                swapList.addAll(baseResponse.data);
                // If the page's oldest row is newer than the newest known network row, it asks
                // again from that row's time. With the newest known row at 1000 and a page
                // starting at 1300, the next request uses 1300.
                if (netList.size() > 0 && baseResponse.data.get(0).createTime > netList.get(netList.size() - 1).createTime) {
                    time = baseResponse.data.get(0).createTime;
                    syncData();
                } else if (netList.size() == 0 && baseResponse.data.size() > 10) {
                    time = baseResponse.data.get(0).createTime;
                    syncData();
                } else {
                    // The pages gathered are sorted and appended to netList without removing
                    // duplicates; saveCacheList removes them through tempSet.
                    Collections.sort(swapList, msgSort);
                    netList.addAll(swapList);
                    saveCacheList();
                }
            });
        }
    }

    /**
     * Created in init, so it is still null if the screen closed before init ran; onDestroy checks
     * for that.
     */
    private MsgDataHelp msgDataHelp;

    /**
     * Hides the keyboard and swaps the input bar for the tools panel.
     */
    public void showToolsView() {
        hideInput();
        tooldLayoutView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Brings the input bar back and scrolls to the newest row.
     */
    public void hideToolsView() {
        tooldLayoutView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        helpRecyclerView.scrollToPos(dataList.size() - 1);
    }

    private String cacheKey;

    /**
     * Each back press closes one layer, in this order: the keyboard, the tools panel, the add
     * panel. Only when none of them is open does the default back handling run.
     */
    @Override
    public boolean onBackPressed() {
        if (mActivity.isInputLayoutShow()) {
            hideInput();
            return true;
        }
        if (tooldLayoutView.getVisibility() == View.VISIBLE) {
            hideToolsView();
            return true;
        }
        if (vLayoutAdd.getVisibility() == View.VISIBLE) {
            vLayoutAdd.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Stops voice playback, saves the tools button's position and the message cache, and
     * unregisters the listener. The null checks cover a screen that closed before init ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stopPlay();
        }
        if (vTools != null) {
            vTools.saveOffSet();
        }
        if (msgDataHelp != null) {
            msgDataHelp.saveCache();
        }
        WenzhengHelp.removeListener(msgListener);
    }

    /**
     * Once the consultation has ended, this only shows a toast. Otherwise it asks for
     * confirmation, and only the button reported as pos 3 sends the finish request.
     */
    public void end() {
        if (isEnd) {
            LogUtil.showToast("问诊已结束");
            return;
        }
        MessageDialogUtil.showMessageCenter(mActivity, "您确定要结束本次咨询么", "取消", "结束", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int pos) {
                if (pos == 3) {
                    sendEnd();
                }
            }
        });
    }

    //endregion
}
