/*
 * Runs a booking chat screen between the logged-in account, drawn on the right, and one peer,
 * drawn on the left, identified by the booking id and peer id from the launch intent. initView
 * checks those extras and clears unread counts. When the peer's name or avatar is missing, it
 * fetches them in the background before calling init, which builds the input bar, the message list
 * and its adapters. MsgDataHelp first shows the local cache, then pages the server list by
 * createTime and merges both, while msgListener appends, redraws or drops messages pushed in
 * through WenzhengHelp while the screen is open. Text and voice are sent through YuyueHelp, and
 * sending does not touch the list here. Either side can end the booking, this side through sendEnd
 * and the peer through a notice read from MemCacheUtil, and both paths end with the input bar
 * hidden.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgCacheHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaHuanzheYuyueJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaYishengYuyueJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterLbs;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterText;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterVoice;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengLastMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengNoReadHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.mode.msg.MsgDataWenzhengMode;
import com.lanrazo.new_pedicure.yisheng.R;
import com.io.rong.imkit.fragment.voice.MyRecordViewHelp;
import com.rentarex.ChatService;
import com.rentarex.HaoyouService;

import app.permission.PermissionRequest2;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.MyAudioRecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * Left fields always describe the peer and right fields the logged-in account; every send passes
 * wenzhengId, leftId and rightId in that order.
 */
public class YuyueChatAct extends BaseActHelp {
    private HelpTitleView helpTitleView;


    private HelpRecyclerView helpRecyclerView;
    private WenzhengGridHelp wenzhengGridHelp;
    private MsgDataHelp msgDataHelp;
    /**
     * Backs the recycler view and stays null until init runs; MsgDataHelp rebuilds it wholesale
     * from the cache and server lists, while msgListener appends or removes single items.
     */
    private ArrayList<ModeMsgBase> dataList;

    private EditText etInput;
    private View vVoice, vKeyboard, vAdd, vInputLayout, vLayoutAdd;
    private TextView tvSend, tvVoiceTouch;
    private PermissionRequest2 perVoice;

    /**
     * Filled in initView: the left values come from the intent extras or the peer lookup, the
     * right values from the logged-in account.
     */
    protected String wenzhengId, leftHead, leftName, leftId, rightId, rightName, rightHead;

    /**
     * Only one of the two is built in init, chosen by isDoctorMode, and goHistory reads the same
     * flag, so the one it passes is set once init has run.
     */
    ModeHuihuaHuanzhe modeHuihuaHuanzhe;
    ModeHuihuaYisheng modeHuihuaYisheng;

    private String cacheKey;

    /**
     * Opens the history screen that matches isDoctorMode, handing it the session object init built
     * for that mode together with the booking id.
     */
    private void goHistory() {
        if (isDoctorMode) {
            HuihuaHuanzheYuyueJiluAct.open(mActivity, modeHuihuaHuanzhe,wenzhengId);
        } else {
            HuihuaYishengYuyueJiluAct.open(mActivity, modeHuihuaYisheng, wenzhengId);
        }
    }


    /**
     * Sorts oldest first, so the newest message ends up at the last index, which is where the
     * scroll calls aim.
     */
    final Comparator<ModeMsgBase> msgSort = new Comparator<ModeMsgBase>() {
        @Override
        public int compare(ModeMsgBase modeBase, ModeMsgBase t1) {
            // Long.compare returns 0 for equal createTime and avoids casting the long difference
            // to int.
            return Long.compare(modeBase.createTime, t1.createTime);
        }
    };

    /**
     * Read from the "isDocMode" extra, defaulting to false; StaticData receives its negation.
     */
    protected boolean isDoctorMode = false;


    /**
     * Passes the peer's avatar and name along, so initView can skip the peer lookup when both are
     * non-null.
     */
    public static void open(Context context, String wenzhengId, String leftHead, String leftName, String leftId, boolean isDoctorMode) {
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", wenzhengId);
        intent.putExtra("leftHead", leftHead);
        intent.putExtra("leftName", leftName);
        intent.putExtra("leftId", leftId);
        intent.putExtra("isDocMode", isDoctorMode);
        BaseAct.open(context, YuyueChatAct.class, intent);
    }

    /**
     * Leaves leftHead and leftName unset, so initView fetches them through HaoyouService before
     * init runs.
     */
    public static void open(Context context, String wenzhengId, String leftId, boolean isDoctorMode) {
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", wenzhengId);
        intent.putExtra("leftId", leftId);
        intent.putExtra("isDocMode", isDoctorMode);
        BaseAct.open(context, YuyueChatAct.class, intent);
    }

    /**
     * Hands the recorded file and the duration reported by the recorder straight to YuyueHelp;
     * nothing is added to dataList here.
     */
    MyAudioRecordManager.OnRecordCallBack callBack = new MyAudioRecordManager.OnRecordCallBack() {
        @Override
        public void onRecord(File data, int minute) {
            YuyueHelp.sendActVoice(wenzhengId, leftId, rightId, data, minute);
        }
    };

    /**
     * Registered with WenzhengHelp near the end of init and removed in onDestroy.
     */
    private final WenzhengHelp.MsgListener msgListener = new WenzhengHelp.MsgListener() {
        @Override
        public void addMsg(ModeMsgBase msgBase) {
            dataList.add(msgBase);
            helpRecyclerView.notifyDataSetChanged();
            // Follows new messages only when the user is already near the bottom. With 20 items
            // after the add, size minus 3 is 17, so a last visible row of 17 or more scrolls to
            // row 19, while a user reading row 10 is left in place.
            if (helpRecyclerView.getHelpLayoutManager().findLastVisibleItemPosition() >= dataList.size() - 3) {
                helpRecyclerView.scrollToPos(dataList.size() - 1);
            }
        }

        @Override
        public void changeMsg(ModeMsgBase msgBase) {
            // The message object was changed in place, so a redraw is enough.
            helpRecyclerView.notifyDataSetChanged();
        }

        @Override
        public void removeMsg(ModeMsgBase msgBase) {
            // ArrayList.remove(Object) matches by equals and drops only the first match.
            dataList.remove(msgBase);
            helpRecyclerView.adapter().notifyDataSetChanged();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.yuyue_chat_act;
    }

    /**
     * Builds the whole screen once the peer's name and avatar are known; initView calls it either
     * directly or after the peer lookup succeeds.
     */
    public void init() {
        // On grant the bar switches to hold-to-talk: the extras panel and text field hide, the
        // keyboard is dismissed, and focus moves to the voice button so the field stops receiving
        // keys. A denied request only shows a toast.
        perVoice = PermissionRequest2.requestMicrophone(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void fail() {
                LogUtil.showToast("无录音权限");
            }

            @Override
            public void success() {
                vLayoutAdd.setVisibility(View.GONE);
                tvVoiceTouch.setVisibility(View.VISIBLE);
                vVoice.setVisibility(View.GONE);
                vKeyboard.setVisibility(View.VISIBLE);
                etInput.setVisibility(View.GONE);
                hideInput(etInput);
                vVoice.setFocusable(true);
                vVoice.requestFocus();
            }
        });

        mActivity.addRequestPermissions(perVoice);

        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        helpRecyclerView.recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);

        helpRecyclerView.initView(mActivity);

        // Any touch on the list first closes the extras panel and the soft keyboard; returning
        // false lets the list and its items still handle the touch.
        helpRecyclerView.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                if (vLayoutAdd.getVisibility() == View.VISIBLE) {
                    vLayoutAdd.setVisibility(View.GONE);
                }
                if (mActivity.isInputLayoutShow()) {
                    hideInput();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });


        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());
        // The right title text opens the booking history.
        helpTitleView.textViewRight.setOnClickListener(view -> {
            goHistory();
        });
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        // The title shows the peer's name, which is known by the time init runs.
        helpTitleView.setTitle(leftName);

        vVoice = findViewById(R.id.wenzheng_chat_voice);
        vKeyboard = findViewById(R.id.wenzheng_chat_keboard);
        vAdd = findViewById(R.id.wenzheng_chat_add);
        vLayoutAdd = findViewById(R.id.wenzheng_chat_layout_add);
        vLayoutAdd.setVisibility(View.GONE);
        vInputLayout = findViewById(R.id.wenzheng_chat_inputlayout);
        tvVoiceTouch = (TextView) findViewById(R.id.wenzheng_chat_input_voice);
        etInput = (EditText) findViewById(R.id.wenzheng_chat_input);

        // Both session objects get the same booking id, avatar and name; they differ only in which
        // field receives leftId.
        if (isDoctorMode) {
            modeHuihuaHuanzhe = new ModeHuihuaHuanzhe();
            modeHuihuaHuanzhe.reservationId = wenzhengId;
            modeHuihuaHuanzhe.avatar = leftHead;
            modeHuihuaHuanzhe.fullname = leftName;
            modeHuihuaHuanzhe.userid = leftId;
            etInput.setHint("");
        } else {
            modeHuihuaYisheng = new ModeHuihuaYisheng();
            modeHuihuaYisheng.reservationId = wenzhengId;
            modeHuihuaYisheng.avatar = leftHead;
            modeHuihuaYisheng.fullname = leftName;
            modeHuihuaYisheng.doctorId = leftId;

        }
        tvSend = (TextView) findViewById(R.id.wenzheng_chat_send);


        // This click changes no views itself; the switch to voice mode is done by perVoice's
        // success callback.
        vVoice.setOnClickListener(view -> {
            perVoice.request2();
        });

        // Reverses the voice mode set by the permission success callback and opens the keyboard on
        // the field.
        vKeyboard.setOnClickListener(view -> {
            etInput.setFocusable(true);
            mActivity.showInput(etInput);
            vKeyboard.setVisibility(View.GONE);
            vVoice.setVisibility(View.VISIBLE);
            etInput.setVisibility(View.VISIBLE);
            tvVoiceTouch.setVisibility(View.GONE);
        });
        // Toggles the extras panel. Opening it also dismisses the keyboard and resets the bar to
        // text mode, so the panel and the hold-to-talk button are not shown together.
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
        mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
            @Override
            public void change(boolean isChange) {
                if (isChange) {
                    vLayoutAdd.setVisibility(View.GONE);
                }
            }
        });
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    vLayoutAdd.setVisibility(View.GONE);
                }
            }
        });
        etInput.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The send button takes the place of the add button whenever the field holds any
                // character, spaces included.
                if (editable.length() > 0) {
                    vAdd.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                } else {
                    vAdd.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                }
            }
        });
        tvSend.setOnClickListener(view -> {
            // Trimmed text is sent only if it is non-empty, but the field is cleared either way,
            // so whitespace-only input just disappears; the sent message is not added to dataList
            // here.
            String data = etInput.getText().toString().trim();
            if (data.length() > 0) {
                YuyueHelp.sendActText(wenzhengId, leftId, rightId, data);
            }
            etInput.setText("");
        });
        // Created before the adapters below so the recycler view is bound to this exact list,
        // which MsgDataHelp and msgListener later change in place.
        dataList = new ArrayList<>();

        // Shared by every adapter: both sides' avatars, names and ids, plus the negated mode flag.
        WenzhengAdapterBase.StaticData staticData = new WenzhengAdapterBase.StaticData(mActivity, leftHead, rightHead, leftName, rightName, leftId, rightId, !isDoctorMode);

        // One adapter for each message kind this screen draws, plus a NullAdapter.
        helpRecyclerView.setAdataer(dataList, new WenzhengAdapterLbs(staticData),
                new WenzhengAdapterText(staticData), new WenzhengAdapterVoice(staticData), new NullAdapter());

        wenzhengGridHelp = new WenzhengGridHelp(mActivity, (GridView) findViewById(R.id.wenzheng_chat_gridview));
        ArrayList<WenzhengGridHelp.ChildItem> list = new ArrayList<>();
        // The add-panel grid is given an empty item list.
        wenzhengGridHelp.setChildList(list);

        cacheKey = LoginUserData.getLoginUUID(mActivity) + "_" + wenzhengId + "_chat_list";

        // The listener gets the booking id and both user ids before it is registered.
        msgListener.wenzhengId = wenzhengId;
        msgListener.toUserId = leftId;
        msgListener.fromUserId = rightId;

        WenzhengHelp.regMsgListener(msgListener);
        msgDataHelp = new MsgDataHelp();
        // Shows cached messages first, then starts the server load from the newest page.
        msgDataHelp.loadCache();

        // Wires hold-to-record onto the voice button; finished recordings arrive in callBack. No
        // reference to the helper is kept.
        new MyRecordViewHelp(mActivity, tvVoiceTouch, callBack);

        // The callback reads the notice from MemCacheUtil under the same key it is registered
        // with.
        HandlerUtil.regCallback(handlerMsgKey, "msg_NoticeWenzhengMode_notice_yuyue", () -> {
            MsgDataWenzhengMode data = (MsgDataWenzhengMode) MemCacheUtil.getData("msg_NoticeWenzhengMode_notice_yuyue");
            if (data != null) {
                // bizType 3 ends the booking; the notice concerns this chat only when its
                // patient/doctor pair matches this chat in either role.
                if (data.bizType == 3 && (data.userid.equals(LoginUserData.getLoginUUID(mActivity)) && data.doctorid.equals(leftId)
                        || data.doctorid.equals(LoginUserData.getLoginUUID(mActivity)) && data.userid.equals(leftId))) {
                    // The input bar is hidden for any matching end notice, but the dialog is
                    // skipped once this side has ended or is ending the booking. isMyEnd is
                    // already true while this side's own request is in flight, so no dialog
                    // appears during that time either.
                    hideInputLayout();
                    if (!isEnd && !isMyEnd) {
                        MessageDialogUtil.showMessageCenter(mActivity, "对方已结束本次预约");
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        // Reads and checks the launch extras before anything else; init depends on wenzhengId,
        // leftId and the right-side values set here.
        BaseAct.setBlackStateFont(mActivity);

        Intent intent = getIntent();
        wenzhengId = intent.getStringExtra("wenzhengId");
        leftHead = intent.getStringExtra("leftHead");
        leftName = intent.getStringExtra("leftName");
        leftId = intent.getStringExtra("leftId");
        isDoctorMode = getIntent().getBooleanExtra("isDocMode", false);
        UserMyInfo myInfo = LoginUserData.getAccountInfo();
        // Without the account or either id, the screen closes before init, so no views, listeners
        // or MsgDataHelp get set up.
        if (myInfo == null || wenzhengId == null || leftId == null) {
            LogUtil.showToast("数据异常");
            finish();
            return;
        }
        rightHead = myInfo.avatar;
        rightName = myInfo.getName();
        rightId = LoginUserData.getLoginUUID(mActivity);

        // Clears the unread count both for this booking and for this peer, both under "yuyue".
        WenzhengNoReadHelp.clearNoReadCount(wenzhengId, rightId, "yuyue");
        WenzhengNoReadHelp.clearNoReadCountByTarger(leftId, rightId, "yuyue");

        // The lookup runs off the main thread, and its result is handled on the main thread. A
        // destroyed activity is left alone. A good response fills leftName and leftHead and runs
        // init. Any other response shows the server message or a generic toast and closes the
        // screen.
        if (leftHead == null || leftName == null) {
            showProgressDialog("正在获取数据");
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<HaoYouBase> base = HaoyouService.getHaoyouSimpleInfoNoCheckTime(leftId);
                HandlerUtil.post(() -> {
                    hideProgressDialog();
                    if (mActivity.isDestroy()) {
                        return;
                    }
                    if (base != null && base.errcode == 0 && base.data != null) {
                        base.data.userid = leftId;
                        leftName = base.data.realname;
                        leftHead = base.data.avatar;
                        init();
                    } else {
                        if (base != null && base.errmsg != null) {
                            LogUtil.showToast(base.errmsg);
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
        // Wired even while the peer lookup is pending, since ending needs only the booking id.
        findViewById(R.id.tools_end).setOnClickListener(view -> {
            end();
        });
        // Keeps the newest message in view when the input layout changes, once the list holds more
        // than three messages.
        mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
            @Override
            public void change(boolean isChange) {
                // dataList is null until init runs, so the scroll is skipped while the peer info
                // is still loading.
                if (dataList != null && dataList.size() > 3) {
                    helpRecyclerView.scrollToPos(dataList.size() - 1);
                }
            }
        });
    }

    /**
     * Hides the whole bottom bar rather than single controls.
     */
    private void hideInputLayout() {
        findViewById(R.id.wenzheng_bottomayout).setVisibility(View.GONE);
    }

    /**
     * isEnd turns true only after the server accepts this side's end request. isMyEnd turns true
     * as soon as that request starts and falls back to false if it fails.
     */
    private boolean isEnd = false;
    private boolean isMyEnd = false;


    /**
     * Runs the finish request on a background thread after a 500 ms pause and handles the reply on
     * the main thread. Success shows a dialog whose button hides the input bar; failure shows the
     * server message or a network toast.
     */
    private void sendEnd() {
        isMyEnd = true;
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(() -> {
            BackgroundThreadUtil.sleep(500);
            BaseResponse base = ChatService.yuyueFinish(wenzhengId);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (base != null && base.errcode == 0) {
                    isEnd = true;
                    MessageDialogUtil.showMessageCenter(mActivity, "您已结束本次预约", "确定", null, new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int btnIndex) {
                            hideInputLayout();
                        }
                    });
                } else {
                    if (base != null && base.errmsg != null) {
                        LogUtil.showToast(base.errmsg);
                    } else {
                        LogUtil.showToast("网络错误");
                    }
                    isMyEnd = false;
                }
            });
        });
    }

    private void end() {
        // Once ended from this side, the button only shows a toast instead of asking again.
        if (isEnd) {
            LogUtil.showToast("预约已结束");
        } else {
            MessageDialogUtil.showMessageCenter(mActivity, "您确定要结束本次预约么", "取消", "结束", (dialog, btnIndex) -> {
                // 3 is the right-hand ("结束") button
                if (btnIndex == 3) {
                    sendEnd();
                }
            });
        }
    }

    private void sendLbs(double log, double lat, String poiname, String address) {
        YuyueHelp.sendActLbs(wenzhengId, leftId, rightId, log, lat, poiname, address);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onBackPressed() {
        // Back closes the keyboard first, then the extras panel, and only then falls through to
        // the default handling; each true return consumes the press.
        if (mActivity.isInputLayoutShow()) {
            hideInput();
            return true;
        }
        if (vLayoutAdd.getVisibility() == View.VISIBLE) {
            vLayoutAdd.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Stops any voice playback and saves messages when MsgDataHelp exists, which it does not
        // if init never ran; it then unregisters the listener.
        super.onDestroy();
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stopPlay();
        }
        if (msgDataHelp != null) {
            msgDataHelp.saveCache();
        }

        WenzhengHelp.removeListener(msgListener);
    }


    /**
     * Keeps two sources apart: cacheList holds messages read from local storage and netList those
     * fetched from the server, while dataList shows their deduplicated union. The LinkedHashSet
     * dedup relies on ModeMsgBase equality and keeps first-seen order.
     */
    public class MsgDataHelp {
        /**
         * Paging cursor for getYuyueMsgList. It is 0 for the newest page and is set to the oldest
         * createTime fetched so far when another page is wanted.
         */
        private long time = 0;


        /**
         * Guards against overlapping requests. It is reset as soon as a reply arrives and before
         * its data is handled, so a follow-up page can be requested from within that handling.
         */
        public boolean isLoadData = false;
        private final ArrayList<ModeMsgBase> cacheList = new ArrayList<>();
        private final ArrayList<ModeMsgBase> netList = new ArrayList<>();
        private final ArrayList<ModeMsgBase> tempList = new ArrayList<>();
        /**
         * Collects syncData's pages until the gap to netList is closed.
         */
        private final ArrayList<ModeMsgBase> swapList = new ArrayList<>();
        private final LinkedHashSet<ModeMsgBase> tempSet = new LinkedHashSet<>();


        /**
         * Refetches from time 0, collecting pages into swapList until a page reaches back to the
         * newest message in netList, then appends them to netList and writes the new ones to the
         * cache. With netList newest at 900, a first page whose oldest message is 950 sets time to
         * 950 and fetches again; a later page starting at 880 stops the loop.
         */
        private void syncData() {
            if (isLoadData) {
                return;
            }
            isLoadData = true;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ModeMsgBase>> base = YuyueHelp.getYuyueMsgList(wenzhengId, time);
                isLoadData = false;
                if (base != null && base.errcode == 0 && base.data != null) {
                    // On the first page, the first item as returned, before sorting, is stored as
                    // this booking's last message.
                    if (time == 0 && base.data.size() > 0) {
                        WenzhengLastMsgHelp.saveLastWenzhengMsg(base.data.get(0), "yuyue", wenzhengId);
                    }

                    if (time == 0) {
                        swapList.clear();
                    }
                    Collections.sort(base.data, msgSort);
                    swapList.addAll(base.data);
                    if (netList.size() > 0 && base.data.get(0).createTime > netList.get(netList.size() - 1).createTime) {
                        time = base.data.get(0).createTime;
                        syncData();
                        return;
                    }
                    // With netList empty, paging goes on while each page holds more than 10
                    // messages.
                    if (netList.size() == 0 && base.data.size() > 10) {
                        time = base.data.get(0).createTime;
                        syncData();
                        return;
                    }
                    Collections.sort(swapList, msgSort);
                    netList.addAll(swapList);
                    saveCacheList();
                }
            });
        }

        /**
         * Restarts from the newest page and scrolls to the end once the data is shown.
         */
        public void flush() {
            time = 0;
            loadData(true);
        }

        /**
         * Reads the cache on a new thread and shows it on the main thread, then always starts the
         * server load, even when the cache is empty.
         */
        public void loadCache() {
            cacheList.clear();
            new Thread(() -> {
                ArrayList<ModeMsgBase> list = MsgCacheHelp.getCacheMsgList(LoginUserData.getLocalSaveUUID(), wenzhengId, 2);
                if (list.size() > 0) {
                    tempSet.clear();
                    tempSet.addAll(list);
                    cacheList.addAll(tempSet);
                    HandlerUtil.post(() -> {
                        addList(cacheList, true, true);
                    });
                }
                flush();
            }).start();

        }


        /**
         * When isAddCache is true, only cacheList is shown, and the list argument is checked only
         * for null. When it is false, the list is merged into netList, and more pages may be
         * fetched before anything is shown.
         */
        private void addList(ArrayList<ModeMsgBase> list, boolean isAddCache, boolean isMoveEnd) {
            if (list == null) {
                return;
            }
            if (isAddCache) {
                dataList.clear();
                dataList.addAll(cacheList);
                helpRecyclerView.notifyDataSetChanged();
                if (isMoveEnd && dataList.size() > 0) {
                    HandlerUtil.postDelayed(() -> {
                        helpRecyclerView.scrollToPos(dataList.size() - 1);
                    }, 50);
                }
            } else {
                //合并两份数据
                tempSet.clear();
                tempSet.addAll(netList);
                tempSet.addAll(list);
                netList.clear();
                netList.addAll(tempSet);
                Collections.sort(netList, msgSort);

                // Paging goes on after a page of more than 10 messages when there is no cache, or
                // when the oldest server message is still newer than the last cached one, which
                // leaves a gap. With the cache ending at 500 and a 20-message page starting at
                // 800, time becomes 800 and another page loads; a page reaching 450 ends the loop.
                if (list.size() > 10) {
                    if (cacheList.size() == 0) {
                        time = netList.get(0).createTime;
                        loadData(isMoveEnd);
                        return;
                    } else if (netList.get(0).createTime > cacheList.get(cacheList.size() - 1).createTime) {
                        time = netList.get(0).createTime;
                        loadData(isMoveEnd);
                        return;
                    }
                }

                // Cached messages come first, then server ones not already among them; this union
                // is not re-sorted.
                tempSet.clear();
                tempSet.addAll(cacheList);
                tempSet.addAll(netList);
                dataList.clear();
                dataList.addAll(tempSet);
                helpRecyclerView.notifyDataSetChanged();
                if (isMoveEnd && dataList.size() > 0) {
                    // When cached rows are already drawn, the scroll waits 1000 ms instead of 50
                    // ms.
                    if (cacheList.size() == 0) {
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
        }

        /**
         * Fetches the page at the current time cursor on a background thread and merges it on the
         * main thread through addList.
         */
        public void loadData(boolean isEndMove) {
            if (isLoadData) {
                return;
            }
            isLoadData = true;
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<ModeMsgBase>> base = YuyueHelp.getYuyueMsgList(wenzhengId, time);
                isLoadData = false;
                if (base != null && base.errcode == 0 && base.data != null) {
                    // Treated as a newest-page request: the first returned item is stored as the
                    // booking's last message.
                    if (time <= 1000 && base.data.size() > 0) {
                        WenzhengLastMsgHelp.saveLastWenzhengMsg(base.data.get(0), "yuyue", wenzhengId);
                    }
                    HandlerUtil.post(() -> {
                        addList(base.data, false, isEndMove);
                    });
                }
            });
        }

        /**
         * Writes only messages not already in cacheList, on a new thread, using the same user,
         * booking and type arguments that loadCache reads with.
         */
        private void saveCacheList() {
            tempSet.clear();
            tempSet.addAll(cacheList);
            tempSet.addAll(netList);

            tempList.clear();
            tempList.addAll(tempSet);
            tempList.removeAll(cacheList);
            new Thread(() -> {
                MsgCacheHelp.saveCacheMsgList(LoginUserData.getLocalSaveUUID(), wenzhengId, 2, tempList);
            }).start();
        }


        /**
         * Skips saving when nothing has been shown or fetched. If the last shown message matches
         * the newest server one, netList is current and is saved directly. Otherwise, as when
         * msgListener has appended messages since the last load, the server list is refetched
         * through syncData, which saves after a successful fetch.
         */
        public void saveCache() {
            if (dataList.size() == 0 || netList.size() == 0) {
                return;
            }
            if (dataList.get(dataList.size() - 1).createTime == netList.get(netList.size() - 1).createTime) {

                saveCacheList();
            } else {
                time = 0;
                tempList.clear();
                syncData();
            }
        }
    }


}
