/*
 * Runs a live-broadcast viewing screen: it plays a room's remote video through an Agora RTC
 * helper, keeps a chat-room socket open for the same room, and shows interaction, live-detail,
 * doctor and past-live tabs. onCreate reads the room and doctor ids, builds the view helpers,
 * connects chat and starts a 500 ms ticker. One second later it creates the RTC helper and joins
 * the channel. Chat callbacks append to chatRoomMsgList, which the ticker trims and copies into
 * whichever message list is on screen. RTC callbacks, chat commands and server polls all write
 * liveState, which ViewPlayToolsHelp turns into the player overlays.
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
import com.lanrazo.live.ui.LiveRoomChatMsgFullAdapter;
import com.lanrazo.live.ui.LiveRoomChatMsgFullTextAdapter;
import com.lanrazo.live.ui.LiveRoomChatTipFullAdapter;
import com.lanrazo.live.ui.widget.LiveTabViewWidget;
import com.lanrazo.live.utils.Constants;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpViewPager;
import com.lanrazo.new_pedicure.activity.yishen.ModeYishengPageInfoDoctor;
import com.lanrazo.client.api.BaseResponse;
import com.elroro.FlutterActOpenHelp;
import com.io.rong.imkit.fragment.NullAdapter;
import com.my.widget.HeadEditText;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.ZixunService;
import com.calrano.ImageLoadUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The video grid moves between a top container in the default layout and a full-screen container.
 * In full screen, a portrait (ViewHelpV) or landscape (ViewHelpH) overlay with its own message
 * list is shown. isFullMode and isVideoVertical together decide which list receives message
 * updates.
 */
public class LiveListAct extends BaseAct {
    /**
     * Values of liveState, compared only for equality and never ordered. liveState starts at
     * play_state_plasewait and is rewritten by setLiveSate, the command 21 handler, joinChannel
     * and the RTC callbacks.
     */
    private static final int play_state_plasewait = 0;//准备开始
    private static final int play_state_play = 1;//正在开播中
    private static final int play_state_leave = 2;//主播离开
    private static final int play_state_stop = 3;//直播结束
    public static final int setAutoScrollViewSize = 2;
    /**
     * The tab titles double as keys. titls holds them in the same order as the fragments in views,
     * and page changes map back to a tab by comparing the current title with these constants, so
     * the four must stay distinct.
     */
    public static final String tab_hudong = "互动";
    public static final String tab_xiangqing = "直播详情";
    public static final String tab_yisheng = "医生信息";
    public static final String tab_lishi = "往期直播";
    public static final boolean msgFlushAuto = false;

    /**
     * The second argument is the room id (extra roomid) and the third the doctor id (extra docid).
     * No client role extra is put, so initUI falls back to the audience role.
     */
    public static void open(Context context, String liveId, final String ob) {
        Intent intent = new Intent(context, LiveListAct.class);
        intent.putExtra("docid", ob);
        intent.putExtra("roomid", liveId);
        context.startActivity(intent);
    }

    /**
     * Both ids come from the intent and are used unchanged for every API call, the chat room join
     * and the RTC channel join, where the room id is the channel name.
     */
    private String inRoomId;//传入的直播间id
    private String inDocId;//传入的医生id
    /**
     * Built once per room in onCreate; sendMsg(String) has it wrap each outgoing text before the
     * text goes to the chat socket.
     */
    private ModeSendRoomMsg modeSendRoomMsg;
    /**
     * Shared message buffer, fed by MyMsgParse and read by every message list; checkMsgCount keeps
     * it at 500 entries or fewer. Each entry carries the running msgCount as its index.
     */
    private ArrayList<ChatRoomUtil.MsgMode> chatRoomMsgList;
    private ChatRoomUtil chatRoomHelp;
    /**
     * Null for about the first second after onCreate, because it is built in a delayed post; code
     * that can run earlier checks it for null.
     */
    LivePlayBaseActHelp livePlayBaseActHelp;
    /**
     * Set by onFirstRemoteVideoFrame from the shape of the first frame and used to choose the
     * portrait or landscape full-screen overlay.
     */
    boolean isVideoVertical = true;
    /**
     * Latched true when the chat server answers command 6 with code 10008. After that, onOpen
     * skips IM login and sendMsg(String) refuses to send, until a login broadcast clears it.
     */
    private boolean loginImError = false;

    /**
     * Returns the live buffer itself, so callers see later appends and trims.
     */
    public ArrayList<ChatRoomUtil.MsgMode> getMsgList() {
        return chatRoomMsgList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of restoring, since none of the room, chat
        // or player state is put into the saved bundle.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        UmengHelp.event(mActivity, "直播列表");
        startTime = System.currentTimeMillis();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live_play_list_act);
        // 接受扔过来的参数
        inRoomId = getIntent().getStringExtra("roomid");
        inDocId = getIntent().getStringExtra("docid");
        modeSendRoomMsg = new ModeSendRoomMsg(inRoomId, 0, 1);
        chatRoomMsgList = new ArrayList<>();
        isLogin = CommonDataUtil.isLogin(mActivity, false);
        // The helpers must exist before initView. showNoHudongTab, called from initView, reads
        // viewHelpH and viewHelpV, and the loaders started there post results that use
        // pageDataHelp and viewPlayToolsHelp.
        viewHelpH = new ViewHelpH();
        viewHelpV = new ViewHelpV();
        // Both full-screen overlays start hidden; showHmode or showVmode reveals one of them.
        viewHelpH.hide();
        viewHelpV.hide();
        playViewHelp = new PlayViewHelp();
        viewPlayToolsHelp = new ViewPlayToolsHelp();
        viewPlayToolsViewHelp = new ViewPlayToolsViewHelp();
        pageDataHelp = new PageDataHelp();
        // The interaction tab stays hidden until the room state reports chat on or the live starts
        // playing.
        isShowHudong = false;


        initView();
        // The chat util is a shared instance, so the listener is registered under this class's
        // simple name and removed by that name in onDestroy. The listener's onOpen handles IM
        // login and the room join.
        chatRoomHelp = ChatRoomUtil.getInstance();
        MyMsgParse myMsgParse = new MyMsgParse(getClass().getSimpleName());
        chatRoomHelp.addMsgChange(myMsgParse);
        chatRoomHelp.connect();
        // Starts the 500 ms ticker (jumpPackRunnable), which re-posts itself on each run until the
        // activity is destroyed.
        sendJumpPack();

        // The RTC helper and the channel join are deferred by one second, and skipped if the
        // activity is already destroyed by then.
        HandlerUtil.postDelayed(() -> {
            if (isDestroy()) return;
            livePlayBaseActHelp = new LivePlayBaseActHelp(mActivity) {
                // This time shadows the activity's time field, so the 2 s reload throttle here is
                // independent of the 500 ms throttle in checkState.
                long time = 0;

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    super.onUserJoined(uid, elapsed);
                    LogUtil.printLogE("onUserJoined===>", uid + "---");
                    // checkState only starts an asynchronous fetch, so liveState is set to playing
                    // right away, and the server answer overwrites it when it arrives. reLoad runs
                    // one second later.
                    checkState();
                    liveState = play_state_play;
                    HandlerUtil.postDelayed(() ->
                                    livePlayBaseActHelp.reLoad()
                            , 1000);
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    super.onUserOffline(uid, reason);
                    checkState();
                    // An anchor going offline is first shown as a temporary leave. The state poll
                    // started just above may still turn it into stop or wait.
                    liveState = play_state_leave;
                    viewPlayToolsHelp.showLikai();
                }


                @Override
                public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
                    LogUtil.printLogE("scr===>", width + "---" + height);
                    // The first frame's shape decides the orientation. For example, 720 x 1280
                    // gives width < height and selects the portrait overlay, while 1280 x 720
                    // selects landscape. Equal sides count as landscape.
                    isVideoVertical = width < height;
                    playViewHelp.showPlayView();
                    liveState = play_state_play;
                    viewPlayToolsHelp.showLikai();
                    // Repeated first-frame callbacks within 2 s share one delayed reLoad. The
                    // first call in a window stamps time and schedules the reload, and later calls
                    // in that window are dropped. For example, calls at 0 ms and 1500 ms produce
                    // one reload, and a call at 2100 ms produces another.
                    if (System.currentTimeMillis() - time > 2000) {
                        time = System.currentTimeMillis();
                        HandlerUtil.postDelayed(() -> {
                                    LogUtil.printLogE("onFirstRemoteVideoFrame", "reLoad");
                                    livePlayBaseActHelp.reLoad();
                                }
                                , 1000);
                    }
                }

                @Override
                public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                    super.onLeaveChannel(stats);
                    liveState = play_state_leave;
                    viewPlayToolsHelp.showLikai();
                    checkState();
                }

                @Override
                public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
                    // Stats with a real frame size, received while the state is not yet playing,
                    // mark the stream as live. The liveState check keeps showLikai from being
                    // posted on every stats report.
                    if (stats != null && stats.width != 0 && stats.height != 0 && liveState != play_state_play) {
                        liveState = play_state_play;
                        viewPlayToolsHelp.showLikai();
                    }
                    super.onRemoteVideoStats(stats);
                }

                // Connection-state changes are ignored here, and super is not called.
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                }
            };
            // initUI and initData use the engine, container and config that the helper exposes, so
            // they follow its onCreate. The channel join uses the engine last.
            livePlayBaseActHelp.onCreate(savedInstanceState);
            initUI();
            initData();
            joinChannel();
        }, 1000);

        // The viewer count and follow state load in parallel with the delayed player setup.
        pageDataHelp.getSeeCount();
        pageDataHelp.loadFans();
        // On a login broadcast, this waits 500 ms and re-checks login. If logged in, it clears
        // loginImError, logs the IM in with the new session, recomputes isMy and refreshes both
        // overlays. The chat fragment refreshes its login state either way.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_success", () -> {
            HandlerUtil.postDelayed(() -> {
                if (CommonDataUtil.isLogin(mActivity, false)) {
                    loginImError = false;
                    isLogin = true;
                    chatRoomHelp.loginIm(CommonDataUtil.getLoggedInfo(mActivity).sessionid);
                    isMy = CommonDataUtil.isLogin(mActivity, false) && CommonDataUtil.getLocalSaveUUID().equals(inDocId);
                    viewHelpV.showData();
                    viewHelpH.showData();
                }
                fragmentChatMsgList.flushLoginState();
            }, 500);


        });
        // One popup input serves both full-screen overlays, and its send button goes through
        // sendMsg(EditText).
        popWindowInput = new PopWindowInput(mActivity, new PopWindowInput.OnSendClick() {
            @Override
            public void send(BaseAct mAct, EditText editText) {
                sendMsg(editText);
            }
        });
        // tvInputClickH is bound to the tv_v_input view and tvInputClickV to tv_h_input. Both open
        // the same popup, and both are enabled or disabled by flushDisalbeInput.
        tvInputClickH = findViewById(R.id.tv_v_input);
        tvInputClickH.setOnClickListener(clickDelayedMsg);
        tvInputClickV = findViewById(R.id.tv_h_input);
        tvInputClickV.setOnClickListener(clickDelayedMsg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Chat socket listener, registered with the simple class name as its tag. It branches on the
     * command of each parsed JSON frame.
     */
    class MyMsgParse extends ChatRoomUtil.LiveMsgChange {

        public MyMsgParse(String TAG) {
            super(TAG);
        }

        @Override
        public void onOpen() {
            // IM login is tried only when the app user is logged in and the server has not blocked
            // login. The room join 500 ms later happens either way, so the room is joined even
            // without login.
            if (CommonDataUtil.isLogin(mActivity, false) && !loginImError) {
                chatRoomHelp.loginIm(CommonDataUtil.getLoggedInfo(mActivity).sessionid);
            }
            HandlerUtil.postDelayed(() -> {
                chatRoomHelp.joinRoom(inRoomId);
            }, 500);
        }

        @Override
        public void onMessage(String msg) {
            // Frames without a command field are ignored. Any parse failure, including a code or
            // msg of the wrong type, lands in the catch and is only logged.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("command")) {
                    int command = jsonObject.getInt("command");
                    // Only code 10008 on command 6 is acted on, by blocking further IM login and
                    // sending through loginImError.
                    if (command == 6) {
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 10008) {
                            loginImError = true;// 禁止再次登录
                        }
                    } else if (command == 11) {
                        ChatRoomMsgMode mModeRoomMsg = GsonUtil.jsonToBean(msg, ChatRoomMsgMode.class);
                        if (mModeRoomMsg != null) {
                            msgCount++;
                            chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, mModeRoomMsg));
                        }
                    } else if (command == 9) {
                        // The viewer count rises on every join frame, before the filter below
                        // runs, so filtered joins are still counted.
                        pageDataHelp.seeCount++;
                        ModeChatResRoomJoin mModeRoomMsg = GsonUtil.jsonToBean(msg, ModeChatResRoomJoin.class);
                        if (mModeRoomMsg != null) {
                            // Joins by a user with no nick or with the nick 游客 are not listed. A
                            // join frame with no user object is listed.
                            if (mModeRoomMsg.user != null && (mModeRoomMsg.user.nick == null || mModeRoomMsg.user.nick.equals("游客"))) {
                                //过滤
                                return;
                            }
                            msgCount++;
                            chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, mModeRoomMsg));
                        }
                    } else if (command == 10) {
                        // Leaves lower the count, with a floor of 1. From 2 the count goes to 1;
                        // from 1 it would reach 0 and is set back to 1.
                        pageDataHelp.seeCount--;
                        if (pageDataHelp.seeCount < 2) {
                            pageDataHelp.seeCount = 1;
                        }
                    } else if (command == 12) {
                        // Only code 10002 is acted on, by toasting the server text when the frame
                        // has one.
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 10002) {
                                if (jsonObject.has("msg")) {
                                    LogUtil.showToast(jsonObject.getString("msg"));
                                }
                            }
                        }
                    } else if (command == 21) {
                        // Command 21 carries the anchor state in code: 0 means stopped, 1 playing
                        // and 2 away. Code 999 is a notice text that is added to the chat list
                        // when it is not empty. Other codes are ignored.
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                LogUtil.showToast("主播已下线");
                                liveState = play_state_stop;
                                checkState();
                                viewPlayToolsHelp.showLikai();
                            } else if (code == 1) {
                                checkState();
                                liveState = play_state_play;
                                viewPlayToolsHelp.showLikai();
                            } else if (code == 2) {
                                liveState = play_state_leave;
                                viewPlayToolsHelp.showLikai();
                            } else if (code == 999) {
                                if (jsonObject.has("msg")) {
                                    String msgstr = jsonObject.getString("msg");
                                    if (StringUtil.notNull(msgstr)) {
                                        msgCount++;
                                        chatRoomMsgList.add(ChatRoomUtil.MsgMode.obMsg(msgCount, msgstr));
                                    }
                                }
                            }
                        }
                    } else if (command == 22) {
                        // Command 22 toggles the mute flags. Codes 0 and 1 set and clear the
                        // personal mute, and codes 2 and 3 set and clear the room-wide mute. Any
                        // other code changes nothing but still refreshes the input state.
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                disableMy = true;
                            } else if (code == 1) {
                                disableMy = false;
                            } else if (code == 2) {
                                disableAll = true;
                            } else if (code == 3) {
                                disableAll = false;
                            }
                            flushDisalbeInput();
                        }
                    } else if (command != 13 && command != 8) {
                        // Reached for every command not handled above except 13 and 8, which are
                        // dropped without logging.
                        LogUtil.printLogE("onMessage", msg);
                    }
                }
            } catch (Exception e) {
                LogUtil.printLogE("onMessage", msg + " " + e);
            }
        }
    }

    /**
     * Drops the oldest entries from the front until 500 remain; for example, 503 entries lose
     * three. Indexes are not renumbered, so msgCount keeps growing. It then refreshes the visible
     * list without forcing a scroll, once per tick.
     */
    private void checkMsgCount() {
        if (chatRoomMsgList.size() > 500) {
            //过滤消息,只保留最新的500条
            int rmCount = chatRoomMsgList.size() - 500;
            for (int i = 0; i < rmCount; i++) {
                chatRoomMsgList.remove(0);
            }
        }
        flushAdapterMsg(false);
    }

    /**
     * Only one list is refreshed: in full mode the overlay that matches isVideoVertical, otherwise
     * the chat fragment. moveToLast forces a scroll to the newest message. The unread badge is
     * recomputed afterwards.
     */
    private void flushAdapterMsg(boolean moveToLast) {
        if (isFullMode) {
            if (isVideoVertical) {
                viewHelpV.flushMsg(moveToLast);
            } else {
                viewHelpH.flushMsg(moveToLast);
            }
        } else {
            fragmentChatMsgList.flushMsg(isLogin, moveToLast);
        }
        changeNoReadText();
    }

    /**
     * Writes the same count into the top bar and both overlays. This runs on every tick and
     * whenever a fresh count arrives.
     */
    private void flushCountView() {
        tvSeeCount.setText(pageDataHelp.seeCount + "");
        viewHelpH.tvSeeCount.setText(pageDataHelp.seeCount + "");
        viewHelpV.tvSeeCount.setText(pageDataHelp.seeCount + "");
    }

    private int packCount = 0;
    private int stateCount = 0;//多久检测一次直播状态
    /**
     * Each run reschedules itself 500 ms later, so the counters count ticks. packCount reaches 20
     * roughly every ten seconds, and a keep-alive goes out then. stateCount resets after 60, so
     * the viewer count and room state are re-fetched about every 30 s (61 ticks). After
     * destruction, or with a null chat util, no new post is made and the chain stops.
     */
    private Runnable jumpPackRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroy() && chatRoomHelp != null) {
                if (packCount >= 20) {
                    //10s发送一次数据, 保持长连接
                    chatRoomHelp.sendJumpPack();
                    packCount = 0;
                }
                // Refreshing the count and message views twice a second is what brings messages
                // that MyMsgParse appended onto the screen.
                flushCountView();
                checkMsgCount();

                sendJumpPack();
                packCount++;
                //30s检测下直播状态
                if (stateCount >= 60) {
                    stateCount = 0;
                    pageDataHelp.getSeeCount();
                    checkState();
                } else {
                    stateCount++;
                }
            }
        }
    };

    private void sendJumpPack() {
        HandlerUtil.postDelayed(jumpPackRunnable, 500);
    }

    private TextView tvSeeCount;

    //初始化ui
    private void initView() {

        // Binds the top bar and tabs, builds the four tab fragments with the doctor id as their
        // argument, then removes the interaction tab and starts the live-info and doctor-profile
        // loads.
        vLiveStart = findViewById(R.id.live_start);
        vLiveStart.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Shown only to the room's own doctor while the live waits to start (see
                // showLikai). It opens the broadcaster screen for this room.
                FlutterActOpenHelp.openLive(mActivity, inRoomId, true);
            }
        });
        setInputViewChange();
        tvNoRead = findViewById(R.id.tv_noread);
        // Tapping the unread badge forces the visible list to scroll to the newest message.
        tvNoRead.setOnClickListener(v -> {
            flushAdapterMsg(true);
        });
        vShare = findViewById(R.id.iv_share);
        vShare.setOnClickListener(clickShare);
        vLayoutFull = findViewById(R.id.layout_full);
        frameLayoutTop = findViewById(R.id.video_container_top);
        frameLayoutFull = findViewById(R.id.video_container_full);

        tabHudong = findViewById(R.id.tab_hudong);
        tabHudong.setTextView(tab_hudong);
        tabXiangqing = findViewById(R.id.tab_xiangqing);
        tabXiangqing.setTextView(tab_xiangqing);
        tabYisheng = findViewById(R.id.tab_yisheng);
        tabYisheng.setTextView(tab_yisheng);
        tabLishi = findViewById(R.id.tab_lishi);
        tabLishi.setTextView(tab_lishi);
        // Every show* method selects exactly one tab, so these initial values last only until the
        // first show* call.
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);
        /** VIewPager*/
        tabViewPagerHelp = new HelpViewPager(this);
        // One listener serves the four tabs and all three follow buttons. Tab taps also move the
        // pager (argument true).
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tabHudong) {
                    showChat(true);
                } else if (v == tabXiangqing) {
                    showLiveInfo(true);
                } else if (v == tabYisheng) {
                    showDoctorInfo(true);
                } else if (v == tabLishi) {
                    showHistoryList(true);
                } else if (v == tvGuanzhu || v == tvGuanzhuH || v == tvGuanzhuV) {
                    pageDataHelp.guanzhu();
                }
            }
        };
        tvSeeCount = findViewById(R.id.tv_seecount);
        BaseActHelp.addClick(onClickListener, tabHudong, tabXiangqing, tabYisheng, tabLishi);
        // All four fragments share one argument bundle carrying docId.
        Bundle bundle = new Bundle();
        bundle.putString("docId", inDocId);
        fragmenLiveInfo = new FragmenLiveInfo();
        fragmenLiveInfo.setArguments(bundle);
        fragmentChatMsgList = new FragmentChatMsgList();
        fragmentChatMsgList.setBindViewHolderIml(bindViewHolderIml);
        fragmentChatMsgList.setArguments(bundle);
        fragmentDoctorInfo = new FragmentDoctorInfo();
        fragmentDoctorInfo.setArguments(bundle);
        fragmentHistoryList = new FragmentHistoryList();
        fragmentHistoryList.setArguments(bundle);
        // Page swipes only update the tab highlight (argument false), because the pager has
        // already moved. The title at the current position identifies the tab.
        tabViewPagerHelp.setOnPageChange(new HelpViewPager.OnPageChange() {
            @Override
            public void change() {
                int index = tabViewPagerHelp.viewPager.getCurrentItem();
                if (titls.get(index).equals(tab_hudong)) {
                    showChat(false);
                } else if (titls.get(index).equals(tab_xiangqing)) {
                    showLiveInfo(false);
                } else if (titls.get(index).equals(tab_yisheng)) {
                    showDoctorInfo(false);
                } else if (titls.get(index).equals(tab_lishi)) {
                    showHistoryList(false);
                }
            }
        });
        // views and titls must stay parallel: the fragment at each index belongs to the title at
        // the same index.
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
        tvGuanzhu.setOnClickListener(onClickListener);
        tvGuanzhuH = findViewById(R.id.tv_guanzhu_H);
        tvGuanzhuH.setOnClickListener(onClickListener);
        tvGuanzhuV = findViewById(R.id.tv_guanzhu_v);
        tvGuanzhuV.setOnClickListener(onClickListener);
        // Starts with the interaction tab removed, so the pager first holds three pages with live
        // detail selected.
        showNoHudongTab();
        loadLiveInfo();
        loadDocInfo(inDocId);
    }

    /**
     * Re-inserts the chat fragment at index 0 when it is absent. It also shows the landscape input
     * and both overlay message lists. Either branch ends on the chat page, so each call, including
     * each setPlayState while playing, moves the pager back to chat.
     */
    private void showHudongTab() {
        // 互动tab显示
        tabHudong.setVisibility(View.VISIBLE);
        LoginHelp.visibleView(View.VISIBLE, viewHelpH.etInput, viewHelpH.helpRecyclerView.recyclerView, viewHelpV.helpRecyclerView.recyclerView);
        // 判断是否有互动
        if (!titls.get(0).equals(tab_hudong)) {
            views.add(0, fragmentChatMsgList);
            titls.add(0, tab_hudong);
            tabViewPagerHelp.setFragments(views, titls);
            showChat(true);
        } else {
            int index = tabViewPagerHelp.viewPager.getCurrentItem();
            if (titls.get(index).equals(tab_hudong)) {
                showChat(false);
            } else {
                showChat(true);
            }
        }
    }

    /**
     * Removes the chat fragment from index 0 when it is present and hides the inputs that belong
     * to it. Either branch ends on the live-detail page. In this class it is called only from
     * initView.
     */
    private void showNoHudongTab() {
        // 互动tab隐藏
        tabHudong.setVisibility(View.GONE);
        LoginHelp.visibleView(View.INVISIBLE, viewHelpH.etInput, viewHelpH.helpRecyclerView.recyclerView, viewHelpV.helpRecyclerView.recyclerView);
        //判断是否有互动
        if (titls.get(0).equals(tab_hudong)) {
            views.remove(0);
            titls.remove(0);
            tabViewPagerHelp.setFragments(views, titls);
            showLiveInfo(true);
        } else {
            int index = tabViewPagerHelp.viewPager.getCurrentItem();
            if (titls.get(index).equals(tab_xiangqing)) {
                showLiveInfo(false);
            } else {
                showLiveInfo(true);
            }
        }
    }

    /**
     * The fetch runs on a background thread and the result is applied on the main thread. On any
     * failure modeLiveBaseInfo stays null, which keeps share() from adding a title and showLikai
     * from offering the start button.
     */
    public void loadLiveInfo() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse BObModeLiveBaseInfo = LiveApiService.getLiveBaseInfo(inRoomId);
            HandlerUtil.post(() -> {
                if (BObModeLiveBaseInfo != null && BObModeLiveBaseInfo.errcode == 0 && BObModeLiveBaseInfo.data != null) {
                    modeLiveBaseInfo = (ModeLiveBaseInfo) BObModeLiveBaseInfo.data;
                    fragmenLiveInfo.flush((ModeLiveBaseInfo) BObModeLiveBaseInfo.data);
                    if (((ModeLiveBaseInfo) BObModeLiveBaseInfo.data).image != null) {
                        ImageLoadUtil.load(((ModeLiveBaseInfo) BObModeLiveBaseInfo.data).image, viewPlayToolsHelp.ivLivePhoto);
                    }
                }
            });
        });
    }

    /**
     * Pausing mutes all remote video streams instead of leaving the channel, so resuming needs no
     * rejoin. Before the helper exists this does nothing.
     */
    protected void play(boolean play) {
        if (livePlayBaseActHelp != null) {
            livePlayBaseActHelp.rtcEngine().muteAllRemoteVideoStreams(!play);
        }
    }

    /**
     * Room-wide mute takes priority over personal mute, so with both set the hint reads 全员禁言中. All
     * targets are enabled or disabled together, and the input is hidden.
     */
    public void flushDisalbeInput() {
        HandlerUtil.post(() -> {
            if (disableAll) {
                setEditViewState(false, "全员禁言中", fragmentChatMsgList.etInput, viewHelpH.etInput, tvInputClickH, tvInputClickV, fragmentChatMsgList.tvInput);
            } else if (disableMy) {
                setEditViewState(false, "您已被禁言", fragmentChatMsgList.etInput, viewHelpH.etInput, tvInputClickH, tvInputClickV, fragmentChatMsgList.tvInput);
            } else {
                setEditViewState(true, "与医生互动呗~", fragmentChatMsgList.etInput, viewHelpH.etInput, tvInputClickH, tvInputClickV, fragmentChatMsgList.tvInput);
            }
        });

    }

    /**
     * Null views are skipped, so fields not yet created in the fragment do not stop the rest. Any
     * typed text is discarded.
     */
    private void setEditViewState(boolean state, String strHint, TextView... tvs) {
        for (TextView textView : tvs) {
            if (textView != null) {
                textView.setEnabled(state);
                textView.setHint(strHint);
                textView.setText("");
            }
        }
        hideInput();
    }


    //数据相关
    private HelpViewPager tabViewPagerHelp;
    FragmenLiveInfo fragmenLiveInfo;
    FragmentChatMsgList fragmentChatMsgList;//聊天列表
    FragmentDoctorInfo fragmentDoctorInfo;//医生信息
    FragmentHistoryList fragmentHistoryList;//往期直播
    final ArrayList<Fragment> views = new ArrayList<>();
    final ArrayList<String> titls = new ArrayList<>();
    private LiveTabViewWidget tabHudong, tabXiangqing, tabYisheng, tabLishi;

    /**
     * A changeTabstate of true moves the pager. Callers that react to a page change pass false,
     * because the pager is already there. The tab's title must be present in titls for indexOf to
     * find it.
     */
    public void showChat(boolean changeTabstate) {
        if (changeTabstate) {
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_hudong));
        }
        tabHudong.setSelected(true);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);
    }

    public void showLiveInfo(boolean changeTabstate) {
        if (changeTabstate) {
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_xiangqing));
        }
        // The fragment's onResume is called directly each time the detail tab is shown.
        fragmenLiveInfo.onResume();
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(true);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(false);
    }

    public void showDoctorInfo(boolean changeTabstate) {
        if (changeTabstate) {
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_yisheng));
        }
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(true);
        tabLishi.setSelected(false);
    }

    public void showHistoryList(boolean changeTabstate) {
        if (changeTabstate) {
            tabViewPagerHelp.viewPager.setCurrentItem(titls.indexOf(tab_lishi));
        }
        tabHudong.setSelected(false);
        tabXiangqing.setSelected(false);
        tabYisheng.setSelected(false);
        tabLishi.setSelected(true);
    }

    PlayViewHelp playViewHelp;

    /**
     * Controls the small player's title and tool bars. Tapping the video shows them, and while
     * playing they hide again after 5 s. In full screen, a tap first closes an open input;
     * otherwise it toggles the overlay for the current orientation. The field initializers call
     * findViewById, so this class must be built after setContentView.
     */
    class PlayViewHelp {
        View vTitle = findViewById(R.id.layout_tools1);
        View vTools = findViewById(R.id.live_tools_layout);
        View vTitleV = findViewById(R.id.v_v_back);
        View vToolsV = findViewById(R.id.live_tools_layout);
        View vTitleH = findViewById(R.id.layout_tools2);
        View vToolsH = findViewById(R.id.live_tools_layout);
        View vLayout, vLayoutFullClick;

        public PlayViewHelp() {
            View.OnClickListener newOnclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == vLayout) {
                        hideInput();
                        showPlayView();
                    } else if (v == vLayoutFullClick) {
                        if (mActivity.isInputLayoutShow()) {
                            hideInput();
                        } else {
                            if (isVideoVertical) {
                                if (viewHelpV.isShow) {
                                    viewHelpV.hide();
                                } else {
                                    viewHelpV.show();
                                }
                            } else {
                                if (viewHelpH.isShow) {
                                    viewHelpH.hide();
                                } else {
                                    viewHelpH.show();
                                }
                            }
                        }
                    }
                }
            };
            vLayout = findViewById(R.id.video_container_top);
            vLayoutFullClick = findViewById(R.id.full_click);
            BaseActHelp.addClick(newOnclick, vLayout, vLayoutFullClick);
        }

        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hidePlayView();
            }
        };

        /**
         * Cancels any pending hide first, so repeated taps restart the 5 s window. When not
         * playing, the tools stay hidden and no hide is scheduled.
         */
        public void showPlayView() {
            HandlerUtil.remove(hideRunnable);
            visibleView(View.VISIBLE, vTitle, vTools);
            if (liveState == play_state_play) {
                HandlerUtil.postDelayed(hideRunnable, 5000);
            } else {
                visibleView(View.GONE, vTools);
            }
        }

        public void hidePlayView() {
            visibleView(View.GONE, vTitle, vTools);
        }

        private void visibleView(int visibility, View... views) {
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Throttled to one request per 500 ms through the activity's time field; for example, calls at
     * 0, 300 and 600 ms start requests at 0 and 600. The answer is applied on the main thread, and
     * only errcode 0 updates the state and the overlays.
     */
    protected void checkState() {
        if (System.currentTimeMillis() - time < 500) {
            return;
        }
        time = System.currentTimeMillis();
        BackgroundThreadUtil.execute(() -> {
            BaseResponse BaseResult = LiveApiService.getLiveRoomState(inRoomId);
            HandlerUtil.post(() -> {
                if (BaseResult.errcode == 0) {
                    setLiveSate((ModeLiveState) BaseResult.data);
                    viewPlayToolsHelp.setPlayState();
                }
            });
        });
    }

    long time = 0;

    /**
     * liveStatus 1 means playing, whatever openStatus says. Otherwise openStatus 0, 1 and 2 map to
     * wait, away and stop, and any other value leaves liveState as it was. A null body means
     * stopped. chatStatus 1 sets isShowHudong, and nothing in this class sets it back to false.
     */
    private void setLiveSate(ModeLiveState mModeLiveBaseInfo) {
        if (mModeLiveBaseInfo == null) {
            liveState = play_state_stop;
        } else {
            if (mModeLiveBaseInfo.liveStatus == 1) {
                liveState = play_state_play;
            } else {
                // 判断直播是否开始，比如主播端已经登录，但是直播还没点开始
                if (mModeLiveBaseInfo.openStatus == 0) {
                    liveState = play_state_plasewait;
                } else if (mModeLiveBaseInfo.openStatus == 1) {
                    liveState = play_state_leave;
                } else if (mModeLiveBaseInfo.openStatus == 2) {
                    liveState = play_state_stop;
                }
            }
            if (!isShowHudong && mModeLiveBaseInfo.chatStatus == 1) {
                isShowHudong = true;
            }
        }
    }

    /**
     * 加入直播频道
     */
    protected void joinChannel() {
        // Calls less than 500 ms apart are dropped. The current channel is left first. A
        // background thread then waits 500 ms and asks for the room state: liveStatus 0 only
        // records the state, and any other value fetches a token and joins with it as uid 0. The
        // overlay refresh is posted at the end in every case.
        if (System.currentTimeMillis() - joinTime < 500) {
            return;
        }
        joinTime = System.currentTimeMillis();

        livePlayBaseActHelp.rtcEngine().leaveChannel();
        BackgroundThreadUtil.execute(() -> {
            BackgroundThreadUtil.sleep(500);
            BaseResponse BaseResult = LiveApiService.getLiveRoomState(inRoomId);
            if (BaseResult.errcode != 0) {
                if (BaseResult.errmsg != null) {
                    LogUtil.showToast(BaseResult.errmsg);
                } else {
                    LogUtil.showToast("获取直播信息失败");
                }
            } else {
                if (BaseResult.data == null) {
                    LogUtil.showToast("该直播已关闭");
                    liveState = play_state_stop;
                } else {
                    if (((ModeLiveState) BaseResult.data).liveStatus == 0) {
                        setLiveSate((ModeLiveState) BaseResult.data);
                        if (!isShowHudong && ((ModeLiveState) BaseResult.data).chatStatus == 1) {
                            isShowHudong = true;
                        }
                    } else {
                        // The token fetch runs on the same background thread; only the join itself
                        // is posted to the main thread.
                        BaseResponse BaseResultmodeToken = LiveApiService.getLiveToken(inRoomId);
                        HandlerUtil.post(() -> {
                            if (BaseResultmodeToken.data == null) {
                                if (BaseResultmodeToken.errmsg != null) {
                                    LogUtil.showToast(BaseResultmodeToken.errmsg);
                                } else {
                                    LogUtil.showToast("获取直接信息失败");
                                }
                                liveState = play_state_stop;
                            } else {
                                liveState = play_state_play;
                                livePlayBaseActHelp.rtcEngine().joinChannel(((ModeToken) BaseResultmodeToken.data).token, inRoomId, "", 0);
                            }
                        });
                    }
                }
            }
            HandlerUtil.post(() -> {
                viewPlayToolsHelp.setPlayState();
            });
        });
    }

    /**
     * The role comes from the key_client_role extra and defaults to audience. Only the broadcaster
     * role starts a local broadcast. The grid container is attached to the helper here, which is
     * what the mode switches later move between containers.
     */
    private void initUI() {
        int role = getIntent().getIntExtra(
                "key_client_role",
                io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        boolean isBroadcaster = (role == io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);

        livePlayBaseActHelp.mVideoGridContainer = findViewById(R.id.live_video_grid_layout);
        livePlayBaseActHelp.mVideoGridContainer.setStatsManager(livePlayBaseActHelp.statsManager());
        livePlayBaseActHelp.rtcEngine().setClientRole(role);

        if (isBroadcaster) {
            livePlayBaseActHelp.startBroadcast();
        }

    }

    private void initData() {
        // The configured index selects one entry of Constants.VIDEO_DIMENSIONS, so it must lie
        // within that array.
        livePlayBaseActHelp.mVideoDimension = Constants.VIDEO_DIMENSIONS[livePlayBaseActHelp.config().getVideoDimenIndex()];
    }

    /**
     * The last clause makes the result true for every requested orientation except
     * SCREEN_ORIENTATION_LANDSCAPE; for example, a sensor or reverse-landscape request counts as
     * portrait.
     */
    public boolean isScrV() {
        int sc = getRequestedOrientation();
        return sc == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || sc == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || sc != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void setScrVH(boolean v) {
        if (v) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * fragment获取数据
     */

    ModeLiveBaseInfo modeLiveBaseInfo;
    PageDataHelp pageDataHelp;
    /**
     * Shared by the fragment and both overlay adapters. Each bound row raises msgPositionIndex to
     * the highest message index seen, and changeNoReadText treats that index as read. position
     * indexes chatRoomMsgList directly, so each adapter's list must mirror it in the same order,
     * as the overlays' flushMsg copies do.
     */
    BaseRecyclerAdapter.BindViewHolderIml bindViewHolderIml = new BaseRecyclerAdapter.BindViewHolderIml() {
        @Override
        public void onBindView(int position) {
            ChatRoomUtil.MsgMode msg = chatRoomMsgList.get(position);
            if (msg.index > msgPositionIndex) {
                msgPositionIndex = msg.index;
            }
        }
    };

    /**
     * Holds page data loaded from the API: the viewer count, the follow state and the doctor
     * profile. Each loader fetches in the background and applies the result on the main thread.
     */
    class PageDataHelp {
        /**
         * Starts at 1, is replaced by the server count, and is then adjusted by join and leave
         * frames between fetches.
         */
        public int seeCount = 1;
        ModeLiveFansState modeLiveFansState;
        public ModeYishengPageInfoDoctor pageInfo;

        public void loadFans() {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse BaseResultmodeLiveFansState = LiveApiService.getFansState(inDocId);
                HandlerUtil.post(() -> {
                    if (BaseResultmodeLiveFansState != null && BaseResultmodeLiveFansState.data != null) {
                        modeLiveFansState = (ModeLiveFansState) BaseResultmodeLiveFansState.data;
                        changeGuanzhu();
                    }
                });
            });
        }


        /**
         * Called at start, on restart and about every 30 s by the ticker. The server value
         * replaces any drift left by join and leave counting.
         */
        private void getSeeCount() {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse BaseResultmodeLiveCount = LiveApiService.getLiveRoomCount(inRoomId);
                HandlerUtil.post(() -> {
                    if (BaseResultmodeLiveCount != null && BaseResultmodeLiveCount.data != null) {
                        seeCount = ((ModeLiveCount) BaseResultmodeLiveCount.data).count;
                        flushCountView();
                    }
                });
            });
        }

        /**
         * Does nothing when logged out or before the follow state has loaded. The server result
         * decides the new flag: 2 marks followed, 1 marks unfollowed, and any other value keeps
         * the old flag. The flag is then pushed to ZixunService and to all follow views.
         */
        public void guanzhu() {
            if (CommonDataUtil.isLogin(mActivity, false) && pageDataHelp.modeLiveFansState != null) {
                BackgroundThreadUtil.execute(() -> {
                    BaseResponse BaseResultModeBaseResult = LiveApiService.addFans(inDocId, inRoomId);
                    if (BaseResultModeBaseResult != null && BaseResultModeBaseResult.data != null) {
                        HandlerUtil.post(() -> {
                            if (((ModeBaseResult) BaseResultModeBaseResult.data).result == 2) {
                                modeLiveFansState.follow = true;
                            } else if (((ModeBaseResult) BaseResultModeBaseResult.data).result == 1) {
                                modeLiveFansState.follow = false;
                            }
                            ZixunService.changeGuanZhu(inDocId, modeLiveFansState.follow);
                            changeGuanzhu();
                        });
                    }
                });
            }
        }

        /**
         * Every caller in this class sets modeLiveFansState before calling. The landscape
         * overlay's changeGuanzhu reads that field without a null check.
         */
        private void changeGuanzhu() {
            if (pageDataHelp.modeLiveFansState != null) {
                setGuanzhuTextview(pageDataHelp.modeLiveFansState.follow, tvGuanzhu, tvGuanzhuH, tvGuanzhuV);
                fragmentDoctorInfo.setFansCount(pageDataHelp.modeLiveFansState.fansCount);
            }
            viewHelpV.changeGuanzhu();
            viewHelpH.changeGuanzhu();
        }

        /**
         * The selected state and the label follow the flag: 已关注 when following, +关注 otherwise.
         */
        private void setGuanzhuTextview(boolean isGuanzhu, TextView... tvs) {
            if (tvs != null) {
                for (TextView textView : tvs) {
                    if (textView != null) {
                        textView.setSelected(isGuanzhu);
                        if (isGuanzhu) {
                            textView.setText("已关注");
                        } else {
                            textView.setText("+关注");
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the input, then continues only if logged in. The text is read and the field cleared:
     * a HeadEditText through its own text and head reset, any other field directly. Blank text is
     * not sent, but the list is still scrolled to the end.
     */
    public void sendMsg(EditText editText) {
        hideInput();
        if (CommonDataUtil.isLogin(mActivity, true)) {
            String string;
            if (editText instanceof HeadEditText) {
                string = ((HeadEditText) editText).getTextString().toString().trim();
                ((HeadEditText) editText).setHeadText("", "");
            } else {
                string = editText.getText().toString().trim();
                editText.setText("");
            }
            if (StringUtil.notNull(string)) {
                sendMsg(string);
            }
            flushAdapterMsg(true);
        }
    }

    /**
     * Refused with a toast once the server has blocked IM login. The message is not added to
     * chatRoomMsgList here; only command 11 frames add chat messages.
     */
    public void sendMsg(String string) {
        if (loginImError) {
            LogUtil.showToast("登录信息异常");
            return;
        }
        chatRoomHelp.sendMsg(modeSendRoomMsg.obMsg(string));
    }

    private long flushTime = 0;

    /**
     * Rejoins at most once per 5 s. A refresh tap at 0 s rejoins, one at 3 s is dropped, and one
     * at 6 s rejoins. joinChannel adds its own 500 ms throttle on top.
     */
    private void flushPlay() {
        if (System.currentTimeMillis() - flushTime < 5000) {
            return;
        }
        flushTime = System.currentTimeMillis();
        joinChannel();
    }

    /**
     * A null errmsg from UserService.success is treated as success. Only then is the profile
     * stored and shown; otherwise the returned text, with 网络错误 as the default passed in, is
     * toasted.
     */
    private void loadDocInfo(final String docid) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse BaseResultmodeYishengPageInfo = LiveApiService.getProfile(docid);
            String errmsg = UserService.success(BaseResultmodeYishengPageInfo, "网络错误");
            HandlerUtil.post(() -> {
                if (errmsg == null) {
                    pageDataHelp.pageInfo = ((ModeProfile) BaseResultmodeYishengPageInfo.data).userData;
                    setDocInfo();
                } else {
                    LogUtil.showToast(errmsg);
                }
            });
        });
    }

    private TextView tvDocName, tvDocNameSec, tvGuanzhu, tvGuanzhuH, tvGuanzhuV, tvInputClickH, tvInputClickV;
    TextView tvNoRead;
    private boolean isMy = false;

    /**
     * isMy is true only for a logged-in user whose saved UUID equals the room's doctor id. That
     * user gets no follow buttons and a different popup hint. Both overlays and the detail
     * fragment take the doctor's name from the same profile.
     */
    private void setDocInfo() {
        isMy = CommonDataUtil.isLogin(mActivity, false) && CommonDataUtil.getLocalSaveUUID().equals(inDocId);
        if (pageDataHelp != null && pageDataHelp.pageInfo != null) {
            fragmentDoctorInfo.setModeYishengPageInfo(pageDataHelp.pageInfo);
            tvDocName.setText(pageDataHelp.pageInfo.realname);
            if (StringUtil.notNull(pageDataHelp.pageInfo.title)) {
                tvDocNameSec.setText(pageDataHelp.pageInfo.title);
            } else {
                tvDocNameSec.setText("");
            }
            if (isMy) {
                tvGuanzhu.setVisibility(View.GONE);
                tvGuanzhuH.setVisibility(View.GONE);
                tvGuanzhuV.setVisibility(View.GONE);
                popWindowInput.editText.setHint("与大家一起互动吧");
            } else {
                tvGuanzhu.setVisibility(View.VISIBLE);
                tvGuanzhuH.setVisibility(View.VISIBLE);
                tvGuanzhuV.setVisibility(View.VISIBLE);
            }
            viewHelpH.showData();
            viewHelpV.showData();
            fragmenLiveInfo.setDocNameStr(pageDataHelp.pageInfo.realname);
        }
    }

    /**
     * player
     */
    ViewPlayToolsHelp viewPlayToolsHelp;

    /**
     * Owns the player's status layer: the placeholder with its cover image and tip, the tool bar,
     * and the away notices for both layouts. The full-screen button picks portrait or landscape
     * from isVideoVertical. Back goes through onBackPressed, so full mode is left first.
     */
    class ViewPlayToolsHelp {
        public ImageView ivLivePhoto;
        public View vNullPlayLayout;
        public TextView tvNullPlayTip;
        public View vPlayToolsLayout, vFull, vBack;
        public TextView tvLikaiNormal, tvLikaiFull;

        public ViewPlayToolsHelp() {
            ivLivePhoto = findViewById(R.id.live_bg);
            vNullPlayLayout = findViewById(R.id.layout_no_play);
            tvNullPlayTip = findViewById(R.id.live_not_play);
            vPlayToolsLayout = findViewById(R.id.live_tools_layout);
            vFull = findViewById(R.id.live_tools_full);
            vBack = findViewById(com.rong.activity.R.id.iv_back);
            tvLikaiNormal = findViewById(R.id.tv_likai_normal);
            tvLikaiFull = findViewById(R.id.tv_likai_full);
            BaseActHelp.addClick(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    if (v == vFull) {
                        if (isVideoVertical) {
                            //竖屏全屏
                            showVmode();
                        } else {
                            //横屏
                            showHmode();
                        }
                    } else if (v == vBack) {
                        onBackPressed();
                    }
                }
            }, vFull, vBack);
        }

        /**
         * Playing with no user view in the grid triggers a throttled rejoin. A non-playing state
         * clears the grid only for stop or wait, so an away anchor's view stays. Any non-playing
         * state also returns to the default layout. The chat tab appears once playing, or when
         * isShowHudong is set.
         */
        public void setPlayState() {
            if (liveState == play_state_play) {
                if (livePlayBaseActHelp != null && livePlayBaseActHelp.mVideoGridContainer.getUserViewCount() == 0) {
                    flushPlay();
                }
                viewPlayToolsViewHelp.showPlayView();
                vPlayToolsLayout.setVisibility(View.VISIBLE);
                tvNullPlayTip.setVisibility(View.GONE);
                vNullPlayLayout.setVisibility(View.GONE);
                // 主播开播后, 显示互动
                showHudongTab();
            } else {
                if (livePlayBaseActHelp != null && (liveState == play_state_stop || liveState == play_state_plasewait)) {
                    livePlayBaseActHelp.mVideoGridContainer.removeAllViews();
                }
                showDefaultmode(false);
                vPlayToolsLayout.setVisibility(View.GONE);
                tvNullPlayTip.setVisibility(View.VISIBLE);
                vNullPlayLayout.setVisibility(View.VISIBLE);
                if (isShowHudong) {
                    // 开启了互动, 显示互动
                    showHudongTab();
                }
            }
            showLikai();
        }

        /**
         * Posted, so any callback can call it. The start button is hidden first and shown again
         * only in the wait state, to the room's doctor, after the live info has loaded. Nothing
         * else changes during the first 5 s after onCreate. Away shows the notices and hides the
         * tools; for example, stop instead sets the placeholder tip to 直播已结束.
         */
        public void showLikai() {
            HandlerUtil.post(() -> {
                vLiveStart.setVisibility(View.GONE);
                boolean show;
                String string = "主播暂时离开直播间";
                if (liveState == play_state_leave) {
                    show = true;
                } else {
                    if (liveState == play_state_stop) {
                        string = "直播已结束";
                    } else if (liveState == play_state_plasewait) {
                        if (isMy && modeLiveBaseInfo != null) {
                            vLiveStart.setVisibility(View.VISIBLE);
                        }
                        string = "当前直播还未开始";
                    }
                    show = false;
                }

                if (System.currentTimeMillis() - startTime < 5000) {
                    return;
                }
                tvLikaiFull.setVisibility(show ? View.VISIBLE : View.GONE);
                tvLikaiNormal.setVisibility(show ? View.VISIBLE : View.GONE);

                if (show) {
                    tvNullPlayTip.setText("");
                } else {
                    tvNullPlayTip.setText(string);
                }

                tvLikaiNormal.setText(string);
                tvLikaiFull.setText(string);
                if (show) {
                    vPlayToolsLayout.setVisibility(View.GONE);
                } else {
                    if (liveState == play_state_play) {
                        vPlayToolsLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    ViewPlayToolsViewHelp viewPlayToolsViewHelp;

    /**
     * The pause and play buttons for both layouts swap visibility and call play(). Whether the
     * pause button is visible serves as the resume flag that onResume and onRestart read. Refresh
     * hides itself in both layouts for 2 s while flushPlay rejoins.
     */
    class ViewPlayToolsViewHelp {
        public View vPlay = findViewById(R.id.live_tools_play);
        public View vPause = findViewById(R.id.live_tools_pause);
        public View vFlush = findViewById(R.id.live_tools_flush);
        public View vPlayH = findViewById(R.id.v_h_play);
        public View vPauseH = findViewById(R.id.v_h_pause);
        public View vFlushH = findViewById(R.id.v_h_flush);

        public ViewPlayToolsViewHelp() {
            vPlay.setVisibility(View.GONE);
            vPlayH.setVisibility(View.GONE);
            BaseActHelp.addClick(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    if (v == vPause || v == vPauseH) {
                        play(false);
                        showPauseView();
                    } else if (v == vPlay || v == vPlayH) {
                        play(true);
                        showPlayView();
                    } else if (v == vFlush || v == vFlushH) {
                        vFlush.setVisibility(View.GONE);
                        vFlushH.setVisibility(View.GONE);
                        vPlay.setVisibility(View.GONE);
                        vPause.setVisibility(View.VISIBLE);

                        vPlayH.setVisibility(View.GONE);
                        vPauseH.setVisibility(View.VISIBLE);
                        flushPlay();
                        HandlerUtil.postDelayed(() -> {
                            vFlush.setVisibility(View.VISIBLE);
                            vFlushH.setVisibility(View.VISIBLE);
                        }, 2000);
                    }
                }
            }, vPause, vPlay, vFlush, vPauseH, vPlayH, vFlushH);

        }

        public void showPauseView() {
            vPlay.setVisibility(View.VISIBLE);
            vPlayH.setVisibility(View.VISIBLE);
            vPause.setVisibility(View.GONE);
            vPauseH.setVisibility(View.GONE);
        }

        public void showPlayView() {
            vPlay.setVisibility(View.GONE);
            vPlayH.setVisibility(View.GONE);
            vPause.setVisibility(View.VISIBLE);
            vPauseH.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 横竖屏view
     */
    private ViewHelpH viewHelpH;

    /**
     * Landscape full-screen overlay with the doctor header, the viewer and fan counts, and its own
     * message list built over a copy of chatRoomMsgList. The list stacks from the end, so the
     * newest messages sit at the bottom.
     */
    class ViewHelpH {
        FrameLayout frameLayoutFull = findViewById(R.id.layout_full_h);
        View vShare, vPlay, vPause, vFlush, vBack;
        ImageView ivHeadDoc, ivHeadUser;
        TextView tvName, tvNameSec;
        TextView tvFansCount, tvSeeCount;
        EditText etInput;
        RecyclerView recyclerView;
        HelpRecyclerView helpRecyclerView;
        boolean isShow = false;
        private ArrayList<Object> dataList;

        public ViewHelpH() {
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
            vBack.setOnClickListener(v -> {
                showDefaultmode(false);
            });
            dataList = new ArrayList<>();
            helpRecyclerView = new HelpRecyclerView(mActivity);
            helpRecyclerView.recyclerView = recyclerView;
            helpRecyclerView.initView(mActivity);
            helpRecyclerView.getHelpLayoutManager().setStackFromEnd(true);
            helpRecyclerView.setAdataer(dataList,
                    new LiveRoomChatMsgFullAdapter(),
                    new LiveRoomChatMsgFullTextAdapter(),
                    new LiveRoomChatTipFullAdapter(),
                    new NullAdapter());
            helpRecyclerView.adapter().setBindViewHolderIml(bindViewHolderIml);
        }

        public void show() {
            isShow = true;
            frameLayoutFull.setVisibility(View.VISIBLE);
        }

        public void hide() {
            isShow = false;
            frameLayoutFull.setVisibility(View.GONE);
        }

        /**
         * Rebuilds the copy, then scrolls to the newest message only when forced or when the
         * second value from getVisiblePos is at least size - 2. For example, with 50 messages a
         * value of 48 or 49 follows new messages, while 40 stays put.
         */
        public void flushMsg(boolean showToDown) {
            dataList.clear();
            dataList.addAll(chatRoomMsgList);
            helpRecyclerView.notifyDataSetChanged();
            int size = dataList.size();
            if (size > 0) {
                int[] ints = helpRecyclerView.getVisiblePos();
                if (showToDown || ints[1] >= size - 2) {
                    helpRecyclerView.scrollToPos(size - 1);
                }
            }
        }

        /**
         * The doctor fields are filled only once the profile has loaded. The user's own avatar is
         * shown whenever account info exists.
         */
        public void showData() {
            if (pageDataHelp.pageInfo != null) {
                tvName.setText(pageDataHelp.pageInfo.realname);
                if (StringUtil.notNull(pageDataHelp.pageInfo.title)) {
                    tvNameSec.setText(pageDataHelp.pageInfo.title);
                } else {
                    tvNameSec.setText("");
                }
                LoginHelp.showHead(pageDataHelp.pageInfo.avatar, ivHeadDoc);
            }
            if (CommonDataUtil.getAccountInfo() != null) {
                LoginHelp.showHead(CommonDataUtil.getAccountInfo().avatar, ivHeadUser);
            }
        }

        public void changeGuanzhu() {
            tvFansCount.setText(LiveViewHelp.getFansCountStr("粉丝数：", pageDataHelp.modeLiveFansState.fansCount));
        }
    }

    private ViewHelpV viewHelpV;

    /**
     * Portrait counterpart of ViewHelpV's landscape twin, built the same way. Its showData also
     * enables the top-bar follow button only when the viewer is not the doctor.
     */
    class ViewHelpV {
        View vShare, vBack;
        TextView tvName, tvNameSec;
        ImageView ivHeadDoc;
        ImageView ivHeadUser;
        TextView tvFansCount;
        TextView tvShareCount;
        TextView tvSeeCount;

        RecyclerView recyclerView;
        HelpRecyclerView helpRecyclerView;
        FrameLayout frameLayoutFull = findViewById(R.id.layout_full_v);
        private ArrayList<Object> dataList;
        boolean isShow = false;

        public ViewHelpV() {
            vShare = findViewById(R.id.iv_v_share);
            vShare.setOnClickListener(clickShare);

            vBack = findViewById(R.id.v_v_back);
            tvName = findViewById(R.id.tv_v_name);
            tvNameSec = findViewById(R.id.tv_v_name_sec);
            ivHeadDoc = findViewById(R.id.iv_v_head);
            ivHeadUser = findViewById(R.id.iv_v_head_msg);
            tvFansCount = findViewById(R.id.tv_fans_v);
            tvShareCount = findViewById(R.id.tv_v_share);
            tvSeeCount = findViewById(R.id.tv_v_seecount);
            recyclerView = findViewById(R.id.RecyclerView_v_msg);
            vBack.setOnClickListener(v -> {
                showDefaultmode(false);
            });
            dataList = new ArrayList<>();
            helpRecyclerView = new HelpRecyclerView(mActivity);
            helpRecyclerView.recyclerView = recyclerView;
            helpRecyclerView.initView(mActivity);
            helpRecyclerView.getHelpLayoutManager().setStackFromEnd(true);
            helpRecyclerView.setAdataer(dataList,
                    new LiveRoomChatMsgFullAdapter(),
                    new LiveRoomChatMsgFullTextAdapter(),
                    new LiveRoomChatTipFullAdapter(),
                    new NullAdapter());
            helpRecyclerView.adapter().setBindViewHolderIml(bindViewHolderIml);
        }

        public void flushMsg(boolean showToDown) {
            dataList.clear();
            dataList.addAll(chatRoomMsgList);
            helpRecyclerView.notifyDataSetChanged();
            int size = dataList.size();
            if (size > 0) {
                int[] ints = helpRecyclerView.getVisiblePos();
                if (showToDown || ints[1] >= size - 2) {
                    helpRecyclerView.scrollToPos(size - 1);
                }
            }
        }

        public void show() {
            isShow = true;
            frameLayoutFull.setVisibility(View.VISIBLE);
        }

        public void hide() {
            isShow = false;
            frameLayoutFull.setVisibility(View.GONE);
        }

        public void showData() {
            if (isMy) {
                tvGuanzhu.setEnabled(false);
            } else {
                tvGuanzhu.setEnabled(true);
            }
            if (pageDataHelp.pageInfo != null) {
                LoginHelp.showHead(pageDataHelp.pageInfo.avatar, ivHeadDoc);
                tvName.setText(pageDataHelp.pageInfo.realname);
                if (StringUtil.notNull(pageDataHelp.pageInfo.title)) {
                    tvNameSec.setText(pageDataHelp.pageInfo.title);
                } else {
                    tvNameSec.setText("");
                }
            }
            if (CommonDataUtil.getAccountInfo() != null) {
                LoginHelp.showHead(CommonDataUtil.getAccountInfo().avatar, ivHeadUser);
            }
        }

        public void changeGuanzhu() {
            if (pageDataHelp != null && pageDataHelp.modeLiveFansState != null) {
                tvFansCount.setText("粉丝数：" + LiveViewHelp.getFansCountStr("", pageDataHelp.modeLiveFansState.fansCount));
            }
        }
    }

    /**
     * Set and cleared by command 22. flushDisalbeInput reads both flags, and the room-wide one
     * takes priority.
     */
    private boolean disableMy = false;//主播禁言我
    private boolean disableAll = false;//主播禁言全部人
    public boolean isLogin = false;
    /**
     * Starts as waiting. It is written by RTC callbacks, chat commands and polls, and read by the
     * overlays.
     */
    int liveState = play_state_plasewait;
    private boolean isShowHudong = false;//是否显示互动tab
    /**
     * Set in onCreate; showLikai ignores calls for the first 5 s after it.
     */
    private long startTime = 0;
    private long joinTime = 0;//joinChannel调用过于频繁,闪烁

    /**
     * msgCount numbers every message ever added and is never lowered. msgPositionIndex is the
     * highest number bound on screen. Their difference is the unread count.
     */
    public long msgCount = 0;
    private long msgPositionIndex = 0;
    private OnClickDelayed clickShare = new OnClickDelayed() {
        @Override
        public void click(View view) {
            share();
        }
    };

    /**
     * The title is the doctor's name and the live title joined by " | "; for example, name A and
     * title B give "A | B". With only one of them loaded, that one is used alone; with neither,
     * the title is an empty string.
     */
    public void share() {
        String docname = "";
        if (pageDataHelp.pageInfo != null) {
            docname = pageDataHelp.pageInfo.realname;
        }
        if (modeLiveBaseInfo != null) {
            if (docname.length() > 0) {
                docname += " | ";
            }
            docname += modeLiveBaseInfo.title;
        }
        LiveApiService.shareToWx(mActivity, inRoomId, docname);
    }

    /**
     * 显示直播view
     */
    private boolean isFullMode = false;//默认非全屏模式
    /**
     * The video grid container is moved between these two containers: top in the default layout,
     * full in either full-screen mode.
     */
    private ViewGroup frameLayoutTop;
    private ViewGroup frameLayoutFull;
    private View vLayoutFull, vLiveStart, vShare;


    /**
     * Requests portrait if needed. It moves the grid back to the top container only when that
     * container is empty, so repeated calls from onPause, back and setPlayState do not add it
     * twice. The chat fragment then shows the newest messages.
     */
    private void showDefaultmode(boolean setInput) {
        if (!isScrV()) {
            setScrVH(true);
        }
        isFullMode = false;
        if (livePlayBaseActHelp != null && frameLayoutTop.getChildCount() == 0) {
            livePlayBaseActHelp.setFullMode(false);
            frameLayoutFull.removeView(livePlayBaseActHelp.mVideoGridContainer);
            frameLayoutTop.addView(livePlayBaseActHelp.mVideoGridContainer);
        }
        vLayoutFull.setVisibility(View.GONE);
        viewHelpH.hide();
        viewHelpV.hide();
        if (livePlayBaseActHelp != null) {
            livePlayBaseActHelp.reLoad();
        }
        fragmentChatMsgList.flushMsg(isLogin, true);
    }

    /**
     * Requests landscape and moves the grid to the full container if it is still on top. It shows
     * only the landscape overlay and fills its list scrolled to the end. The input is hidden 500
     * ms later, after the orientation request.
     */
    private void showHmode() {
        if (isScrV()) {
            setScrVH(false);
        }
        isFullMode = true;
        HandlerUtil.postDelayed(() -> {
            setHideInput();
        }, 500);
        livePlayBaseActHelp.setFullMode(true);
        if (frameLayoutTop.getChildCount() > 0) {
            frameLayoutTop.removeView(livePlayBaseActHelp.mVideoGridContainer);
            frameLayoutFull.addView(livePlayBaseActHelp.mVideoGridContainer);
        }
        vLayoutFull.setVisibility(View.VISIBLE);
        viewHelpH.show();
        viewHelpV.hide();
        livePlayBaseActHelp.reLoad();
        viewHelpH.flushMsg(true);
    }

    /**
     * Same steps as showHmode, but it keeps or requests portrait and uses the portrait overlay.
     */
    private void showVmode() {
        if (!isScrV()) {
            setScrVH(true);
        }
        isFullMode = true;//全屏模式
        HandlerUtil.postDelayed(() -> {
            setHideInput();
        }, 500);
        livePlayBaseActHelp.setFullMode(true);
        if (frameLayoutTop.getChildCount() > 0) {
            frameLayoutTop.removeView(livePlayBaseActHelp.mVideoGridContainer);
            frameLayoutFull.addView(livePlayBaseActHelp.mVideoGridContainer);
        }
        vLayoutFull.setVisibility(View.VISIBLE);
        viewHelpH.hide();
        viewHelpV.show();
        livePlayBaseActHelp.reLoad();
        viewHelpV.flushMsg(true);
    }

    /**
     * Unread is msgCount - msgPositionIndex, and a value of 1 or less hides the badge. For
     * example, 120 - 15 = 105 reads 99+条新消息, and 12 - 5 = 7 reads 7条新消息. In full mode the badge
     * shows only while the overlay for the current orientation is open.
     */
    public void changeNoReadText() {
        if (fragmentChatMsgList != null && fragmentChatMsgList.getHelpRecyclerView() != null) {
            //消息索引-页面索引
            long c = (msgCount - msgPositionIndex);
            if (c <= 1) {
                tvNoRead.setText("");
                tvNoRead.setVisibility(View.GONE);
            } else {
                if (c > 99) {
                    tvNoRead.setText("99+条新消息");
                } else {
                    tvNoRead.setText(c + "条新消息");
                }
                if (isFullMode) {
                    if ((isVideoVertical && viewHelpV.isShow)
                            ||
                            (!isVideoVertical && viewHelpH.isShow)
                    ) {
                        tvNoRead.setVisibility(View.VISIBLE);
                    } else {
                        tvNoRead.setVisibility(View.GONE);
                    }
                } else {
                    tvNoRead.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Mutes remote video and leaves full screen. The chat util is only flagged as paused; exit is
     * called only in onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        play(false);
        showDefaultmode(false);
        if (chatRoomHelp != null) {
            chatRoomHelp.isPause = true;
        }
    }

    /**
     * Resumes video only if the pause button is visible, which means the user had not paused, so a
     * user pause survives backgrounding.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (chatRoomHelp != null) {
            chatRoomHelp.isPause = false;
        }
        if (viewPlayToolsViewHelp != null && viewPlayToolsViewHelp.vPause.getVisibility() == View.VISIBLE) {
            play(true);
        }
    }

    /**
     * Refreshes fans and the viewer count when the screen returns from the background. onResume
     * follows and may call play(true) again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        pageDataHelp.loadFans();
        pageDataHelp.getSeeCount();

        if (viewPlayToolsViewHelp != null && viewPlayToolsViewHelp.vPause.getVisibility() == View.VISIBLE) {
            play(true);
        }
    }


    /**
     * Back leaves full screen first; the activity closes only from the default layout.
     */
    @Override
    public void onBackPressed() {
        if (!isFullMode && (vLayoutFull == null || vLayoutFull.getVisibility() != View.VISIBLE)) {
            super.onBackPressed();
        } else {
            showDefaultmode(false);
        }
    }

    /**
     * Releases the player helper, leaves the chat room and removes this listener by its tag. The
     * ticker stops itself through isDestroy. RtcEngine.destroy runs on a new thread, so onDestroy
     * does not wait for it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livePlayBaseActHelp != null) {
            livePlayBaseActHelp.onDestroy();
        }
        // 退出聊天室
        if (chatRoomHelp != null) {
            chatRoomHelp.exit();
            chatRoomHelp.removeMsgChange(getClass().getSimpleName());
        }
        // destroy rtc engine
        new Thread(() -> {
            RtcEngine.destroy();
        }).start();
    }
    //输入键盘===================================================================================

    PopWindowInput popWindowInput;
    /**
     * Opens the popup input anchored on the activity's root view; both overlay input hints use it.
     */
    OnClickDelayed clickDelayedMsg = new OnClickDelayed() {
        @Override
        public void click(View v) {
            popWindowInput.showDialog(mActivity.newRootView);
        }
    };
}
