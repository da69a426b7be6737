/*
 * Plays one live room's remote video stream and runs its chat room beside it. onCreate reads the
 * room id and doctor id from the intent and connects the shared ChatRoomUtil. It also starts a 500
 * ms tick loop, then builds the RTC helper one second later and joins the channel. The single
 * liveState value is written by server polls (joinChannel, checkState), RTC callbacks and chat
 * commands. ViewPlayToolsHelp.setPlayState and showLikai turn it into visible controls and text.
 * Incoming chat lines pile up in chatRoomMsgList and are copied on each tick into whichever list
 * is showing: the portrait overlay, the landscape overlay or the chat fragment tab.
 */
package com.lanrazo.live.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.ChatRoomUtil;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.help.LiveViewHelp;
import com.lanrazo.live.help.PopWindowInput;
import com.lanrazo.live.mode.ChatRoomMsgMode;
import com.lanrazo.live.mode.ModeBaseResult;
import com.lanrazo.live.mode.ModeChatResRoomJoin;
import com.lanrazo.live.mode.ModeLiveBaseInfo;
import com.lanrazo.live.mode.ModeLiveCount;
import com.lanrazo.live.mode.ModeLiveFansState;
import com.lanrazo.live.mode.ModeLiveState;
import com.lanrazo.live.mode.ModeProfile;
import com.lanrazo.live.mode.ModeSendRoomMsg;
import com.lanrazo.live.mode.ModeToken;
import com.lanrazo.live.qlz.LiveActOpenHelp;
import com.lanrazo.live.ui.LiveRoomChatMsgFullAdapter;
import com.lanrazo.live.ui.LiveRoomChatMsgFullTextAdapter;
import com.lanrazo.live.ui.LiveRoomChatTipFullAdapter;
import com.lanrazo.live.ui.widget.LiveTabViewWidget;
import com.lanrazo.live.utils.Constants;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.my.widget.HeadEditText;

import com.calrano.ImageLoader;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveListPlayAct extends BaseAct {
    /**
     * Tab titles double as keys: titls holds them in pager order and lookups use equals/indexOf,
     * so the strings must stay identical to the ones added in initView.
     */
    public static final String tab_hudong = "互动",tab_xiangqing = "直播详情",tab_yisheng = "医生信息",tab_lishi = "往期直播";

    /**
     * The four playback states. The waiting state is the start value; the code moves between the
     * others in both directions, as a room can go live, leave, come back or stop.
     */
    private static final int play_state_plasewait = 0,play_state_play = 1,play_state_leave = 2,play_state_stop = 3;
    /**
     * Written both on the UI thread and inside joinChannel's background runnable; readers such as
     * showLikai and setPlayState run later on the UI thread.
     */
    private int liveState = play_state_plasewait;
    /**
     * Latches to true the first time the server reports chatStatus 1. After that setPlayState
     * shows the chat tab even when the stream is not playing; only onCreate sets it back to false.
     */
    private boolean isShowHudong = false;
    /**
     * showLikai compares against this and leaves its status text and label visibility untouched
     * during the first 5000 ms after creation.
     */
    private long startTime = 0;
    /**
     * Incremented once per message appended to chatRoomMsgList, so it acts as the running index
     * stored in each MsgMode.
     */
    public long msgCount = 0;
    /**
     * Highest MsgMode.index bound by any of the three chat lists. changeNoReadText subtracts it
     * from msgCount to get the unread total.
     */
    private long msgPositionIndex = 0;

    /**
     * Created only inside the one-second delayed runnable in onCreate, so it is null before then.
     * Lifecycle methods null-check it, while play, joinChannel and the mode switches expect it to
     * exist.
     */
    private LivePlayBaseActHelp LivePlayBaseActHelp;

    private ViewHelpH viewHelpH;
    private ViewHelpV viewHelpV;
    private PlayViewHelp playViewHelp;
    ViewPlayToolsHelp viewPlayToolsHelp;
    ViewPlayToolsViewHelp viewPlayToolsViewHelp;
    PageDataHelp pageDataHelp;

    /**
     * inRoomId comes from the "roomid" extra and inDocId from the "docid" extra written by open;
     * both key every server request here.
     */
    private String inRoomId,inDocId;

    private ChatRoomUtil chatRoomHelp;

    private ModeSendRoomMsg modeSendRoomMsg;
    public boolean isLogin = false;
    /**
     * Shared list that feeds all chat views. onMessage appends to it, checkMsgCount trims it to
     * 500 entries, and the flushMsg methods copy it into their own lists.
     */
    private ArrayList<ChatRoomUtil.MsgMode> chatRoomMsgList;

    private LiveTabViewWidget tabHudong,tabXiangqing,tabYisheng,tabLishi;
    /**
     * Pager helper whose pages are the views list, with titles in titls at matching indexes.
     */
    private HelpViewPager tabViewPagerHelp;
    FragmentChatMsgList fragmentChatMsgList;
    FragmenLiveInfo fragmenLiveInfo;
    FragmentDoctorInfo fragmentDoctorInfo;
    FragmentHistoryList fragmentHistoryList;

    private View vShare,vLayoutFull,vLiveStart;
    private ViewGroup frameLayoutTop,frameLayoutFull;
    TextView tvNoRead;
    private TextView tvSeeCount;
    private TextView tvDocName,tvDocNameSec,tvGuanzhuH,tvGuanzhuV,tvGuanzhu;
    private TextView tvInputClickH,tvInputClickV;

    ModeLiveBaseInfo modeLiveBaseInfo;
    PopWindowInput popWindowInput;


    public static final int setAutoScrollViewSize = 2;
    /**
     * Attached to all three chat recyclers. Each time a row binds, it raises msgPositionIndex to
     * that row's index, so scrolling toward new rows lowers the unread count. For example, with
     * msgCount 10 and rows up to index 7 bound, three remain unread.
     */
    BaseRecyclerAdapter.BindViewHolderIml bindViewHolderIml = new BaseRecyclerAdapter.BindViewHolderIml() {
        @Override
        public void onBindView(int position) {
            ChatRoomUtil.MsgMode msgMode = chatRoomMsgList.get(position);
            if(msgMode.index>msgPositionIndex){
                msgPositionIndex = msgMode.index;
            }
        }
    };

    /**
     * Shared by both input text views; it opens the input popup anchored on the activity root
     * view.
     */
    OnClickDelayed clickDelayedMsg = new OnClickDelayed() {
        @Override
        public void click(View v) {
            popWindowInput.showDialog(mActivity.newRootView);
        }
    };

    /**
     * The anchor's uuid is stored as the room id and the doctor id separately; the key_client_role
     * extra is not set here, so initUI falls back to the audience role.
     */
    public static void open(Context act, String zhuboUuid, String docId){
        Intent intent = new Intent(act,LiveListPlayAct.class);
        intent.putExtra("docid",docId);
        intent.putExtra("roomid",zhuboUuid);
        act.startActivity(intent);
    }
    /**
     * Decided from the first remote frame's width and height. It selects the portrait or landscape
     * full-screen overlay and which overlay receives chat refreshes.
     */
    private boolean isVideoVertical = true;
    /**
     * True only when a user is logged in and their saved uuid equals inDocId. It hides the follow
     * buttons and lets showLikai offer the start button.
     */
    private boolean isMy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes at once rather than rebuilding; onSaveInstanceState stores
        // nothing of its own, so there is no state to restore.
        if(savedInstanceState!=null){
            finish();
            return;
        }

        UmengHelp.event(mActivity,"直播列表");
        this.startTime = System.currentTimeMillis();
        // Keeps the display awake for the whole time this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        setContentView(R.layout.live_play_list_act);

        inRoomId = getIntent().getStringExtra("roomid");
        inDocId = getIntent().getStringExtra("docid");
        // Message template bound to this room; obMsg later wraps each outgoing text in it.
        modeSendRoomMsg = new ModeSendRoomMsg(inRoomId,0,1);
        chatRoomMsgList = new ArrayList();
        isLogin = LoginUserData.isLogin(mActivity,false);

        // The helpers look up their views in their constructors, so they must be built after
        // setContentView. initView's showNoHudongTab also reaches into viewHelpH and viewHelpV, so
        // they must exist before initView runs.
        viewHelpH = new ViewHelpH();
        viewHelpV = new ViewHelpV();
        // Both full-screen overlays start hidden; showHmode or showVmode reveal one of them.
        viewHelpH.hide();
        viewHelpV.hide();
        playViewHelp = new PlayViewHelp();
        viewPlayToolsHelp = new ViewPlayToolsHelp();
        viewPlayToolsViewHelp = new ViewPlayToolsViewHelp();
        pageDataHelp = new PageDataHelp();

        isShowHudong = false;
        initView();

        // ChatRoomUtil is a shared instance, so the listener is registered under this class's
        // simple name and removed by the same key in onDestroy. connect leads to
        // MyMsgParse.onOpen, which logs in and joins the room.
        chatRoomHelp = ChatRoomUtil.getInstance();
        MyMsgParse myMsgParse = new MyMsgParse(getClass().getSimpleName());
        chatRoomHelp.addMsgChange(myMsgParse);
        chatRoomHelp.connect();

        // Starts the self-rescheduling 500 ms tick that sends heartbeats, refreshes counts and
        // pushes new chat lines to the screen.
        sendJumpPack();

        // RTC setup waits one second and is skipped if the activity has already been destroyed in
        // that time.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isDestroy()) return;
                // The anonymous subclass routes RTC engine callbacks into liveState and the play
                // controls; super calls are kept where the base helper has its own handling.
                LivePlayBaseActHelp = new LivePlayBaseActHelp(mActivity){
                    // Per-helper timestamp that throttles the reload below to at most one every
                    // 2000 ms.
                    long time =0;
                    @Override
                    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
                        LogUtil.printLogE("scr===>",width+"---"+height);
                        // For example, a 720 by 1280 frame is taller than wide, so it counts as
                        // vertical and full screen uses the portrait overlay; a square frame
                        // counts as horizontal.
                        if(width<height){
                            isVideoVertical = true;
                        }else{
                            isVideoVertical = false;
                        }
                        playViewHelp.showPlayView();
                        liveState = play_state_play;
                        viewPlayToolsHelp.showLikai();

                        // Schedules a reload one second after a first frame, but only if the
                        // previous one was scheduled more than two seconds earlier, so a burst of
                        // first-frame events gives one reload.
                        if(System.currentTimeMillis()-time>2000) {
                            time = System.currentTimeMillis();
                            HandlerUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.printLogE("onFirstRemoteVideoFrame","reLoad");
                                    LivePlayBaseActHelp.reLoad();
                                }
                            },1000);
                        }
                    }

                    @Override
                    public void onConnectionStateChanged(int state, int reason) {

                    }

                    @Override
                    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                        // Leaving the channel marks the anchor as away at once; checkState then
                        // asks the server and may replace that with the real state.
                        super.onLeaveChannel(stats);
                        liveState = play_state_leave;
                        viewPlayToolsHelp.showLikai();
                        checkState();
                    }

                    @Override
                    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
                        // Any stats with a non-zero size mean video is arriving, so the state is
                        // raised to playing, but only when it changes, to avoid re-posting the
                        // status label every stats report.
                        if(stats!=null&&stats.width!=0&&stats.height!=0){
                            if(liveState!=play_state_play){
                                liveState = play_state_play;
                                viewPlayToolsHelp.showLikai();
                            }
                        }
                        super.onRemoteVideoStats(stats);
                    }

                    @Override
                    public void onUserJoined(int uid, int elapsed) {
                        super.onUserJoined(uid, elapsed);
                        LogUtil.printLogE("onUserJoined===>",uid+"---");
                        // checkState runs its request in the background, so the play state set
                        // just after is what the UI sees first; the server answer can replace it
                        // later.
                        checkState();
                        liveState = play_state_play;
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reloads the video views a second after a remote user joins,
                                // giving the new stream time to attach.
                                LivePlayBaseActHelp.reLoad();
                            }
                        },1000);
                    }

                    @Override
                    public void onUserOffline(int uid, int reason) {
                        super.onUserOffline(uid, reason);
                        // As with a join, the server check is queued first and the away state
                        // applies immediately until that answer arrives.
                        checkState();
                        liveState = play_state_leave;
                        viewPlayToolsHelp.showLikai();
                    }
                };
                // Order matters: the helper must be created before initUI asks for its rtcEngine,
                // initData sets the video size, and joinChannel then connects.
                LivePlayBaseActHelp.onCreate(savedInstanceState);
                initUI();
                initData();
                joinChannel();
            }
        },1000);
        // Viewer count and follow state load at once and do not wait for the delayed RTC setup.
        pageDataHelp.getSeeCount();
        pageDataHelp.loadFans();


        // On a login-success broadcast it waits 500 ms, then, if a session now exists, clears the
        // IM login error, logs the chat room in again and recomputes isMy. The chat fragment
        // refreshes its login state whether or not login succeeded.
        HandlerUtil.regCallback(handlerMsgKey,"Msg_login_success", new Runnable() {
            @Override
            public void run() {
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(LoginUserData.isLogin(mActivity,false)){
                            loginImError = false;
                            isLogin = true;

                            chatRoomHelp.loginIm(LoginUserData.getLoggedInfo(mActivity).sessionid);
                            isMy = LoginUserData.isLogin(mActivity,false)&&LoginUserData.getLocalSaveUUID().equals(inDocId);
                            viewHelpV.showData();
                            viewHelpH.showData();
                        }
                        fragmentChatMsgList.flushLoginState();
                    }
                },500);
            }
        });
        // The popup's send button goes through sendMsg(EditText), the same path as the fragment
        // input.
        popWindowInput = new PopWindowInput(mActivity, new PopWindowInput.OnSendClick() {
            @Override
            public void send(BaseAct activityBase, EditText etInput) {
              sendMsg(etInput);
            }
        });
        // Both of these text views act only as buttons that open the input popup;
        // flushDisalbeInput also disables them during a mute.
        tvInputClickH = findViewById(R.id.tv_v_input);
        tvInputClickV = findViewById(R.id.tv_h_input);

        tvInputClickH.setOnClickListener(clickDelayedMsg);
        tvInputClickV.setOnClickListener(clickDelayedMsg);

    }

    /**
     * Posted because it is called from chat message handling. A room-wide mute takes priority over
     * a personal mute, and when neither is set every input returns to its normal hint.
     */
    public void flushDisalbeInput(){
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if(disableAll){
                    setEditViewState(false,"全员禁言中",fragmentChatMsgList.etInput,viewHelpH.etInput,
                            tvInputClickH,tvInputClickV,fragmentChatMsgList.tvInput
                            );
                } else if(disableMy){
                    setEditViewState(false,"您已被禁言",fragmentChatMsgList.etInput,viewHelpH.etInput,
                            tvInputClickH,tvInputClickV,fragmentChatMsgList.tvInput
                            );
                } else {
                    setEditViewState(true,"与医生互动呗~",fragmentChatMsgList.etInput,viewHelpH.etInput,
                            tvInputClickH,tvInputClickV,fragmentChatMsgList.tvInput
                    );
                }
            }
        });
    }

    private boolean disableMy = false,disableAll = false;
    /**
     * Null entries are skipped, so overlays or fragments whose input views are absent do not fail.
     * Any half-typed text is cleared and the input panel hidden as well.
     */
    private void setEditViewState(boolean b,String hint,TextView ...views){
        for (TextView view : views){
            if(view != null) {
                view.setEnabled(b);
                view.setHint(hint);
                view.setText("");
            }
        }

        hideInput();
    }
    /**
     * Keeps at most 500 messages by dropping the oldest from the head; for example, 503 entries
     * lose 3. The refresh passes msgFlushAuto (false), so lists scroll only if the reader is
     * already near the bottom.
     */
    private void checkMsgCount(){
        if(chatRoomMsgList.size()>500){
            int delNum = chatRoomMsgList.size()-500;
            for (int i = 0;i<delNum;i++){
                chatRoomMsgList.remove(0);
            }
        }
        flushAdapterMsg(msgFlushAuto);
    }

    private int packCount = 0;
    private void sendJumpPack(){
        // Each call schedules exactly one future tick, so the loop continues only because the
        // runnable calls this again.
        HandlerUtil.postDelayed(jumpPackRunnable, 1000/2);
    }
    private int stateCount = 0;
    // 每500ms执行一次：约10秒发送一次心跳包，约30秒刷新一次观看人数和直播状态
    private final Runnable jumpPackRunnable = new Runnable() {
        @Override
        public void run() {
            // Not rescheduling after destruction is what ends the loop.
            if(isDestroy()) return;
            if(chatRoomHelp==null) return;
            {
                // Counting from zero, the first heartbeat goes out on the 21st tick, about 10.5 s
                // in, and then every 21 ticks after the reset. The stateCount branch refreshes
                // every 61 ticks, about 30.5 s.
                if(packCount>=20){
                    chatRoomHelp.sendJumpPack();
                    packCount=0;
                }
                flushCountView();
                // onMessage only appends to the list; this per-tick refresh is what makes new
                // lines appear, within about half a second.
                checkMsgCount();
                sendJumpPack();
                packCount++;
                if(stateCount>=60){
                    stateCount = 0;
                    pageDataHelp.getSeeCount();
                    checkState();
                }else{
                    stateCount++;
                }
            }
        }
    };

    /**
     * Only one chat view is refreshed: in full screen the overlay matching the video's
     * orientation, otherwise the chat fragment. jump2bottom forces a scroll to the newest line.
     */
    private void flushAdapterMsg(boolean jump2bottom){
        if(isFullMode){
            if(isVideoVertical) {
                viewHelpV.flushMsg(jump2bottom);
            }else{
                viewHelpH.flushMsg(jump2bottom);
            }
        }else{
            fragmentChatMsgList.flushMsg(isLogin,jump2bottom);
        }
        changeNoReadText();
    }

    private void flushCountView(){
        // Called every tick, so the three viewer-count labels follow pageDataHelp.seeCount, which
        // both the server poll and join/leave chat events change.
        tvSeeCount.setText(""+pageDataHelp.seeCount);
        viewHelpH.tvSeeCount.setText(""+pageDataHelp.seeCount);
        viewHelpV.tvSeeCount.setText(""+pageDataHelp.seeCount);
    }

    private void flushPlay(){
        // Allows one rejoin per five seconds; flushTime starts at 0, so the first call always goes
        // through.
        if(System.currentTimeMillis()-flushTime<5000) {
            return;
        }
        flushTime = System.currentTimeMillis();
        joinChannel();
    }

    private final OnClickDelayed clickShare = new OnClickDelayed() {
        @Override
        public void click(View v) {
            share();
        }
    };
    /**
     * Builds the title as doctor name, " | ", live title, dropping the separator when the name is
     * missing; with only the name known, the title is just the name.
     */
    public void share(){
        String shareTitle = "";
        if(pageDataHelp.pageInfo!=null){
            shareTitle = pageDataHelp.pageInfo.realname;
        }
        if(modeLiveBaseInfo!=null){
            if(shareTitle.length()>0){
                shareTitle += " | ";
            }
            shareTitle+= modeLiveBaseInfo.title;
        }
        LiveApiService.shareToWx(mActivity,inRoomId,shareTitle);
    }

    private void initUI() {
        // The role comes from an optional intent extra and defaults to audience; only the
        // broadcaster role starts publishing.
        int role = getIntent().getIntExtra(
                "key_client_role",
                com.lanrazo.live.utils.Constants.CLIENT_ROLE_AUDIENCE);
        boolean isBroadcaster = role == com.lanrazo.live.utils.Constants.CLIENT_ROLE_BROADCASTER;

        // The grid container is handed to the helper, which renders remote users into it; the mode
        // switches later move this same view between layouts.
        LivePlayBaseActHelp.mVideoGridContainer = findViewById(R.id.live_video_grid_layout);
        LivePlayBaseActHelp.mVideoGridContainer.setStatsManager(LivePlayBaseActHelp.statsManager());

        LivePlayBaseActHelp.rtcEngine().setClientRole(role);

        if(isBroadcaster) {
            LivePlayBaseActHelp.startBroadcast();
        }

    }

    /**
     * Requires a logged-in user before reading the input. HeadEditText gives its text through
     * getTextString and is cleared with setHeadText; a plain EditText is cleared directly. Blank
     * text after trim is not sent, yet the list still jumps to the bottom.
     */
    public void sendMsg(EditText editText) {
        hideInput();
        if(LoginUserData.isLogin(mActivity,true)){
            String msg;
            if(editText instanceof HeadEditText){
                msg = ((HeadEditText)editText).getTextString().toString().trim();
                ((HeadEditText)editText).setHeadText("","");
            }else {
                msg = editText.getText().toString().trim();
                editText.setText("");
            }
            if(StringUtil.notNull(msg)){
                sendMsg(msg);
            }

            flushAdapterMsg(true);
        }
    }
    public void sendMsg(String msg) {
        // Once the chat server has flagged the login, nothing is sent until the login-success
        // callback resets the flag.
        if(loginImError) {
            LogUtil.showToast("登录信息异常");
            return;
        }
        chatRoomHelp.sendMsg(modeSendRoomMsg.obMsg(msg));
    }
    /**
     * 按保存的配置选择视频尺寸
     */
    private void initData() {
        // The saved config holds an index into Constants.VIDEO_DIMENSIONS, not a size.
        LivePlayBaseActHelp.mVideoDimension = Constants.VIDEO_DIMENSIONS[
                LivePlayBaseActHelp.config().getVideoDimenIndex()];
    }
    /**
     * 设置布局
     */
    private void initView(){
        vLiveStart = findViewById(R.id.live_start);
        // Only showLikai makes this button visible: for the room owner while the live has not
        // started and its base info is loaded.
        vLiveStart.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                LiveActOpenHelp.openLive(mActivity,inRoomId,true);
            }
        });
        setInputViewChange();
        tvNoRead = findViewById(R.id.tv_noread);
        // Jumping to the bottom binds the newest rows, which raises msgPositionIndex and clears
        // the unread label.
        tvNoRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flushAdapterMsg(true);
            }
        });

        vShare = findViewById(R.id.iv_share);
        vShare.setOnClickListener(clickShare);

        // The video grid starts in video_container_top; full-screen modes move it into
        // video_container_full and showDefaultmode moves it back.
        vLayoutFull = findViewById(R.id.layout_full);
        frameLayoutTop = findViewById(R.id.video_container_top);
        frameLayoutFull = findViewById(R.id.video_container_full);

        tabHudong = findViewById(R.id.tab_hudong);
        tabHudong.setTextView("互动");
        tabXiangqing = findViewById(R.id.tab_xiangqing);
        tabXiangqing.setTextView("直播详情");
        tabYisheng = findViewById(R.id.tab_yisheng);
        tabYisheng.setTextView("医生信息");
        tabLishi = findViewById(R.id.tab_lishi);
        tabLishi.setTextView("往期直播");

        // All tabs start unselected; the first show* call from showNoHudongTab highlights one.
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);

        tabViewPagerHelp = new HelpViewPager(this);
        // Tab clicks call show*(true), which moves the pager. The page-change callback below calls
        // show*(false), which only updates the highlights, so the two do not trigger each other.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v==tabHudong){
                    showChat(true);
                }else if(v==tabXiangqing){
                    showLiveInfo(true);
                }else if(v==tabYisheng){
                    showDoctorInfo(true);
                }else if(v==tabLishi){
                    showHistoryList(true);
                }else if(v==tvGuanzhu||v==tvGuanzhuH||v==tvGuanzhuV) {
                    pageDataHelp.guanzhu();
                }
            }
        };
        tvSeeCount = findViewById(R.id.tv_seecount);
        BaseActHelp.addClick(clickListener,tabHudong,tabXiangqing,tabYisheng,tabLishi);

        // One bundle with the doctor id is shared by all four fragments.
        Bundle bundle = new Bundle();
        bundle.putString("docId",inDocId);
        fragmenLiveInfo = new FragmenLiveInfo();
        fragmenLiveInfo.setArguments(bundle);

        fragmentChatMsgList = new FragmentChatMsgList();
        fragmentChatMsgList.setBindViewHolderIml(bindViewHolderIml);
        fragmentChatMsgList.setArguments(bundle);
        fragmentDoctorInfo = new FragmentDoctorInfo();
        fragmentDoctorInfo.setArguments(bundle);
        fragmentHistoryList = new FragmentHistoryList();
        fragmentHistoryList.setArguments(bundle);

        // Maps the new page back to its title, because indexes shift when the chat tab is inserted
        // or removed.
        tabViewPagerHelp.setOnPageChange(new HelpViewPager.OnPageChange() {
            @Override
            public void change() {
                int index = tabViewPagerHelp.viewPager.getCurrentItem();
                if(titls.get(index).equals(tab_hudong)){
                    showChat(false);
                }else if(titls.get(index).equals(tab_xiangqing)){
                    showLiveInfo(false);
                }else if(titls.get(index).equals(tab_yisheng)){
                    showDoctorInfo(false);
                }else if(titls.get(index).equals(tab_lishi)){
                    showHistoryList(false);
                }
            }
        });

        // views and titls are parallel lists: index i of one describes index i of the other, so
        // any insert or removal must touch both.
        views.add(fragmentChatMsgList);
        views.add(fragmenLiveInfo);
        views.add(fragmentDoctorInfo);
        views.add(fragmentHistoryList);

        titls.add(tab_hudong);
        titls.add(tab_xiangqing);
        titls.add(tab_yisheng);
        titls.add(tab_lishi);

        tvDocName = findViewById(R.id.tv_name);
        tvDocNameSec = findViewById(R.id.tv_name_sec);
        tvGuanzhu = findViewById(R.id.tv_guanzhu);
        tvGuanzhu.setOnClickListener(clickListener);
        tvGuanzhuH = findViewById(R.id.tv_guanzhu_H);
        tvGuanzhuH.setOnClickListener(clickListener);
        tvGuanzhuV = findViewById(R.id.tv_guanzhu_v);
        tvGuanzhuV.setOnClickListener(clickListener);

        // Both lists start with the chat tab at index 0, so this call removes it, gives the pager
        // its first fragment set and selects live details; setPlayState may add the chat tab back.
        showNoHudongTab();

        loadLiveInfo();
        loadDocInfo(inDocId);
    }
    final ArrayList<Fragment> views = new ArrayList<>();
    final ArrayList<String> titls = new ArrayList<>();

    /**
     * Inserts the chat fragment and title at the front if absent, rebuilds the pager and selects
     * chat. If chat is already present, the pager is moved to chat unless it is already there;
     * either way chat becomes selected. setPlayState calls this on every playing refresh.
     */
    private void showHudongTab(){
        tabHudong.setVisibility(View.VISIBLE);
        CommModuleHelp.visibleView(View.VISIBLE,viewHelpH.etInput,viewHelpH.helpRecyclerView.recyclerView,
                viewHelpV.helpRecyclerView.recyclerView);
        // Relies on titls never being empty; the other three tabs are never removed.
        if(!titls.get(0).equals(tab_hudong)){
            views.add(0,fragmentChatMsgList);
            titls.add(0,tab_hudong);
            tabViewPagerHelp.setFragments(views,titls);
            showChat(true);
        }else{
            int index = tabViewPagerHelp.viewPager.getCurrentItem();
            showChat(!titls.get(index).equals(tab_hudong));
        }
    }

    /**
     * Mirror of showHudongTab: removes the chat page if it is first, rebuilds the pager and
     * selects live details, or else moves to live details unless already there.
     */
    private void showNoHudongTab(){
        tabHudong.setVisibility(View.GONE);
        CommModuleHelp.visibleView(View.INVISIBLE,viewHelpH.etInput,viewHelpH.helpRecyclerView.recyclerView,
                viewHelpV.helpRecyclerView.recyclerView);
        if(titls.get(0).equals(tab_hudong)){
            views.remove(0);
            titls.remove(0);
            tabViewPagerHelp.setFragments(views,titls);
            showLiveInfo(true);
        }else{
            int index = tabViewPagerHelp.viewPager.getCurrentItem();
            showLiveInfo(!titls.get(index).equals(tab_xiangqing));
        }
    }

    /**
     * like true moves the pager; false only syncs the highlight after a swipe. The info fragment's
     * onResume is called directly so it refreshes each time its tab is chosen.
     */
    public void showLiveInfo(boolean like){
        if(like)
        tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_xiangqing));
        fragmenLiveInfo.onResume();
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(true);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);
    }
    public void showDoctorInfo(boolean like){
        if(like)
        tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_yisheng));
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(true);
        tabLishi.setSelected(false);
    }

    public void showHistoryList(boolean like){
        if(like)
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_lishi));
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(true);
    }

    public void showChat(boolean like){
        if(like)
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_hudong));
        tabHudong.setSelected(true);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);
    }
    private void setDocInfo(){
        // Recomputed here because the login state may have changed since onCreate; the follow
        // buttons and the popup hint depend on it.
        isMy = LoginUserData.isLogin(mActivity,false)&&LoginUserData.getLocalSaveUUID().equals(inDocId);
        if(pageDataHelp!=null) {
            if (pageDataHelp.pageInfo != null) {
                fragmentDoctorInfo.setModeYishengPageInfo(pageDataHelp.pageInfo);
                tvDocName.setText(pageDataHelp.pageInfo.realname);
                if(StringUtil.notNull(pageDataHelp.pageInfo.title)) {
                    tvDocNameSec.setText(pageDataHelp.pageInfo.title);
                }else{
                    tvDocNameSec.setText("");
                }
                if(isMy){
                    tvGuanzhu.setVisibility(View.GONE);
                    tvGuanzhuH.setVisibility(View.GONE);
                    tvGuanzhuV.setVisibility(View.GONE);

                    // The owner sees a different input hint; nothing shown resets it for other
                    // users.
                    popWindowInput.editText.setHint("与大家一起互动吧");
                }else{
                    tvGuanzhu.setVisibility(View.VISIBLE);
                    tvGuanzhuH.setVisibility(View.VISIBLE);
                    tvGuanzhuV.setVisibility(View.VISIBLE);
                }
                viewHelpH.showData();viewHelpV.showData();
                fragmenLiveInfo.setDocNameStr(pageDataHelp.pageInfo.realname);
            }
        }
    }
    /**
     * AbstractService.success is used as a check that returns null on success and otherwise the
     * message to show. Its result is applied on the UI thread, where the profile's userData
     * becomes pageInfo and setDocInfo renders it.
     */
    private void loadDocInfo(String docId){
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse responseBase = LiveApiService.getProfile(docId);
                String failStr = AbstractService.success(responseBase,"网络错误");
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if(failStr==null) {
                            ModeProfile modeProfile = (ModeProfile) responseBase.data;
                            pageDataHelp.pageInfo = modeProfile.userData;
                            setDocInfo();
                        }else{
                            LogUtil.showToast(failStr);
                        }
                    }
                });
            }
        });

    }

    /**
     * Failures are silent: the base info, fragment and cover image update only when errcode is 0
     * and data exists. modeLiveBaseInfo staying null also keeps the owner's start button hidden.
     */
    public void loadLiveInfo(){
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeLiveBaseInfo> baseResponse = LiveApiService.getLiveBaseInfo(inRoomId);

                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if(baseResponse!=null&&baseResponse.errcode==0&&baseResponse.data!=null) {
                            modeLiveBaseInfo = baseResponse.data;
                            fragmenLiveInfo.flush(baseResponse.data);
                            if(baseResponse.data.image!=null){
                                ImageLoader.showImage(baseResponse.data.image,viewPlayToolsHelp.ivLivePhoto);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Timestamp behind the five-second throttle in flushPlay.
     */
    private long flushTime = 0;
    /**
     * 暂停或恢复所有远端视频流
     * @param  play 是否播放
     */
    public void play(boolean play){
        // Only video streams are muted or unmuted here; the channel is not left.
        LivePlayBaseActHelp.rtcEngine().muteAllRemoteVideoStreams(!play);
    }

    private long joinTime = 0;
    /**
     * Throttled to one call per 500 ms. It leaves any current channel first, waits 500 ms in the
     * background, then asks the server for the room state. No room means stopped; liveStatus 0
     * maps through setLiveSate; any other status fetches a token and joins. setPlayState runs at
     * the end in every case.
     */
    public void joinChannel(){
        if(System.currentTimeMillis()-joinTime<500) {
            return;
        }
        joinTime = System.currentTimeMillis();
        // Leaving first means a rejoin never stacks channels; the onLeaveChannel override marks
        // the state as away until the join completes.
        LivePlayBaseActHelp.rtcEngine().leaveChannel();
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundThreadUtil.sleep(500);

                BaseResponse<ModeLiveState> responseStart = LiveApiService.getLiveRoomState(inRoomId);
                // The response is used without a null check, so getLiveRoomState is expected to
                // always return an object.
                if(responseStart.errcode == 0){
                    if(responseStart.data==null){
                        LogUtil.showToast("该直播已关闭");
                        liveState = play_state_stop;
                    }else if(responseStart.data.liveStatus == 0) {
                        setLiveSate(responseStart.data);
                        if(!isShowHudong&&responseStart.data.chatStatus == 1){
                            isShowHudong = true;
                        }
                    }else{
                        // The token request stays on the background thread; only the join itself
                        // is posted.
                        BaseResponse<ModeToken> responseToken = LiveApiService.getLiveToken(inRoomId);

                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if(responseToken.data==null) {
                                    if(responseToken.errmsg!=null){
                                        LogUtil.showToast(responseToken.errmsg);
                                    }else {
                                        LogUtil.showToast("获取直接信息失败");
                                    }
                                    liveState = play_state_stop;
                                    return;
                                }
                                liveState = play_state_play;
                                // uid 0 lets the engine pick the user id, and the room id doubles
                                // as the channel name.
                                LivePlayBaseActHelp.rtcEngine().joinChannel(responseToken.data.token, inRoomId, "", 0); // if you do not specify the uid, we will generate the uid for you
                            }
                        });
                    }
                }else{
                    if(responseStart.errmsg!=null){
                        LogUtil.showToast(responseStart.errmsg);
                    }else {
                        LogUtil.showToast("获取直播信息失败");
                    }
                }

                // Runs after every outcome, including errors, so the controls always reflect
                // whatever liveState ended up as.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPlayToolsHelp.setPlayState();
                    }
                });

            }
        });
    }
    /**
     * 生命周期
     */
    @Override
    public void onResume(){
        super.onResume();
        if(chatRoomHelp!=null) {
            // Clears the pause flag set in onPause, so the chat util treats the screen as active
            // again.
            chatRoomHelp.isPause = false;
        }
        // The pause button is visible only while playing, so video resumes only if it was running
        // before and the user had not paused it.
        if(LivePlayBaseActHelp!=null&&viewPlayToolsViewHelp!=null&&viewPlayToolsViewHelp.vPause.getVisibility() == View.VISIBLE){
            play(true);
        }
    }
    /**
     * 生命周期
     */
    @Override
    public void onPause(){
        super.onPause();
        // Leaving the screen mutes remote video and drops fullscreen. onResume only unmutes if
        // the pause button shows, which means playback was running before.
        if(LivePlayBaseActHelp!=null) {
            play(false);
            showDefaultmode(false);
        }
        if(chatRoomHelp!=null) {
            chatRoomHelp.isPause = true;
        }
    }
    /**
     * 生命周期
     */
    @Override
    public void onRestart(){
        // Counts and follow state may have changed while away, so both are fetched again.
        super.onRestart();
        pageDataHelp.loadFans();
        pageDataHelp.getSeeCount();
        if(viewPlayToolsViewHelp!=null&&LivePlayBaseActHelp!=null){
            if(viewPlayToolsViewHelp.vPause.getVisibility() == View.VISIBLE){
                play(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The RTC helper and chat room are released first; destroying the engine runs on its own
        // thread so onDestroy does not wait for it.
        super.onDestroy();
        if (LivePlayBaseActHelp != null) {
            LivePlayBaseActHelp.onDestroy();
        }
        if (chatRoomHelp != null) {
            chatRoomHelp.exit();
            // Removal uses the same key as the registration in onCreate.
            chatRoomHelp.removeMsgChange(getClass().getSimpleName());
        }
        // Destroys the RtcEngine instance and releases all resources used by the Agora SDK.
        new Thread(RtcEngine::destroy).start();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only from the normal layout does it close the activity.
        if(isFullMode||vLayoutFull!=null&&vLayoutFull.getVisibility() == View.VISIBLE){
            showDefaultmode(false);
        }else{
            super.onBackPressed();
        }
    }

    private boolean isFullMode = false;
    /**
     * Landscape full screen: forces landscape, hides the input after 500 ms, moves the grid into
     * the full container, shows the landscape overlay and jumps its chat to the bottom.
     */
    private void showHmode() {
        if(isScrV()){
            setScrVH(false);
        }
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHideInput();
            }
        },500);

        isFullMode = true;
        LivePlayBaseActHelp.setFullMode(true);
        // The move happens only while the top container still holds a child, so calling this twice
        // does not detach the grid from the wrong parent.
        if (frameLayoutTop.getChildCount() > 0) {
            frameLayoutTop.removeView(LivePlayBaseActHelp.mVideoGridContainer);
            frameLayoutFull.addView(LivePlayBaseActHelp.mVideoGridContainer);
        }
        vLayoutFull.setVisibility(View.VISIBLE);
        viewHelpH.show();
        viewHelpV.hide();
        LivePlayBaseActHelp.reLoad();
        viewHelpH.flushMsg(true);
    }
    /**
     * Portrait full screen: same steps as showHmode but forces portrait and shows the portrait
     * overlay.
     */
    private void showVmode() {
        if(!isScrV()){
            setScrVH(true);
        }
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHideInput();
            }
        },500);
        isFullMode = true;
        LivePlayBaseActHelp.setFullMode(true);
        if (frameLayoutTop.getChildCount() > 0) {
            frameLayoutTop.removeView(LivePlayBaseActHelp.mVideoGridContainer);
            frameLayoutFull.addView(LivePlayBaseActHelp.mVideoGridContainer);
        }
        vLayoutFull.setVisibility(View.VISIBLE);
        viewHelpH.hide();
        viewHelpV.show();
        LivePlayBaseActHelp.reLoad();
        viewHelpV.flushMsg(true);
    }
    /**
     * Passed by the periodic refresh so it never forces a scroll; a list follows new lines only
     * when its reader is already near the bottom.
     */
    public static final boolean msgFlushAuto = false;
    /**
     * Returns to portrait with the grid back in the top container, hides both overlays and jumps
     * the fragment chat to the bottom. The like argument is not read.
     */
    private void showDefaultmode(boolean like) {
        if(!isScrV()){
            setScrVH(true);
        }
        isFullMode = false;
        // An empty top container means the grid is in the full container, so it is moved back only
        // then.
        if (frameLayoutTop.getChildCount() == 0) {
            LivePlayBaseActHelp.setFullMode(false);
            frameLayoutFull.removeView(LivePlayBaseActHelp.mVideoGridContainer);
            frameLayoutTop.addView(LivePlayBaseActHelp.mVideoGridContainer);
        }
        vLayoutFull.setVisibility(View.GONE);

        viewHelpH.hide();
        viewHelpV.hide();
        LivePlayBaseActHelp.reLoad();
        fragmentChatMsgList.flushMsg(isLogin,true);
    }
    public void setScrVH(boolean b){
        if(b){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**
     * Returns false only for SCREEN_ORIENTATION_LANDSCAPE; every other requested value, such as
     * reverse or sensor landscape, counts as vertical.
     */
    public boolean isScrV(){
        int scr = getRequestedOrientation();
        if(scr == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT||
                scr == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
            return true;
        }
        return scr != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the live list itself, so callers see and share later appends and trims.
     */
    public ArrayList<ChatRoomUtil.MsgMode> getMsgList(){
        return chatRoomMsgList;
    }

    /**
     * Landscape full-screen overlay: doctor header, viewer and fan counts, and its own chat list
     * built from chatRoomMsgList.
     */
    public class ViewHelpH {
        FrameLayout frameLayoutFull;
        View vShare,vPlay,vPause,vFlush,vBack;
        ImageView ivHeadDoc,ivHeadUser;
        TextView tvName,tvNameSec,tvFansCount,tvSeeCount;
        RecyclerView recyclerView;

        private final ArrayList<Object> dataList;
        HelpRecyclerView helpRecyclerView;
        EditText etInput;
        boolean isShow = false;

        public ViewHelpH(){
            frameLayoutFull = findViewById(R.id.layout_full_h);

            vShare = findViewById(R.id.v_h_share);
            vShare.setOnClickListener(clickShare);

            vPlay = findViewById(R.id.v_h_play);
            vPause = findViewById(R.id.v_h_pause);
            vFlush = findViewById(R.id.v_h_flush);
            vBack = findViewById(R.id.v_back_h);

            ivHeadDoc = findViewById(R.id.iv_h_head);
            tvName = findViewById(R.id.tv_h_name);
            ivHeadUser = findViewById(R.id.iv_h_head_msg);
            tvNameSec = findViewById(R.id.tv_h_name_sec);
            tvFansCount = findViewById(R.id.tv_h_fans);
            tvSeeCount = findViewById(R.id.tv_seecount_h);
            recyclerView = findViewById(R.id.RecyclerView_msg_h);
            vBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDefaultmode(false);
                }
            });
            dataList = new ArrayList<>();
            helpRecyclerView = new HelpRecyclerView(mActivity);
            helpRecyclerView.recyclerView = recyclerView;
            helpRecyclerView.initView(mActivity);
            // Stacking from the end keeps a short chat list at the bottom of the overlay.
            helpRecyclerView.getHelpLayoutManager().setStackFromEnd(true);
            helpRecyclerView.setAdataer(dataList,new LiveRoomChatMsgFullAdapter(),
                    new LiveRoomChatMsgFullTextAdapter(),new LiveRoomChatTipFullAdapter(),new NullAdapter());
            helpRecyclerView.adapter().setBindViewHolderIml(bindViewHolderIml);

        }
        /**
         * Replaces its copy with the current messages and scrolls to the last one when asked, or
         * when the last visible row is within two of the end. With 50 items, a last visible index
         * of 48 scrolls to 49; an index of 45 stays put.
         */
        public void flushMsg(boolean jump2bottom){
            dataList.clear();
            dataList.addAll(chatRoomMsgList);
            helpRecyclerView.notifyDataSetChanged();
            int length = dataList.size();
            if(length>0) {
                if (jump2bottom || helpRecyclerView.getVisiblePos()[1] >= length - 2) {
                    helpRecyclerView.scrollToPos(dataList.size() - 1);
                }
            }
        }
        public void hide(){
            isShow = false;
            frameLayoutFull.setVisibility(View.GONE);
        }
        public void show(){
            isShow = true;
            frameLayoutFull.setVisibility(View.VISIBLE);
        }

        /**
         * Renders whatever doctor profile has loaded; the user's own avatar is drawn only when
         * account info exists.
         */
        public void showData(){
            if(pageDataHelp.pageInfo!=null) {
                tvName.setText(pageDataHelp.pageInfo.realname);
                if(StringUtil.notNull(pageDataHelp.pageInfo.title)) {
                    tvNameSec.setText(pageDataHelp.pageInfo.title);
                }else{
                    tvNameSec.setText("");
                }
                CommModuleHelp.showHead(pageDataHelp.pageInfo.avatar,ivHeadDoc);
            }
            if(isMy){

            }
            if(LoginUserData.getAccountInfo()!=null) {
                CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, ivHeadUser);
            }
        }

        /**
         * Reads modeLiveFansState without a null check; the shown callers reach it only after
         * loadFans or guanzhu has set that field.
         */
        public void changeGuanzhu() {
            tvFansCount.setText(LiveViewHelp.getFansCountStr("粉丝数：",pageDataHelp.modeLiveFansState.fansCount));
        }
    }
    /**
     * Portrait full-screen overlay; same chat behaviour as ViewHelpH with its own views.
     */
    public class ViewHelpV {
        FrameLayout frameLayoutFull;
        View vShare,vBack;
        TextView tvName,tvNameSec,tvFansCount,tvShareCount,tvSeeCount;
        RecyclerView recyclerView;

        private final ArrayList<Object> dataList;
        HelpRecyclerView helpRecyclerView;
        ImageView ivHeadDoc,ivHeadUser;
        boolean isShow = false;

        public ViewHelpV(){
            frameLayoutFull = findViewById(R.id.layout_full_v);
            tvName = findViewById(R.id.tv_v_name);
            tvNameSec = findViewById(R.id.tv_v_name_sec);
            vShare = findViewById(R.id.iv_v_share);
            vShare.setOnClickListener(clickShare);
            vBack = findViewById(R.id.v_v_back);
            ivHeadDoc = findViewById(R.id.iv_v_head);
            ivHeadUser = findViewById(R.id.iv_v_head_msg);
            tvFansCount = findViewById(R.id.tv_fans_v);
            tvShareCount = findViewById(R.id.tv_v_share);
            tvSeeCount = findViewById(R.id.tv_v_seecount);
            recyclerView = findViewById(R.id.RecyclerView_v_msg);
            vBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDefaultmode(false);
                }
            });
            dataList = new ArrayList<>();
            helpRecyclerView = new HelpRecyclerView(mActivity);
            helpRecyclerView.recyclerView = recyclerView;
            helpRecyclerView.initView(mActivity);
            helpRecyclerView.getHelpLayoutManager().setStackFromEnd(true);
            helpRecyclerView.setAdataer(dataList,new LiveRoomChatMsgFullAdapter(),
                    new LiveRoomChatMsgFullTextAdapter(),new LiveRoomChatTipFullAdapter(),new NullAdapter());
            helpRecyclerView.adapter().setBindViewHolderIml(bindViewHolderIml);
        }
        public void flushMsg(boolean jump2bottom){
            dataList.clear();
            dataList.addAll(chatRoomMsgList);
            helpRecyclerView.notifyDataSetChanged();
            int length = dataList.size();
            if(length>0) {
                if (jump2bottom || helpRecyclerView.getVisiblePos()[1] >= length - 2) {
                    helpRecyclerView.scrollToPos(dataList.size() - 1);
                }
            }
        }
        public void hide(){
            isShow = false;
            frameLayoutFull.setVisibility(View.GONE);
        }
        public void show(){
            isShow = true;
            frameLayoutFull.setVisibility(View.VISIBLE);
        }
        public void showData(){
            // The owner cannot follow themself, so the main follow button is disabled when isMy
            // holds.
            tvGuanzhu.setEnabled(!isMy);
            if(pageDataHelp.pageInfo!=null) {
                CommModuleHelp.showHead(pageDataHelp.pageInfo.avatar,ivHeadDoc);
                tvName.setText(pageDataHelp.pageInfo.realname);
                if(StringUtil.notNull(pageDataHelp.pageInfo.title)) {
                    tvNameSec.setText(pageDataHelp.pageInfo.title);
                }else{
                    tvNameSec.setText("");
                }
            }
            if(LoginUserData.getAccountInfo()!=null) {
                CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, ivHeadUser);
            }
        }

        /**
         * Unlike the landscape version, this one returns early while follow state is still
         * missing.
         */
        public void changeGuanzhu() {
            if(pageDataHelp==null) return;
            if(pageDataHelp.modeLiveFansState==null) return;
            tvFansCount.setText("粉丝数："+ LiveViewHelp.getFansCountStr("",pageDataHelp.modeLiveFansState.fansCount));
        }
    }
    /**
     * Owns the play-area chrome: cover image, the no-play tip and layout, the tools bar with the
     * full-screen and back buttons, and the away labels.
     */
    public class ViewPlayToolsHelp {
        public View vNullPlayLayout,vPlayToolsLayout,vFull,vBack;
        public TextView tvNullPlayTip,tvLikaiNormal,tvLikaiFull;
        public ImageView ivLivePhoto;

        public ViewPlayToolsHelp(){
            ivLivePhoto = findViewById(R.id.live_bg);
            vNullPlayLayout = findViewById(R.id.layout_no_play);
            tvNullPlayTip = findViewById(R.id.live_not_play);

            vPlayToolsLayout = findViewById(R.id.live_tools_layout);
            vFull = findViewById(R.id.live_tools_full);

            vBack = findViewById(R.id.iv_back);

            tvLikaiNormal = findViewById(R.id.tv_likai_normal);
            tvLikaiFull = findViewById(R.id.tv_likai_full);

            BaseActHelp.addClick(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    // The full-screen button picks the overlay from the video's own orientation,
                    // not the device's.
                    if(v==vFull){
                        if(isVideoVertical){
                            showVmode();
                        }else{
                            showHmode();
                        }
                    }else if(v == vBack){
                        onBackPressed();
                    }
                }
            },vFull,vBack);

        }

        /**
         * Renders liveState. Playing shows the tools and chat tab and rejoins if the grid has no
         * user view; any other state clears the grid for stopped or waiting, leaves full screen
         * and shows the tip.
         */
        public void setPlayState(){

            if(liveState==play_state_play){
                // Playing with no rendered user means the join did not attach a view, so a rejoin
                // is tried, at most once per five seconds through flushPlay.
                if(LivePlayBaseActHelp.mVideoGridContainer.getUserViewCount() == 0) {
                    flushPlay();
                }
                viewPlayToolsViewHelp.showPlayView();
                vPlayToolsLayout.setVisibility(View.VISIBLE);
                tvNullPlayTip.setVisibility(View.GONE);
                vNullPlayLayout.setVisibility(View.GONE);

                showHudongTab();
            }else{
                // The away state keeps the grid's existing views; only stopped and waiting clear
                // them.
                if(liveState==play_state_stop||liveState == play_state_plasewait){
                    LivePlayBaseActHelp.mVideoGridContainer.removeAllViews();
                }
                showDefaultmode(false);
                vPlayToolsLayout.setVisibility(View.GONE);
                tvNullPlayTip.setVisibility(View.VISIBLE);
                vNullPlayLayout.setVisibility(View.VISIBLE);
                // When not playing, the chat tab is shown only after the server has enabled chat
                // once.
                if(isShowHudong)
                showHudongTab();
            }
            showLikai();
        }

            /**
             * Posted so chat and RTC callbacks can call it. It chooses a status string from
             * liveState; only the away state shows the away labels and hides the tools. For
             * example, stopped puts the ended text into the no-play tip, while away puts the text
             * into both labels and empties the tip.
             */
            public void showLikai(){
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        vLiveStart.setVisibility(View.GONE);
                        String s = "主播暂时离开直播间" ;
                        boolean b = false;
                        if(liveState == play_state_leave){
                            s = "主播暂时离开直播间";
                            b = true;
                        }else if(liveState == play_state_stop){
                            s = "直播已结束";
                        }else if(liveState == play_state_plasewait){
                            s = "当前直播还未开始";
                            if (isMy){
                                if(modeLiveBaseInfo!=null)
                                vLiveStart.setVisibility(View.VISIBLE);
                            }
                        }

                        // Inside the first five seconds only the start button's visibility is
                        // updated, so early transient states do not flash messages.
                        if(System.currentTimeMillis()-startTime>=5000) {
                            tvLikaiFull.setVisibility(b?View.VISIBLE:View.GONE);
                            tvLikaiNormal.setVisibility(b?View.VISIBLE:View.GONE);
                            if(b) {
                                tvNullPlayTip.setText("");
                            }else{
                                tvNullPlayTip.setText(s);
                            }
                            tvLikaiNormal.setText(s);
                            tvLikaiFull.setText(s);
                            if(b) {
                                vPlayToolsLayout.setVisibility(View.GONE);
                            }else {
                                if (liveState == play_state_play)
                                    vPlayToolsLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

            }

    }
    /**
     * Play, pause and refresh buttons for the normal layout and the landscape overlay, always
     * toggled in pairs. A visible pause button marks running playback, which onResume and
     * onRestart rely on.
     */
    public class ViewPlayToolsViewHelp {
        public View vPlay,vFlush,vPause;
        public View vPlayH,vFlushH,vPauseH;

        public ViewPlayToolsViewHelp(){
            vPlay = findViewById(R.id.live_tools_play);
            vPause = findViewById(R.id.live_tools_pause);
            vFlush = findViewById(R.id.live_tools_flush);
            vPlayH = findViewById(R.id.v_h_play);
            vPauseH = findViewById(R.id.v_h_pause);
            vFlushH = findViewById(R.id.v_h_flush);

            // Playback is assumed on at start, so only the pause buttons show.
            vPlay.setVisibility(View.GONE);
            vPlayH.setVisibility(View.GONE);

            BaseActHelp.addClick(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    if(v==vPause||v == vPauseH){
                        play(false);
                       showPauseView();
                    }else if(v==vPlay||v == vPlayH){
                        play(true);
                        showPlayView();
                    }else if(v ==vFlush||v == vFlushH) {
                            // Refresh rejoins, shows the playing buttons and hides both refresh
                            // buttons for two seconds to stop repeat taps; flushPlay itself also
                            // ignores calls within five seconds.
                            flushPlay();
                            vFlush.setVisibility(View.GONE);
                            vFlushH.setVisibility(View.GONE);
                            vPlay.setVisibility(View.GONE);
                            vPause.setVisibility(View.VISIBLE);
                            vPlayH.setVisibility(View.GONE);
                            vPauseH.setVisibility(View.VISIBLE);
                           HandlerUtil.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   vFlush.setVisibility(View.VISIBLE);
                                   vFlushH.setVisibility(View.VISIBLE);
                               }
                           },1000*2);
                    }

                }
            },vPause,vPlay,vFlush,vPauseH,vPlayH,vFlushH);


        }
        public void showPauseView(){
            vPlay.setVisibility(View.VISIBLE);
            vPlayH.setVisibility(View.VISIBLE);

            vPause.setVisibility(View.GONE);
            vPauseH.setVisibility(View.GONE);
        }
        public void showPlayView(){
            vPlay.setVisibility(View.GONE);
            vPlayH.setVisibility(View.GONE);

            vPause.setVisibility(View.VISIBLE);
            vPauseH.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Shows and auto-hides the title and tools bars over the video, and handles taps on the video
     * areas. Its view fields are looked up when the object is constructed, so it must be built
     * after setContentView.
     */
    public class PlayViewHelp {
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hidePlayView();
            }
        };

        View vTitle = findViewById(R.id.layout_tools1);
        View vTools = findViewById(R.id.live_tools_layout);

        View vTitleV = findViewById(R.id.v_v_back);
        View vToolsV = findViewById(R.id.live_tools_layout);

        View vTitleH = findViewById(R.id.layout_tools2);
        View vToolsH = findViewById(R.id.live_tools_layout);

        View vLayout,vLayoutFullClick;
        public PlayViewHelp(){
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the normal video closes the input and shows the controls again,
                    // restarting their hide timer.
                    if(v==vLayout){
                        hideInput();
                        showPlayView();
                    }else if(v == vLayoutFullClick){
                        // In full screen the first tap closes an open input; otherwise each tap
                        // toggles the overlay that matches the video orientation.
                        if(mActivity.isInputLayoutShow()){
                            hideInput();
                        }else{
                            if(isVideoVertical){
                                if(viewHelpV.isShow){
                                    viewHelpV.hide();
                                }else{
                                    viewHelpV.show();
                                }
                            }else{
                                if(viewHelpH.isShow){
                                    viewHelpH.hide();
                                }else{
                                    viewHelpH.show();
                                }
                            }
                        }
                    }
                }
            };
            vLayout = findViewById(R.id.video_container_top);
            vLayoutFullClick = findViewById(R.id.full_click);
            BaseActHelp.addClick(clickListener,vLayout,vLayoutFullClick);
        }
        private void visibleView(int visibleGone,View ...views){
            for (View view:views){
                if(view!=null) {
                    view.setVisibility(visibleGone);
                }
            }
        }
        public void hidePlayView() {
            visibleView(View.GONE,new View[]{vTitle,vTools});
        }
        /**
         * Removing the pending hide first restarts the five-second timer on every call. When not
         * playing, the tools bar is hidden straight away and no timer is set.
         */
        public void showPlayView() {
            HandlerUtil.remove(hideRunnable);
            visibleView(View.VISIBLE,new View[]{vTitle,vTools});
            if(liveState==play_state_play) {
                HandlerUtil.postDelayed(hideRunnable, 5000);
            }else{
                visibleView(View.GONE,new View[]{vTools});
            }
        }
    }
    /**
     * Holds data loaded for the page: doctor profile, follow state and viewer count. Viewer count
     * starts at 1 and chat join/leave events keep it at 1 or more.
     */
    public class PageDataHelp{
        public ModeYishengPageInfoDoctor pageInfo;
        ModeLiveFansState modeLiveFansState;
        public int seeCount = 1;

        /**
         * Applies the count only when data is present, so a failed poll keeps the previous value.
         */
        private void getSeeCount(){
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse<ModeLiveCount> response = LiveApiService.getLiveRoomCount(inRoomId);
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if(response!=null&&response.data!=null) {
                                seeCount = response.data.count;
                                flushCountView();
                            }
                        }
                    });
                }
            });

        }

        /**
         * Returns silently for logged-out users and does nothing until follow state has loaded. A
         * result of 2 sets following and 1 clears it; any other value keeps the old flag but still
         * notifies and re-renders.
         */
        public void guanzhu(){

            if(!LoginUserData.isLogin(mActivity,false)){
                return;
            }

            if(pageDataHelp.modeLiveFansState!=null){

                BackgroundThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse<ModeBaseResult> result = LiveApiService.addFans(inDocId,inRoomId);
                        if(result!=null&&result.data!=null) {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(result.data.result == 2){
                                        modeLiveFansState.follow = true;
                                    }else if(result.data.result == 1){
                                        modeLiveFansState.follow = false;
                                    }
                                    DongtaiModuleHelp.getInstance().changeGuanZhu(inDocId,modeLiveFansState.follow);

                                    changeGuanzhu();
                                }
                            });
                        }
                    }
                });

            }
        }

        public void loadFans() {
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse<ModeLiveFansState> response = LiveApiService.getFansState(inDocId);
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if(response!=null&&response.data!=null) {
                                modeLiveFansState = response.data;
                                changeGuanzhu();
                            }
                        }
                    });
                }
            });
        }
        /**
         * Updates the three follow buttons and the doctor fragment's fan count only when follow
         * state exists; both overlays are refreshed either way.
         */
        private void changeGuanzhu() {
            if(modeLiveFansState!=null){
                setGuanzhuTextview(modeLiveFansState.follow,tvGuanzhu,tvGuanzhuH,tvGuanzhuV);
                fragmentDoctorInfo.setFansCount(modeLiveFansState.fansCount);
            }
            viewHelpV.changeGuanzhu();
            viewHelpH.changeGuanzhu();
        }

        private void setGuanzhuTextview(boolean b,TextView ...views){
            if(views!=null) {
                for (TextView view : views){
                    if(view!=null) {
                        view.setSelected(b);
                        // The selected state and the label always change together, so styling and
                        // text cannot disagree.
                        view.setText(b ? "已关注" : "+关注");
                    }
                }
            }
        }
    }
    long time = 0;
    /**
     * Throttled to one request per 500 ms; several callers fire it together, such as RTC events
     * and chat status commands.
     */
    public void checkState(){
        if(System.currentTimeMillis()-time<500) {
            return;
        }
        time = System.currentTimeMillis();
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeLiveState> response = LiveApiService.getLiveRoomState(inRoomId);
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero errcode changes nothing, so the screen keeps its last state.
                        if(response.errcode==0) {
                            setLiveSate(response.data);
                            viewPlayToolsHelp.setPlayState();
                        }
                    }
                });
            }
        });
    }
    /**
     * liveStatus 1 means playing. Otherwise openStatus 0, 1 and 2 mean waiting, away and stopped;
     * other values keep the current state. For example, liveStatus 0 with openStatus 1 gives away.
     * A null answer means stopped and skips the chat-tab check.
     */
    private void setLiveSate(ModeLiveState data){
        if(data ==null){
            liveState =  play_state_stop;
            return;
        }else if(data.liveStatus == 1){
            liveState =  play_state_play;
        }else{
            if(data.openStatus==0){
                liveState = play_state_plasewait;
            }else if(data.openStatus ==1){
                liveState =  play_state_leave;
            }else if(data.openStatus ==2){
                liveState =  play_state_stop;
            }
        }
        if(!isShowHudong&&data.chatStatus == 1){
            isShowHudong = true;
        }
    }


    /**
     * Set by a command 6 reply with code 10008 and cleared only by the login-success callback.
     * While set, onOpen skips the IM login and sendMsg refuses to send.
     */
    private boolean loginImError = false;
    /**
     * Chat room listener. onOpen logs in and joins the room; onMessage reads the command field and
     * updates counts, the message list, live state or mute flags.
     */
    public class MyMsgParse extends ChatRoomUtil.LiveMsgChange{

        public MyMsgParse(String key) {
            super(key);
        }
        @Override
        public void onOpen() {

            // Joining waits 500 ms so the IM login sent just before can go out first; guests join
            // without a login.
            if(LoginUserData.isLogin(mActivity,false)&&!loginImError) {

                chatRoomHelp.loginIm(LoginUserData.getLoggedInfo(mActivity).sessionid);
            }

            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatRoomHelp.joinRoom(inRoomId);
                }
            },500);
        }

        @Override
        public void onMessage(String data) {
            // Any parse or field error inside a message is caught and the message is ignored, so
            // one bad frame does not stop later ones.
            try {
                JSONObject jsonObject = new JSONObject(data);
                if(jsonObject.has("command")){
                    int command = jsonObject.getInt("command");
                    switch (command){
                        case 6:{
                            // 登录信息异常
                            if(jsonObject.has("code")&&jsonObject.getInt("code")==10008){
                                loginImError = true;
                            }
                            break;
                        }
                        // These two commands need no handling and are dropped without logging.
                        case 13:
                        case 8:{
                            break;
                        }
                        case 9:{
                            // 有用户加入房间
                            pageDataHelp.seeCount++;
                            ModeChatResRoomJoin modeChatResRoomJoin = GsonUtil.jsonToBean(data,ModeChatResRoomJoin.class);
                            if(modeChatResRoomJoin!=null) {
                                // A join line is added when the user object is missing, or when
                                // its nick is present and not "游客"; guests and users with no nick
                                // only raise the viewer count.
                                if(modeChatResRoomJoin.user==null||modeChatResRoomJoin.user.nick!=null&&!modeChatResRoomJoin.user.nick.equals("游客")) {
                                    msgCount++;
                                    chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, modeChatResRoomJoin));
                                }
                            }
                            break;
                        }
                        case 12:{
                            // 加入房间失败
                            if(jsonObject.has("code")&&jsonObject.getInt("code") == 10002&&jsonObject.has("msg")){
                                LogUtil.showToast(jsonObject.getString("msg"));
                            }
                            break;
                        }
                        case 10:{
                            // 有用户退出房间
                            pageDataHelp.seeCount--;
                            if(pageDataHelp.seeCount<2) {
                                pageDataHelp.seeCount = 1;
                            }
                            break;
                        }
                        case 11:{
                            // 聊天消息
                            {
                                ChatRoomMsgMode msgMode = GsonUtil.jsonToBean(data,ChatRoomMsgMode.class);
                                if(msgMode!=null) {
                                    msgCount++;
                                    chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, msgMode));
                                }
                                break;
                            }
                        }
                        case 21:{
                            //code	直播状态	0--直播已下线;1--直播已上线;2--直播已离开;999---系统消息;
                            if(jsonObject.has("code")){
                                int code = jsonObject.getInt("code");
                                if(code == 0){
                                    LogUtil.showToast("主播已下线");
                                    // Marked stopped at once; the throttled checkState then
                                    // confirms from the server and redraws.
                                    liveState = play_state_stop;
                                    checkState();
                                    viewPlayToolsHelp.showLikai();
                                }else if(code == 1){
                                    // checkState is queued before the state is forced to playing,
                                    // so its later answer may replace this value.
                                    checkState();
                                    liveState = play_state_play;
                                    viewPlayToolsHelp.showLikai();
                                }else if(code == 2){
                                    liveState = play_state_leave;
                                    viewPlayToolsHelp.showLikai();
                                }else if(code == 999){
                                    if(jsonObject.has("msg")){
                                        String msg = jsonObject.getString("msg");
                                        if(StringUtil.notNull(msg)){
                                            msgCount++;
                                            // System notices go into the chat list like any other
                                            // line and count toward unread.
                                            chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, msg));
                                        }
                                    }
                                }
                            }
                            break;
                        }

                        case 22:{
                            if(jsonObject.has("code")){
                                //code	状态	0--禁言;1--取消禁言;2--全体禁言;3--取消全体禁言
                                int code = jsonObject.getInt("code");
                                // Each change reapplies all input states at once through
                                // flushDisalbeInput; values outside 0 to 3 leave both flags as
                                // they were.
                                if(code==0){
                                    disableMy=true;
                                }else if(code==1){
                                    disableMy=false;
                                }else if(code==2){
                                    disableAll=true;
                                }else if(code==3){
                                    disableAll=false;
                                }
                                flushDisalbeInput();
                            }
                            break;
                        }
                        default:{
                            // Unknown commands are only logged.
                            LogUtil.printLogE("onMessage",data);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unread equals msgCount minus the highest bound index, and the label shows only when more
     * than one is unread. For example, 120 minus 15 gives 105, shown as the 99+ text; exactly one
     * unread hides it. In full screen it appears only while the matching overlay is visible.
     */
    public void changeNoReadText(){

        if(fragmentChatMsgList==null||fragmentChatMsgList.getHelpRecyclerView()==null){
            return;
        }
        long t = msgCount-msgPositionIndex;
        if(t>1){
            if(t>99){
                tvNoRead.setText("99+条新消息");
            }else {
                tvNoRead.setText(t + "条新消息");
            }
            if(isFullMode){
                if(isVideoVertical&&viewHelpV.isShow||!isVideoVertical&&viewHelpH.isShow) {//显示提醒view
                    tvNoRead.setVisibility(View.VISIBLE);
                }else{
                    tvNoRead.setVisibility(View.GONE);
                }
            }else{//非全屏显示
                tvNoRead.setVisibility(View.VISIBLE);
            }
        }else{
            tvNoRead.setText("");
            tvNoRead.setVisibility(View.GONE);
        }
    }
}
