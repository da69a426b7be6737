/*
 * Runs the broadcaster's live-video screen. It reads the room id from the launching intent, sets
 * up the RTC helper in portrait mode, asks for camera and then microphone permission, and shows a
 * setup panel for resolution, beauty filter, camera switching, orientation and sharing. Preview
 * starts with the local video stream muted; the start button fetches a token, joins the channel
 * and tells the server the broadcast began, and only then unmutes video and swaps the setup panel
 * for the live play view. Beauty levels live in the static Constants.DEFAULT_BEAUTY_OPTIONS, which
 * the seek bars edit and onDestroy saves to preferences as JSON. Chat moderation calls run on a
 * background thread and report by toast, and teardown releases the engine and leaves the chat
 * room.
 */
package com.lanrazo.live.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.permission.PermissionRequest2;
import app.permission.PrefsUtil;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.help.PopWindowInput;
import com.lanrazo.live.mode.ModeChatRoomUser;
import com.lanrazo.live.mode.ModeLiveBaseInfo;
import com.lanrazo.live.mode.ModeToken;
import com.lanrazo.live.ui.AdapterUserClickIml;
import com.lanrazo.live.utils.Constants;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import io.agora.rtc.RtcEngine;

/**
 *  用于主播的界面
 */
public class LiveMainAct extends BaseAct {
    /**
     * Created in onCreate as an anonymous subclass that records uplink quality; the RTC calls in
     * this class go through its rtcEngine().
     */
    public LivePlayBaseActHelp livePlayBaseActHelp;
    /**
     * Preference key for the chosen resolution level, stored as an int: 0 流畅, 1 标清, 2 高清. initView
     * reads it with a default of 1.
     */
    private static final String key_live_pix = "save_live_pix";
    /**
     * Set true after disableRoom succeeds and false after unDisableRoom succeeds; flushDisable
     * copies it into the activated state of the room-mute button.
     */
    public boolean isDisableAll = false;
    /**
     * Written by the two beauty click listeners before changeMeiyanView reads it to choose which
     * button and panel to show.
     */
    public boolean openMeiyan = true;
    /**
     * Binds the pre-broadcast setup controls from the activity layout, so it must be built after
     * setContentView and after livePlayBaseActHelp exists, because its constructor ends by turning
     * beauty on through the helper.
     */
    public class LiveDebugView {
        public View vBack;
        public View mainLayout;
        private final TextView textViewStart;
        private final MeiyanView meiyanView;
        private final View vPix;
        private final TextView tvPix;
        private final RadioButton rndPixHight;
        private final RadioButton rndPixBase;
        private final RadioButton rndPixLow;
        public View layoutPix;
        private final View vSwithcCamer;
        private final View vMeiyanOpen;
        private final View vMeiyanClose;
        private final View vShare;
        private final View vScrH;
        private final View vScrV;

        public LiveDebugView(){
            vBack = findViewById(R.id.debug_back);
            vBack.setOnClickListener(view -> finish());
            mainLayout = findViewById(R.id.layout_debug);
            textViewStart = findViewById(R.id.live_btn_push_stream);
            textViewStart.setOnClickListener(view ->
            {
                // Room id 888888 only shows a toast; any other id starts the token and join
                // sequence in joinChannel.
                if (inRoomid.equals("888888")){
                    LogUtil.showToast("demo无法推流");
                }else {
                    joinChannel();
                }
            });
            // Building MeiyanView here loads the saved beauty levels into the static options and
            // wires the seek bars before openBeautyClick runs at the end of this constructor.
            meiyanView = new MeiyanView(LiveMainAct.this);


            // Shared by vMeiyanClose and the constructor's final call; the flag is set first
            // because changeMeiyanView reads it.
            View.OnClickListener openBeautyClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMeiyan = true;
                    livePlayBaseActHelp.openBeauty();
                    changeMeiyanView();
                }
            };

            View.OnClickListener closeBeautyClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMeiyan = false;
                    livePlayBaseActHelp.closeBeauty();
                    changeMeiyanView();
                }
            };

            // 选择分辨率
            vPix = findViewById(R.id.live_btn_pix);
            tvPix = findViewById(R.id.tv_pix_text);
            rndPixHight = findViewById(R.id.rnd_pix_hight);
            rndPixBase = findViewById(R.id.rnd_pix_base);
            rndPixLow = findViewById(R.id.rnd_pix_low);
            layoutPix = findViewById(R.id.v_pix_layout);
            // Toggles the resolution choices; INVISIBLE keeps the popup's layout space reserved.
            vPix.setOnClickListener(view -> {
                if (layoutPix.getVisibility() ==View.VISIBLE){
                    layoutPix.setVisibility(View.INVISIBLE);
                }else {
                    layoutPix.setVisibility(View.VISIBLE);
                }
            });

            // One listener for all three resolution buttons. Any change hides the popup, but only
            // the button becoming checked (b true) saves and applies a level, e.g. checking
            // rndPixHight stores 2 and setLivePix(2) calls loadHightPix.
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    layoutPix.setVisibility(View.INVISIBLE);
                    if (b){
                        // Falls back to level 1 if the button matches none of the three.
                        int n = 1;
                        if (compoundButton == rndPixBase){
                            n = 1;
                            tvPix.setText("标清");
                        }else if (compoundButton == rndPixHight){
                            n = 2;
                            tvPix.setText("高清");
                        }else if (compoundButton == rndPixLow){
                            n = 0;
                            tvPix.setText("流畅");
                        }
                        // Saved before applying so the next launch's initView can restore the same
                        // choice.
                        SharedPreferencesUtil.save(mActivity, key_live_pix,n);
                        setLivePix(n);
                    }
                }
            };
            rndPixBase.setOnCheckedChangeListener(onCheckedChangeListener);
            rndPixHight.setOnCheckedChangeListener(onCheckedChangeListener);
            rndPixLow.setOnCheckedChangeListener(onCheckedChangeListener);

            // 翻转摄像头
            vSwithcCamer = findViewById(R.id.live_btn_switch_camera);
            vMeiyanOpen = findViewById(R.id.live_btn_meiyan_open);
            vMeiyanClose = findViewById(R.id.live_btn_meiyan_close);
            vShare = findViewById(R.id.live_btn_share);

            vScrH = findViewById(R.id.live_btn_debug_scr_h);
            vScrV = findViewById(R.id.live_btn_debug_scr_v);

            // Switches between the front and back camera on the engine.
            vSwithcCamer.setOnClickListener(view -> livePlayBaseActHelp.rtcEngine().switchCamera());
            vMeiyanOpen.setOnClickListener(closeBeautyClick);
            // vMeiyanOpen is the button shown while beauty is on, so tapping it runs closeBeautyClick and turns
            // beauty off. vMeiyanClose does the reverse.
            vMeiyanClose.setOnClickListener(openBeautyClick);

            // Tapping vScrH hides it, shows vScrV and requests portrait; vScrV does the reverse
            // with landscape. Passing true makes the stream reload even when the orientation
            // already matches.
            vScrH.setOnClickListener(view -> {
                vScrH.setVisibility(View.GONE);
                vScrV.setVisibility(View.VISIBLE);
                showVmode(true);
            });
            vScrV.setOnClickListener(view -> {
                vScrH.setVisibility(View.VISIBLE);
                vScrV.setVisibility(View.GONE);
                showHmode(true);
            });

            // Sharing builds its title from the account name and the room info loaded by
            // loadLiveInfo.
            vShare.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View view) {
                    share();
                }
            });

            // 默认美颜
            openBeautyClick.onClick(null);
        }

        /**
         * Shows either the "on" or "off" beauty button and shows or hides the beauty panel to
         * match openMeiyan.
         */
        private void changeMeiyanView(){
            if (openMeiyan){
                vMeiyanOpen.setVisibility(View.VISIBLE);
                vMeiyanClose.setVisibility(View.GONE);
                meiyanView.show();
            }else {
                vMeiyanOpen.setVisibility(View.GONE);
                vMeiyanClose.setVisibility(View.VISIBLE);
                meiyanView.hide();
            }
        }

        /**
         * Only hides the setup layout; after a successful start joinChannel removes it from its
         * parent instead.
         */
        public void hide(){
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * unDisableUser removes an entry from this dialog on the UI thread once the server confirms.
     */
    public DialogLiveDisableUserList dialogLiveDisableUserList;
    private View vPlayView;
    private PermissionRequest2 cam;
    private PermissionRequest2 microPhone;

    /**
     * Only the camera is requested here; the microphone request runs from the camera success
     * callback.
     */
    private void chekcCamerPermission(){
        cam.request2();
    }

    /**
     * Re-runs openBeauty after a seek bar has changed the shared static options.
     */
    private void flushBeautySet(){
        livePlayBaseActHelp.openBeauty();
    }

    /**
     * 读取当前美颜配置
     */
    private Constants.BeautySetMode getBeautySetMode(){
        // Parses the JSON saved under "save_live_Beauty_set"; when it is missing or parses to
        // null, the current values of DEFAULT_BEAUTY_OPTIONS are used instead.
        Constants.BeautySetMode beautySetMode = null;
        String beautyJson = PrefsUtil.getString("save_live_Beauty_set","");
        if (StringUtil.notNull(beautyJson)) {
            beautySetMode  = GsonUtil.jsonToBean(beautyJson, Constants.BeautySetMode.class);
        }
        if (beautySetMode == null) {
            beautySetMode = new Constants.BeautySetMode();
            beautySetMode.contrast = Constants.DEFAULT_BEAUTY_OPTIONS.lighteningContrastLevel;
            beautySetMode.smoothness = Constants.DEFAULT_BEAUTY_OPTIONS.smoothnessLevel;
            beautySetMode.redness = Constants.DEFAULT_BEAUTY_OPTIONS.rednessLevel;
            beautySetMode.lightness = Constants.DEFAULT_BEAUTY_OPTIONS.lighteningLevel;
        }
        return beautySetMode;
    }

    /**
     * 保存当前美颜配置
     */
    private void saveBeautySetMode(){
        // Copies the static options rather than reading any seek bar; because the seek bars write
        // straight into those options, this captures the latest slider positions.
        Constants.BeautySetMode beautySetMode = new Constants.BeautySetMode();

        beautySetMode.contrast = Constants.DEFAULT_BEAUTY_OPTIONS.lighteningContrastLevel;
        beautySetMode.smoothness = Constants.DEFAULT_BEAUTY_OPTIONS.smoothnessLevel;
        beautySetMode.redness = Constants.DEFAULT_BEAUTY_OPTIONS.rednessLevel;
        beautySetMode.lightness = Constants.DEFAULT_BEAUTY_OPTIONS.lighteningLevel;

        PrefsUtil.putString("save_live_Beauty_set", GsonUtil.objectToJson(beautySetMode));
    }

    /**
     * Taken from the "roomid" extra and non-null once onCreate continues; used as the channel name
     * and in every server call.
     */
    public String inRoomid;

    // 上次的网络状态
    private int mTxQuality;
    /**
     * Built last in initView; its isInitView flag guards access to its views until joinChannel
     * calls its initView.
     */
    private LiveMainPlayView liveMainPlayView;
    private CenterLiveExitDialog centerLiveExitDialog;
    private DialogLiveUserInfo dialogLiveUserInfo;
    public ModeChatRoomUser selectUser;
    public LiveDebugView liveDebugView;
    public PopWindowInput popWindowInput;
    /**
     * Stays null until loadLiveInfo succeeds; share then appends its title.
     */
    ModeLiveBaseInfo modeLiveBaseInfo;


    /**
     * Starts this screen for one room; onCreate finishes at once if the extra is missing.
     */
    public static void open(Context context, String roomid){
        Intent intent = new Intent(context, LiveMainAct.class);
        intent.putExtra("roomid",roomid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing room id closes the screen before any setup, which is why onDestroy checks its
        // fields for null.
        inRoomid = getIntent().getStringExtra("roomid");
        if (inRoomid == null){
            finish();
            return;
        }
        // A recreated activity is closed rather than restored, so a broadcast never resumes from
        // saved state.
        if (savedInstanceState != null){
            finish();
            return;
        }

        // Keeps the display on while broadcasting.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live_main_start);
        UmengHelp.event(mActivity,"主播直播");

        // 按上行网络质量刷新状态: 1/2 良好, 3 一般, 4/5 差, 6 断开
        Runnable flushNetWordState = new Runnable() {
            @Override
            public void run() {
                if (mTxQuality == 1 || mTxQuality == 2) {
                    liveMainPlayView.ivNetState.setImageResource(R.drawable.ic_cire_green_24dp);
                    liveMainPlayView.tvNetState.setText("网络良好");
                } else if (mTxQuality == 3) {
                    liveMainPlayView.ivNetState.setImageResource(R.drawable.ic_cire_yellow);
                    liveMainPlayView.tvNetState.setText("网络一般");
                } else if (mTxQuality == 4 || mTxQuality == 5) {
                    liveMainPlayView.ivNetState.setImageResource(R.drawable.ic_cire_red_12dp);
                    liveMainPlayView.tvNetState.setText("网络差");
                } else if (mTxQuality == 6) {
                    liveMainPlayView.ivNetState.setImageResource(R.drawable.ic_cire_red_12dp);
                    liveMainPlayView.tvNetState.setText("网络已断开");
                }
            }
        };

        // Overrides two engine callbacks to add a toast on connection loss and to track uplink
        // quality.
        livePlayBaseActHelp = new LivePlayBaseActHelp(mActivity){
            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                LogUtil.showToast("您的网络已断开");
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                // The value is stored even before the live view exists; the label is only redrawn
                // once isInitView is true.
                mTxQuality = txQuality;
                if (liveMainPlayView.isInitView){
                    runOnUiThread(flushNetWordState);
                }
            }
        };
        // The helper is created, then put into portrait video mode, which matches the portrait
        // start that showVmode(false) keeps later.
        livePlayBaseActHelp.onCreate(savedInstanceState);
        livePlayBaseActHelp.setVideoVmode();


        // On camera grant: ask for the microphone, start preview with the local stream muted so
        // nothing is sent before start, and for any room but 888888 force portrait without
        // reloading.
        cam = PermissionRequest2.requestCamera(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                microPhone.request2();
                livePlayBaseActHelp.rtcEngine().startPreview();
                livePlayBaseActHelp.rtcEngine().muteLocalVideoStream(true);
                if (inRoomid.equals("888888")){
                    return;
                }

                showVmode(false);
            }

            @Override
            public void fail() {
                LogUtil.showToast("无相机权限");
                LiveMainAct.this.finish();
            }
        });

        // A granted microphone needs no action; a refusal closes the screen like a camera refusal.
        microPhone = PermissionRequest2.requestMicrophone(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
            }
            @Override
            public void fail() {
                LogUtil.showToast("无录音权限");
                LiveMainAct.this.finish();
            }
        });

        // Registers both requests with the base activity.
        addRequestPermissions(cam, microPhone);

        vPlayView = findViewById(R.id.live_layout);
        // A tap first closes the text input if it is open; otherwise, once live, it toggles the
        // overlay controls.
        vPlayView.setOnClickListener(view -> {
            if (isInputLayoutShow()){
                hideInput();
                return;
            }
            if (liveMainPlayView.isInitView) {
                if (liveMainPlayView.layoutMain.getVisibility() ==View.VISIBLE) {
                    liveMainPlayView.layoutMain.setVisibility(View.INVISIBLE);
                }else {
                    liveMainPlayView.layoutMain.setVisibility(View.VISIBLE);
                }
            }
        });

        // initView runs before loadLiveInfo; both need inRoomid and the helper set above.
        initView();
        loadLiveInfo();
    }

    /**
     * Order matters: LiveDebugView first, since its constructor calls the helper, then the video
     * grid, then the saved resolution, role and broadcast setup, and the camera request last.
     */
    public void initView(){
        liveDebugView = new LiveDebugView();
        livePlayBaseActHelp.mVideoGridContainer = findViewById(R.id.live_video_grid_layout);
        livePlayBaseActHelp.mVideoGridContainer.setEnabled(false);
        livePlayBaseActHelp.mVideoGridContainer.setStatsManager(livePlayBaseActHelp.statsManager());
        // setChecked fires the shared listener, e.g. a saved 0 checks rndPixLow, sets the label to
        // 流畅 and calls loadLowPix; any value other than 0 or 1 selects high.
        int pix = SharedPreferencesUtil.getInt(mActivity, key_live_pix,1);
        if (pix == 0){
            liveDebugView.rndPixLow.setChecked(true);
        }else if (pix == 1){
            liveDebugView.rndPixBase.setChecked(true);
        }else {
            liveDebugView.rndPixHight.setChecked(true);
        }

        // 主播角色
        livePlayBaseActHelp.rtcEngine().setClientRole(1);


        livePlayBaseActHelp.startBroadcast();

        // The configured index must lie within VIDEO_DIMENSIONS or this lookup throws.
        livePlayBaseActHelp.mVideoDimension = Constants.VIDEO_DIMENSIONS[
                livePlayBaseActHelp.config().getVideoDimenIndex()];

        initMark(true);
        // Requested after the role and broadcast setup, so the success callback's startPreview
        // works on a configured engine.
        chekcCamerPermission();

        // Sends go through liveMainPlayView, which is assigned before this method returns and so
        // before any user tap.
        popWindowInput = new PopWindowInput(mActivity, new PopWindowInput.OnSendClick() {
            @Override
            public void send(BaseAct act, EditText editText) {
                liveMainPlayView.sendMsg(editText);
            }
        });
        popWindowInput.editText.setHint("与大家一起互动吧");
        dialogLiveDisableUserList = new DialogLiveDisableUserList(mActivity,this);
        dialogLiveUserInfo = new DialogLiveUserInfo(mActivity,this);
        centerLiveExitDialog = new CenterLiveExitDialog(mActivity,this);
        // Built last; it receives this activity and reads the fields set above.
        liveMainPlayView = new LiveMainPlayView(this);
    }

    /**
     * 设置推流分辨率
     */
    private void setLivePix(int n){
        // Maps level to helper call: 0 low, 1 base, and any other value, including negatives,
        // high.
        if (n == 0){
            livePlayBaseActHelp.loadLowPix();
        }else if (n == 1){
            livePlayBaseActHelp.loadBasePix();
        }else {
            livePlayBaseActHelp.loadHightPix();
        }
    }


    /**
     * 竖屏播放
     */
    private void showVmode(boolean isRoomInit){
        // Only changes orientation and video mode when not already portrait; isRoomInit true
        // reloads the stream either way.
        if (!isScrV()){
            setScrVH(true);
            initMark(true);
            livePlayBaseActHelp.setVideoVmode();
        }
        if (isRoomInit) {
            livePlayBaseActHelp.reLoad();
        }
    }

    /**
     * 横屏播放
     */
    private void showHmode(boolean isRoomInit){
        if (isScrV()){
            setScrVH(false);
            initMark(false);
            livePlayBaseActHelp.setVideoHmode();
        }
        if (isRoomInit) {
            livePlayBaseActHelp.reLoad();
        }
    }

    /**
     * Has no body, so the calls to it change nothing.
     */
    private void initMark(boolean isV){
        // 占位设置

    }

    /**
     * Requested orientation counts as vertical unless it is exactly LANDSCAPE, so
     * SENSOR_LANDSCAPE, for example, returns true.
     */
    public boolean isScrV(){
        int rotation = getRequestedOrientation();

        if (rotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                rotation ==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return true;
        }
        return rotation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    }
    /**
     * Requests portrait for true and landscape for false.
     */
    public void setScrVH(boolean isVmode){
        if (isVmode){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 加入房间
     */
    public void joinChannel(){
        // Token fetch runs in the background, the join runs on the main thread, then the start
        // notice runs in the background again. Any failure leaves preview muted and the setup
        // panel in place, so start can be pressed again.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = LiveApiService.getLiveToken(inRoomid);
            HandlerUtil.post(()->{
                // A response without data shows the server message, or a fixed text when that is
                // null, and stops before joining.
                if (baseResponse.data == null){
                    if (baseResponse.errmsg != null) {
                        LogUtil.showToast(baseResponse.errmsg);
                        return;
                    }else {
                        LogUtil.showToast("获取直接信息失败");
                        return;
                    }
                }

                // The channel name is the room id; the response data must be a ModeToken for this
                // cast.
                livePlayBaseActHelp.rtcEngine().joinChannel(((ModeToken)baseResponse.data).token, inRoomid, "", 2);

                BackgroundThreadUtil.execute(()->{
                    BaseResponse response =LiveApiService.liveSendStart(inRoomid);
                    HandlerUtil.post(()->{
                        // Only after the server accepts the start is video unmuted, the setup
                        // layout removed and the live view built.
                        if (response.errcode == 0){
                            livePlayBaseActHelp.rtcEngine().muteLocalVideoStream(false);
                            LogUtil.showToast("开始直播");
                            FrameLayout frameLayout = findViewById(R.id.live_start_layout);
                            frameLayout.removeView(liveDebugView.mainLayout);
                            liveMainPlayView.initView();
                        }else {
                            if (response.errmsg != null) {
                                LogUtil.showToast(response.errmsg);
                                return;
                            }else {
                                LogUtil.showToast("操作失败");
                                return;
                            }
                        }
                    });
                });
            });
        });
    }

    /**
     * 分享
     */
    public void share(){
        // Example: account name "A" and room title "B" give "A | B"; an empty name gives "B";
        // without loaded room info only the name is used.
        String title = LoginUserData.getAccountInfo().realname;
        if (modeLiveBaseInfo != null){
            if (title.length() >0){
                title+=" | ";//分隔
            }
            title+=modeLiveBaseInfo.title;
        }
        LiveApiService.shareToWx(mActivity,inRoomid,title);
    }
    /**
     * 显示退出直播对话框
     */
    public void showExitDialog(){
        // Shows the exit dialog on the base activity's root view.
        centerLiveExitDialog.show(mActivity.newRootView);
    }
    /**
     * The confirm button reports index 3; the finish notice is sent in the background and the
     * screen closes without waiting for it.
     */
    public void exit(){
        MessageDialogUtil.showMessageCenter(mActivity, "确认结束", "取消", "确认", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int index) {
                // 点击确认
                if (index == 3) {
                    BackgroundThreadUtil.execute(() -> {
                        LiveApiService.liveSendFinish(inRoomid);
                    });

                    finish();
                }
            }
        });
    }

    /**
     * The server call and its result handling both run on the background thread; flushDisable
     * posts the view change to the main thread.
     */
    public void disableRoom(){
        BackgroundThreadUtil.execute(()->{
            BaseResponse baseResponse = LiveApiService.liveDisableRoomAdd(inRoomid);
            if (baseResponse.errcode ==0){
                isDisableAll = true;
                flushDisable();
                LogUtil.showToast("已开启聊天室禁言");
            }else {
                if (baseResponse.errmsg != null) {
                    LogUtil.showToast(baseResponse.errmsg);
                    return;
                }else {
                    LogUtil.showToast("操作失败");
                    return;
                }
            }
        });
    }

    /**
     * Posts to the main thread because callers run in the background.
     */
    public void flushDisable(){
        HandlerUtil.post(()->{
            liveMainPlayView.vDisableRoom.setActivated(isDisableAll);
        });
    }

    public void unDisableRoom(){
        BackgroundThreadUtil.execute(()->{
            BaseResponse baseResponse = LiveApiService.liveDisableURoomRemove(inRoomid);
            if (baseResponse.errcode ==0){
                LogUtil.showToast("已解除聊天室禁言");
                isDisableAll = false;
                flushDisable();
            }else {
                if (baseResponse.errmsg != null) {
                    LogUtil.showToast(baseResponse.errmsg);
                    return;
                }else {
                    LogUtil.showToast("操作失败");
                    return;
                }
            }
        });
    }

    /**
     * Uses selectUser, which adapterUserClickIml sets before the user info dialog opens.
     */
    public void disableUser(){
        BackgroundThreadUtil.execute(()->{
            BaseResponse baseResponse = LiveApiService.liveDisableUserAdd(this.selectUser.userId,inRoomid);
            if (baseResponse.errcode ==0){
                LogUtil.showToast(this.selectUser.nick+"已被禁言");
            }else {
                if (baseResponse.errmsg != null) {
                    LogUtil.showToast(baseResponse.errmsg);
                    return;
                }else {
                    LogUtil.showToast("操作失败");
                    return;
                }
            }
        });
    }

    /**
     * The dialog list is changed on the UI thread because this result arrives on the background
     * thread.
     */
    public void unDisableUser(final String userId, final String nickName){
        BackgroundThreadUtil.execute(()->{
            BaseResponse baseResponse = LiveApiService.liveDisableUserRemove(userId,inRoomid,nickName);
            if (baseResponse.errcode ==0){
                LogUtil.showToast("解除禁言");
                runOnUiThread(()->{
                   dialogLiveDisableUserList.remove(userId);
                });
            }else {
                if (baseResponse.errmsg != null) {
                    LogUtil.showToast(baseResponse.errmsg);
                    return;
                }else {
                    LogUtil.showToast("操作失败");
                    return;
                }
            }
        });
    }
    /**
     * Unlike the other calls this tolerates a null response; on failure modeLiveBaseInfo stays
     * unchanged.
     */
    public void loadLiveInfo(){
        BackgroundThreadUtil.execute(()->{
            BaseResponse baseResponse = LiveApiService.getLiveBaseInfo(inRoomid);
            HandlerUtil.post(()->{
                if (baseResponse != null && baseResponse.errcode == 0 && baseResponse.data != null){
                    modeLiveBaseInfo =(ModeLiveBaseInfo) baseResponse.data;
                }
            });
        });
    }

    /**
     * Ignores users with no id and the local user's own id; any other user is selected and the
     * info dialog opens.
     */
    public final AdapterUserClickIml adapterUserClickIml = new AdapterUserClickIml(){
        @Override
        public void click(ModeChatRoomUser user) {
            hideInput();
            if (user.userId == null || user.userId.equals(LoginUserData.getLocalSaveUUID())){
                return;
            }
            selectUser = user;
            dialogLiveUserInfo.show();
        }

        @Override
        public boolean longClick(ModeChatRoomUser user) {
            // Long presses keep the default behaviour.
            return super.longClick(user);
        }
    };

    /**
     * Beauty panel controller; the two constructors differ only in which root view their lookups
     * use.
     */
    public  static class MeiyanView{
        private final SeekBar seekBarLightening;
        private final SeekBar seekBarSmoothness;
        private final SeekBar seekBarRedness;
        private final SeekBar seekBarDuibi;
        private final LiveMainAct liveMainAct;
        public ImageView ivMeiyanIco;
        public View layoutMeiyan;
        public View meiyanSetting;

        public MeiyanView(LiveMainAct liveMainAct) {
            this.liveMainAct = liveMainAct;
            ivMeiyanIco = liveMainAct.findViewById(R.id.meiyan_setting_iv);
            layoutMeiyan = liveMainAct.findViewById(R.id.layout_meiyan);
            meiyanSetting = liveMainAct.findViewById(R.id.meiyan_setting);
            seekBarLightening = liveMainAct.findViewById(R.id.seekbar_contrastLevel);
            seekBarSmoothness = liveMainAct.findViewById(R.id.seekbar_smoothness);
            seekBarRedness = liveMainAct.findViewById(R.id.seekbar_redness);
            seekBarDuibi = liveMainAct.findViewById(R.id.seekbar_duibi);

            initData();
        }

        public MeiyanView(LiveMainAct liveMainAct,View mainView) {
            this.liveMainAct = liveMainAct;
            ivMeiyanIco = mainView.findViewById(R.id.meiyan_setting_iv);
            layoutMeiyan = mainView.findViewById(R.id.layout_meiyan);
            meiyanSetting = mainView.findViewById(R.id.meiyan_setting);
            seekBarLightening = mainView.findViewById(R.id.seekbar_contrastLevel);
            seekBarSmoothness = mainView.findViewById(R.id.seekbar_smoothness);
            seekBarRedness = mainView.findViewById(R.id.seekbar_redness);
            seekBarDuibi = mainView.findViewById(R.id.seekbar_duibi);
            initData();
        }

        /**
         * Loads the saved levels into the static options, then sets the sliders: contrast 0 or 2
         * maps directly and any other value to 1; the rest scale by 10 and truncate, e.g. 0.55
         * becomes progress 5.
         */
        private void initData(){
            Constants.BeautySetMode setMode  = liveMainAct.getBeautySetMode();
            Constants.DEFAULT_BEAUTY_OPTIONS.lighteningContrastLevel = setMode.contrast;
            Constants.DEFAULT_BEAUTY_OPTIONS.smoothnessLevel = setMode.smoothness;
            Constants.DEFAULT_BEAUTY_OPTIONS.rednessLevel = setMode.redness;
            Constants.DEFAULT_BEAUTY_OPTIONS.lighteningLevel = setMode.lightness;
            if (setMode.contrast == 0){
                seekBarDuibi.setProgress(0);
            }else if (setMode.contrast == 2){
                seekBarDuibi.setProgress(2);
            }else {
                seekBarDuibi.setProgress(1);
            }
            seekBarLightening.setProgress((int)(setMode.lightness * 10));
            seekBarSmoothness.setProgress((int) (setMode.smoothness * 10));
            seekBarRedness.setProgress((int) (setMode.redness * 10));

            // Listeners are attached after the initial setProgress calls, so loading values
            // triggers no flush. Each change writes progress divided by 10, e.g. 7 becomes 0.7,
            // then reapplies beauty; a contrast progress outside 0 to 2 leaves the level unchanged
            // but still flushes.
            SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    if (seekBar == seekBarLightening ) {
                        Constants.DEFAULT_BEAUTY_OPTIONS.lighteningLevel = ((float) i) / 10;
                    }

                    if (seekBar == seekBarSmoothness ) {
                        Constants.DEFAULT_BEAUTY_OPTIONS.smoothnessLevel = ((float) i) / 10;
                    }

                    if (seekBar == seekBarRedness ) {
                        Constants.DEFAULT_BEAUTY_OPTIONS.rednessLevel = ((float) i) / 10;
                    }

                    if (seekBar == seekBarDuibi){
                        if (i == 0){
                            Constants.DEFAULT_BEAUTY_OPTIONS.lighteningContrastLevel =0;
                        }else if (i == 1){
                            Constants.DEFAULT_BEAUTY_OPTIONS.lighteningContrastLevel =1;
                        }else if (i ==2){
                            Constants.DEFAULT_BEAUTY_OPTIONS.lighteningContrastLevel =2;
                        }
                    }

                    liveMainAct.flushBeautySet();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };

            seekBarLightening.setOnSeekBarChangeListener(listener);
            seekBarSmoothness.setOnSeekBarChangeListener(listener);
            seekBarRedness.setOnSeekBarChangeListener(listener);
            seekBarDuibi.setOnSeekBarChangeListener(listener);

            // Toggles the slider panel and keeps the icon's activated state in step with it.
            View.OnClickListener toggleSettingClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (layoutMeiyan.getVisibility() != View.VISIBLE) {
                        layoutMeiyan.setVisibility(View.VISIBLE);
                        ivMeiyanIco.setActivated(true);
                    }else {
                        layoutMeiyan.setVisibility(View.INVISIBLE);
                        ivMeiyanIco.setActivated(false);
                    }

                }
            };
            meiyanSetting.setOnClickListener(toggleSettingClick);
        }

        /**
         * Hides the panel and its settings button entirely when beauty is off.
         */
        public void hide(){
            ivMeiyanIco.setActivated(false);
            layoutMeiyan.setVisibility(View.INVISIBLE);
            meiyanSetting.setVisibility(View.GONE);
        }

        /**
         * Restores the settings button and opens the panel with the icon active.
         */
        public void show(){
            ivMeiyanIco.setActivated(true);
            meiyanSetting.setVisibility(View.VISIBLE);
            layoutMeiyan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the header only once the live view exists; an empty vipName leaves the previous
     * text in place.
     */
    @Override
    public void onResume() {
        super.onResume();

        UserMyInfo userMyInfo = LoginUserData.getAccountInfo();
        if (userMyInfo != null) {
            LiveMainPlayView hv = liveMainPlayView;
            if (hv != null && hv.isInitView) {
                CommModuleHelp.showHead(userMyInfo.avatar, hv.ivHeadTitle);
                hv.tvName.setText(userMyInfo.realname);
                if (StringUtil.notNull(userMyInfo.vipName)) {
                    hv.tvNameSec.setText(userMyInfo.vipName);
                }
                hv.fansCount = userMyInfo.fans;
            }
        }
    }

    /**
     * While live, back asks for confirmation through the exit dialog; before starting it closes
     * the screen directly.
     */
    @Override
    public void onBackPressed() {
        LiveMainPlayView lv = liveMainPlayView;
        if (lv != null && lv.isInitView) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches back to portrait first when the screen is not portrait, without reloading the
     * stream.
     */
    @Override
    public void finish() {
        if (!isScrV()) {//屏幕竖向展示
            showVmode(false);
        }
        super.finish();
    }

    /**
     * Mutes and stops preview before the helper is destroyed; the null check covers an onCreate
     * that finished early.
     */
    @Override
    public void onDestroy() {
        if (livePlayBaseActHelp != null) {
            livePlayBaseActHelp.rtcEngine().muteLocalVideoStream(true);
            livePlayBaseActHelp.rtcEngine().stopPreview();
            livePlayBaseActHelp.onDestroy();
        }

        super.onDestroy();
        // Saves beauty levels only if the setup panel was built, which means the static options
        // were loaded first.
        if (liveDebugView != null) {
            saveBeautySetMode();
        }

        // RtcEngine.destroy runs on a new thread rather than the main thread.
        new Thread(() -> {
            RtcEngine.destroy();
        }).start();

        // Removes the chat listener registered under this class's simple name, then leaves the
        // chat room.
        ChatRoomUtil.getInstance().removeMsgChange(LiveMainAct.class.getSimpleName());
        ChatRoomUtil.getInstance().exit();
    }
}
