/*
 * Detail screen for one post ("dongtai"): it loads the post, shows it above a paged comment list,
 * and offers like, favorite, forward, report, delete and comment-sending actions. onCreate reads
 * the intent from one of the three open overloads, picks a video or text header helper by type,
 * and wires HelpRecyclerView with delegate adapters that all render the shared listAdapter.
 * loadData then fetches the post on a background thread and posts the result to the UI thread. On
 * success it chains setHeadViewData, setViewData and loadPinglun(0), and each step ends in
 * flushAdapterList, which rebuilds listAdapter from shouYeTuijianData, listPinlun and
 * noticeFromPinlun. Instances also exchange open/close messages through HandlerUtil, so a
 * registered screen finishes itself once it has counted maxOpenCount more opens than closes.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.my.widget.RoundImageView;
import android.widget.myview.MyAtTextView;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.dialog.BottomZixunSendDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.BaseZixunMode;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYePinglunSec;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

import java.util.ArrayList;

/**
 * Every open overload starts this class directly. Work that touches the network runs through
 * BackgroundThreadUtil, and its results come back to the UI thread through HandlerUtil.post before
 * any view or list is changed.
 */
public class DongtaiBaseAct extends BaseAct {
    /**
     * Colour used by setChildText to highlight the author name, and by colorSpan for the
     * replied-to name.
     */
    public static final int spancolor = Color.parseColor("#5283FF");
    /**
     * Mixed list of the post object, string marker rows and ShouYePinglun comments. Each delegate
     * claims its rows by item type or marker. The list is only rebuilt by flushAdapterList, apart
     * from the in-place removals in the delete callback.
     */
    ArrayList<Object> listAdapter;
    public HelpRecyclerView helpRecyclerView;
    public HelpTitleView helpTitleView;
    /**
     * Chosen in onCreate by zixunType. It is also registered as an adapter delegate, and it
     * receives the pause, resume, configuration, back and destroy calls forwarded below.
     */
    BaseDongtaiInfo baseZixunInfo;
    BottomZixunSendDialog bottomZixunSendDialog;
    /**
     * Id of the post. Every ZixunService call here uses it, and it is set from either the "tid"
     * extra or the cached ShouYeTuijian.
     */
    protected String zixunId = null;
    /**
     * Only filled from the "cid" extra when no cached post is passed. When it is non-empty,
     * loadPinglun() fetches that single comment and pins it above the list.
     */
    protected String commentid = null;
    /**
     * Merges each fetched comment page into listPinlun, replacing the list on a first page and
     * appending on a later one.
     */
    ViewDataHelp<ShouYePinglun> viewDataHelp;
    View loadView;
    View vBottomLayout;
    TextView tvPinglunSendClick;
    TextView tvZhuanfa;
    TextView ivZan, ivShoucang;
    View layoutIco;
    DongtaiShareHelp dongtaiShareHelp;
    TextView tvError;
    View layoutError;
    View layoutTuwen;

    TextView layoutTuwenTitle;
    View ivRightMore;

    ButtonWenzhangMenuDialog buttonWenzhangMenuDialog;
    TextView tvGuanzhu;
    ItemTopHolder itemTopHolder;
    private final float videoScrollHeight = 0;
    private final float videoTitleHeight = 1;
    /**
     * Comments from the loaded pages plus any sent here, newest sent first. flushAdapterList
     * removes the pinned notice comment from it so that comment appears only once.
     */
    ArrayList<ShouYePinglun> listPinlun;
    /**
     * Null until loadData gets a successful response; most handlers check for null before using
     * it.
     */
    ShouYeTuijian shouYeTuijianData;


    @Override
    public boolean isExitCheck() {
        return false;
    }

    /**
     * Keys for the messages that keep a count of how many of these screens are open.
     */
    private static final String Msg_zixunbase_close = "Msg_zixunbase_close";
    private static final String Msg_zixunbase_open = "Msg_zixunbase_open";
    /**
     * Net count of open messages minus close messages received since this instance registered its
     * callbacks.
     */
    private int openCount = 0;
    private final static int maxOpenCount = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The act_zixun layout must be set before any findViewById call below.
        setContentView(R.layout.act_zixun);
        UmengHelp.event(mActivity, "资讯详情");
        findViewById(R.id.act_rootview).setBackgroundColor(getResources().getColor(R.color.white_sec));
        // Announces this screen to already registered instances; onDestroy sends the matching
        // close message.
        HandlerUtil.sendRequest(Msg_zixunbase_open);
        // Set only by open(Context, ShouYeTuijian, boolean). After the first comment page it
        // causes a single scroll to the comment header.
        fromPinlun = getIntent().getBooleanExtra("fromPinlun", false);
        loadView = findViewById(R.id.act_zixun_loadlayout);
        listAdapter = new ArrayList<>();
        listPinlun = new ArrayList<>();
        vBottomLayout = findViewById(R.id.zixun_bottom_layout);
        // Stays hidden until setViewData runs with a loaded post.
        vBottomLayout.setVisibility(View.GONE);
        tvPinglunSendClick = findViewById(R.id.zixun_et_input);
        ivZan = findViewById(R.id.zixun_iv_zan);
        ivShoucang = findViewById(R.id.zixun_iv_shoucang);
        tvZhuanfa = findViewById(R.id.zixun_iv_zhuanfa);
        layoutIco = findViewById(R.id.zixun_v_bottom);
        ivZan.setOnClickListener(clickDelayed);
        ivShoucang.setOnClickListener(clickDelayed);
        tvZhuanfa.setOnClickListener(clickDelayed);
        // Typing a comment needs a logged-in user. isLogin(..., true) returning false stops the
        // dialog from opening.
        tvPinglunSendClick.setOnClickListener(view -> {
            if (!LoginUserData.isLogin(mActivity, true)) {
                return;
            }
            showPlSend();
        });
        viewDataHelp = new ViewDataHelp<>();
        // Only the two open overloads that take a ShouYeTuijian put this key. They store the
        // object in MemCacheUtil under it.
        String key = getIntent().getStringExtra("key");
        if (key != null) {
            fromData = (ShouYeTuijian) MemCacheUtil.getData(key);
        }
        // With no cached object the ids come from the "tid", "type" and "cid" extras. A missing
        // tid ends the screen at once, and the return skips all remaining setup.
        if (fromData == null) {
            // This local shadows the field; the value is copied into this.zixunId only after the
            // null check.
            String zixunId = getIntent().getStringExtra("tid");
            zixunType = getIntent().getIntExtra("type", 0);
            commentid = getIntent().getStringExtra("cid");
            if (zixunId == null) {
                LogUtil.showToast("内容为空");
                mActivity.finish();
                return;
            }
            this.zixunId = zixunId;
        } else {
            // No local exists in this branch, so this writes the field directly.
            zixunId = fromData.topicId;
            zixunType = fromData.type;
        }
        // Comment id from open(..., String plId). The first comment page scrolls to the matching
        // comment when one is found.
        goPlId = getIntent().getStringExtra("plid");
        View.OnClickListener rightClick = view -> {
            showMenuDialog();
        };
        // Type 1 gets the video header with a dark status bar. Every other type gets the text
        // title bar, and only that branch sets layoutTuwen, which the scroll listener needs.
        if (zixunType == 1) {
            baseZixunInfo = new DongtaiInfoVideoHelp(mActivity);
            ViewStub stub = (ViewStub) findViewById(R.id.stub_title);
            stub.setLayoutResource(R.layout.view_zixun_video);
            stub.inflate();
            findViewById(R.id.head_video_back).setOnClickListener(view -> {
                mActivity.onBackPressed();
            });
            BaseAct.setStatusBarColor(mActivity, "#111111");
        } else {
            BaseAct.setBlackStateFont(mActivity);
            BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
            baseZixunInfo = new DongtaiInfoTuwenSysHelp(mActivity);
            ViewStub stub = (ViewStub) findViewById(R.id.stub_title);
            stub.setLayoutResource(R.layout.act_title_zixun_tuwen);
            stub.inflate();
            helpTitleView = new HelpTitleView(mActivity);
            helpTitleView.setTitle("");
            helpTitleView.imageViewTitleLeft.setOnClickListener(view -> {
                mActivity.onBackPressed();
            });
            layoutTuwen = findViewById(R.id.zixun_title_layout);
            layoutTuwenTitle = findViewById(R.id.zixun_title_tv_title);
        }
        // The error layout is shown when the server reports a business failure; tapping it closes
        // the screen.
        layoutError = findViewById(R.id._layout_error);
        tvError = findViewById(R.id._layout_error_tv);
        layoutError.setOnClickListener(view -> {
            finish();
        });
        ivRightMore = findViewById(R.id.zixun_iv_more);
        ivRightMore.setOnClickListener(clickDelayed);
        dongtaiShareHelp = new DongtaiShareHelp(mActivity);
        helpRecyclerView = getHelpRecyclerView();
        helpRecyclerView.initView(mActivity);
        itemTopHolder = new ItemTopHolder();
        // All delegates render the same listAdapter reference. Later clear/add calls on it become
        // visible after notifyDataSetChanged.
        helpRecyclerView.setAdataer(listAdapter,
                baseZixunInfo,
                new ItemNullAdapter(),
                new ItemBottomHolder(),
                itemTopHolder,
                new ItemTuijianShopHelp(mActivity),
                new PlHolder(this, zanClick),
                new ItemTypeHolder());
        // Starts the post request. Comments are only requested after it succeeds, except the
        // pinned comment below.
        loadData(this.zixunId);
        // The pinned comment loads in parallel with the post, and flushAdapterList places it once
        // it arrives.
        if (StringUtil.notNull(commentid)) {
            loadPinglun();
        }
        // Each open message from a later screen raises the count. Example: a screen that counts 5
        // opens and 0 closes finishes itself, because 5 >= maxOpenCount.
        HandlerUtil.regCallback(handlerMsgKey, Msg_zixunbase_open, () -> {
            openCount++;
            if (openCount >= maxOpenCount) {
                finish();
            }
        });
        // Each close message from a destroyed screen lowers the count again.
        HandlerUtil.regCallback(handlerMsgKey, Msg_zixunbase_close, () -> {
            openCount--;
        });

        // A single space whose only character is coloured transparent.
        huifuTransSpan = new SpannableStringBuilder(" ");
        huifuTransSpan.setSpan(transSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The deleted comment id is read from MemCacheUtil under the message key. Matches are
        // collected first and removed afterwards, so listAdapter is not changed while it is
        // iterated. The post's comment count drops by the number removed and is clamped at 0: for
        // example 1 minus 2 removed entries gives -1, stored as 0.
        HandlerUtil.regCallback(handlerMsgKey, "msg_del_pinglun_id", () -> {
            String id = (String) MemCacheUtil.getData("msg_del_pinglun_id");
            if (id != null) {
                ArrayList<ShouYePinglun> list = new ArrayList<>();
                for (Object item : listAdapter) {
                    if (item instanceof ShouYePinglun) {
                        ShouYePinglun pl = (ShouYePinglun) item;
                        if (id.equals(pl.commentid)) {
                            list.add(pl);
                        }
                    }
                }
                listAdapter.removeAll(list);
                listPinlun.removeAll(list);
                if (list.contains(noticeFromPinlun)) {
                    noticeFromPinlun = null;
                }
                shouYeTuijianData.commentCount -= list.size();
                if (shouYeTuijianData.commentCount < 0) {
                    shouYeTuijianData.commentCount = 0;
                }
                helpRecyclerView.notifyDataSetChanged();
            }
        });

        // Menu actions route through the static helpers, so the dialog only needs the activity
        // reference.
        buttonWenzhangMenuDialog = new ButtonWenzhangMenuDialog(mActivity) {
            @Override
            public void goDel() {
                delFromMenu(DongtaiBaseAct.this);
            }

            @Override
            public void goJubao() {
                jubaoFromMenu(DongtaiBaseAct.this);
            }

            @Override
            public void goShare() {
                if (shouYeTuijianData != null) {
                    dongtaiShareHelp.showDialog(shouYeTuijianData);
                }
            }
        };

        // Popup for the replies under one comment; after a reply is sent there, the list is
        // redrawn.
        dongtaiPinglunChildView = new DongtaiPinglunChildView(this) {
            @Override
            public void sendSuccess() {
                DongtaiBaseAct.this.helpRecyclerView.notifyDataSetChanged();
            }
        };
    }

    DongtaiPinglunChildView dongtaiPinglunChildView;

    /**
     * Subclass that forwards paging to loadMore and swaps the text title bar on scroll. isShow
     * keeps each swap from repeating on every scroll event. Example: with layoutTuwen 120 px high,
     * a downward scroll reaching offset 130 shows it and hides the title text, and an upward
     * scroll back to offset 100 reverses that. dy == 0 takes the upward branch, and video posts
     * return at once because layoutTuwen is null.
     */
    private HelpRecyclerView getHelpRecyclerView() {
        return new HelpRecyclerView(mActivity) {
            private boolean isShow = false;

            @Override
            public void loadMore() {
                DongtaiBaseAct.this.loadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutTuwen == null) {
                    return;
                }
                if (dy > 0) {
                    if (!isShow) {
                        if (recyclerView.computeVerticalScrollOffset() >= layoutTuwen.getHeight()) {
                            layoutTuwen.setVisibility(View.VISIBLE);
                            layoutTuwenTitle.setVisibility(View.GONE);
                            isShow = true;
                        }
                    }

                } else {
                    if (isShow) {
                        if (recyclerView.computeVerticalScrollOffset() <= layoutTuwen.getHeight()) {
                            layoutTuwen.setVisibility(View.INVISIBLE);
                            layoutTuwenTitle.setVisibility(View.VISIBLE);
                            isShow = false;
                        }
                    }
                }

            }
        };
    }

    /**
     * Also runs on every onResume, so the empty-comment view count is refreshed and the list
     * scrolls to the pinned notice comment each time the screen returns.
     */
    private void flushAdapter() {
        if (itemTopHolder != null) {
            if (shouYeTuijianData != null) {
                itemTopHolder.showNoPinglun(shouYeTuijianData.commentCount);
            }
        }
        if (helpRecyclerView != null) {
            helpRecyclerView.notifyDataSetChanged();
            if (noticeFromPinlun != null) {
                helpRecyclerView.scrollToPos(listAdapter.indexOf(noticeFromPinlun));
            }
        }
    }

    /**
     * Fixed row order: post (if loaded), null-item marker, top-holder marker, pinned notice
     * comment, comment list, bottom marker. Example: a loaded post, a notice and 3 comments that
     * include the notice gives 7 rows, because the notice is taken out of listPinlun first.
     */
    private void flushAdapterList() {
        listAdapter.clear();
        if (shouYeTuijianData != null) {
            listAdapter.add(shouYeTuijianData);
        }
        // The top-holder marker string is also looked up by equality in goPinlunTop and in the
        // first-page scroll in loadPinglun.
        listAdapter.add("ItemNullAdapter_ItemNullAdapter");
        listAdapter.add("dongtai_ItemTopHolder");
        //插入notice评论
        if (noticeFromPinlun != null) {
            listAdapter.add(noticeFromPinlun);
            if (listPinlun != null) {
                // This removal is permanent, so later pages and loadMore's cursor work on the list
                // without the notice comment.
                listPinlun.remove(noticeFromPinlun);
            }
        }
        if (listPinlun != null) {
            listAdapter.addAll(listPinlun);
        }

        listAdapter.add("dongtai_ItemBottomHolder");


        flushAdapter();
    }

    /**
     * Only the text header exists for non-video posts, so the video type skips all of this. It
     * must run after shouYeTuijianData is set. The title falls back to "详情" when the post has no
     * title, and the follow button is hidden on the user's own post.
     */
    private void setHeadViewData() {
        if (zixunType != 1) {
            CommModuleHelp.showHead(shouYeTuijianData.avatar, (ImageView) findViewById(R.id.zixun_title_iv_head));
            ((TextView) (findViewById(R.id.zixun_title_tv_name))).setText(shouYeTuijianData.realname);
            if (StringUtil.notNull(shouYeTuijianData.topicTitle)) {
                layoutTuwenTitle.setText(shouYeTuijianData.topicTitle);
            } else {
                layoutTuwenTitle.setText("详情");
            }
            layoutTuwenTitle.setVisibility(View.VISIBLE);
            tvGuanzhu = findViewById(R.id.zixun_title_tv_guanzhu);
            if (shouYeTuijianData.userid.equals(LoginUserData.getLoginUUID(mActivity))) {
                tvGuanzhu.setVisibility(View.GONE);
            }
            tvGuanzhu.setOnClickListener(view -> {
                if (!LoginUserData.isLogin(mActivity, true)) {
                    return;
                }
                DongtaiTitleView.guanzhu(shouYeTuijianData, tvGuanzhu);
            });
        }
    }


    /**
     * Passes the post through MemCacheUtil under a key built from the current time, and onCreate
     * reads it back through the "key" extra.
     */
    public static void open(Context context, ShouYeTuijian info, boolean fromPinlun) {
        Intent intent = new Intent(context, DongtaiBaseAct.class);
        String key = "zixun_info_" + System.currentTimeMillis();
        intent.putExtra("key", key);

        intent.putExtra("fromPinlun", fromPinlun);
        MemCacheUtil.putData(key, info);
        context.startActivity(intent);
    }

    /**
     * Empty text shows a toast and leaves the dialog open. Otherwise the dialog closes and the
     * send runs in the background. On success the post's comment count rises by one. A reply
     * (pinlunChildSelect set) only raises that comment's reply count; a top-level comment is
     * inserted at the head of listPinlun, the list is rebuilt and scrolled to the comment header.
     * A null result shows nothing.
     */
    private void sendPl() {
        String content = bottomZixunSendDialog.getInputNoAt();
        if (content.length() == 0) {
            LogUtil.showToast("评论不能为空");
            return;
        }
        bottomZixunSendDialog.cancel();
        LogUtil.showToast("正在提交评论");
        BackgroundThreadUtil.execute(() -> {
            ShouYeSendPinlun mode = new ShouYeSendPinlun();

            // The mention ids are read from the already cancelled dialog on the background thread.
            mode.callPeople = bottomZixunSendDialog.getAtIds();
            mode.setFriendIds();
            mode.topicid = zixunId;
            mode.content = content;
            // A null commentid marks a top-level comment; a set one makes this a reply to the
            // selected comment.
            if (pinlunChildSelect != null) {
                mode.commentid = pinlunChildSelect.commentid;
            } else {
                mode.commentid = null;
            }
            BaseResponse<ShouYePinglun> result = ZixunService.sendShouyePinlun(mode);
            HandlerUtil.post(() -> {
                if (result != null) {
                    if (result.errcode == 0) {
                        shouYeTuijianData.commentCount++;
                        // Makes onDestroy send Msg_send_success.
                        isSend = true;
                        LogUtil.showToast("发表成功");
                        bottomZixunSendDialog.clearInput();
                        if (pinlunChildSelect != null) {
                            pinlunChildSelect.commentCount++;
                            helpRecyclerView.notifyDataSetChanged();
                        } else {
                            if (result.data != null) {
                                result.data.callPeople = mode.callPeople;
                                listPinlun.add(0, result.data);
                            }
                            setViewData(true);
                            goPinlunTop();
                        }
                    } else {
                        if (result.errmsg != null) {
                            LogUtil.showToast(result.errmsg);
                        }
                    }
                }
            });
        });

    }

    /**
     * Scrolls to the comment header row, but only once a post has loaded and the row list has been
     * built around it.
     */
    private void goPinlunTop() {
        if (shouYeTuijianData != null) {
            helpRecyclerView.scrollToPos(listAdapter.indexOf("dongtai_ItemTopHolder"));
        }
    }

    /**
     * Like toggle for a comment: the view's tag carries the comment. The count and flag change
     * locally at once and never go below 0, the local state is recorded, and then the request is
     * sent in the background with only the comment id. Example: liked with 3 likes becomes unliked
     * with 2, and the label shows "2".
     */
    private final View.OnClickListener zanClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object obj = view.getTag();
            if (obj == null) {
                return;
            }
            ShouYePinglun pinlun = (ShouYePinglun) obj;

            if (pinlun.praised) {
                if (pinlun.praiseCount > 0) {
                    pinlun.praiseCount--;
                }
                pinlun.praised = false;
            } else {
                pinlun.praiseCount++;
                pinlun.praised = true;
            }
            ZixunService.changeZanPinglun(pinlun.commentid, pinlun.praised);
            BackgroundThreadUtil.execute(() -> {
                ZixunService.sendDianzanPinglun(pinlun.commentid);
            });
            if (view instanceof TextView) {
                view.setSelected(pinlun.praised);
                TextView textView = (TextView) view;
                textView.setText("" + pinlun.praiseCount);
            }
        }
    };

    /**
     * Read on the UI thread when a page arrives, to decide between replacing and appending.
     */
    private boolean isLoadMore = false;

    /**
     * time 0 asks for the first page; a positive time is the createTime cursor from loadMore and
     * shows the load-more footer. A page of 20 or more keeps paging enabled, while 19 or fewer
     * stops it. The busy and loading states are cleared on success and on failure alike.
     */
    public void loadPinglun(long time) {
        helpRecyclerView.isLoadData = true;
        if (time > 0) {
            isLoadMore = true;
            helpRecyclerView.showLoadMore();
        } else {
            isLoadMore = false;
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ShouYePinglun>> result = ZixunService.getPinglunFirs(zixunId, time > 0 ? "" + time : null);
            if (result != null && result.errcode == 0 && result.data != null) {
                HandlerUtil.post(() -> {
                    viewDataHelp.setList(listPinlun, result.data, !isLoadMore);
                    helpRecyclerView.canLoadMore = result.data.size() >= 20;
                    helpRecyclerView.isLoadData = false;
                    helpRecyclerView.hideLoad();
                    // Runs only on a first page that is not empty. The target is searched in
                    // listPinlun, but its row index is taken 500 ms later: flushAdapterList at the
                    // end of this same callback must have rebuilt listAdapter first. If the
                    // comment is not on the first page, the scroll goes to the comment header
                    // instead.
                    if (time <= 0 && goPlId != null && result.data.size() > 0) {
                        //首次跳转评论
                        ShouYePinglun target = null;
                        for (int i = 0; i < listPinlun.size(); i++) {
                            if (goPlId.equals(listPinlun.get(i).commentid)) {
                                target = listPinlun.get(i);
                                break;
                            }
                        }
                        ShouYePinglun finalTarget = target;
                        HandlerUtil.postDelayed(() -> {
                            int finalIndex = finalTarget != null ? listAdapter.indexOf(finalTarget) : listAdapter.indexOf("dongtai_ItemTopHolder");
                            helpRecyclerView.scrollToPos(finalIndex);
                        }, 500);
                    } else {
                        // Used once, then cleared, so later first-page reloads do not scroll
                        // again.
                        if (fromPinlun) {
                            fromPinlun = false;
                            HandlerUtil.postDelayed(() -> {
                                goPinlunTop();
                            }, 500);
                        }
                    }
                    // Rebuilds the rows after every successful page, first or later.
                    flushAdapterList();
                });
            } else {
                // A failed page ends the loading state too.
                HandlerUtil.post(() -> {
                    helpRecyclerView.isLoadData = false;
                    helpRecyclerView.hideLoad();
                });
            }
        });
    }

    /**
     * Fetches the single comment named by commentid. A null return from AbstractService.success
     * means the call succeeded. The comment is flagged so PlHolder paints it with the highlight
     * colour, and then it is pinned above the list.
     */
    public void loadPinglun() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ShouYePinglun> result = ZixunService.getPinglunInfo(commentid);
            if (AbstractService.success(result, "-", true) == null) {
                HandlerUtil.post(() -> {
                    result.data.user_from_notice = true;
                    noticeFromPinlun = result.data;
                    flushAdapterList();
                });
            }
        });
    }

    /**
     * Shared handler for the bottom bar and the more button. Every action needs a login and is
     * dispatched by comparing the clicked view with the stored fields.
     */
    private final View.OnClickListener clickDelayed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!LoginUserData.isLogin(mActivity, true)) {
                return;
            }
            if (view == ivZan) {
                zan();
            } else if (view == tvZhuanfa) {
                zhuanfa();
            } else if (view == ivShoucang) {
                shoucang();
            } else if (view == ivRightMore) {
                showMenuFrom(DongtaiBaseAct.this);
            }
        }
    };


    /**
     * Shows the loading view until the response is posted back. A transport or service error whose
     * message contains "删除" or "不存在" also broadcasts msg_data_noexist with the id, and any such
     * error toasts and finishes. A SUCCESS bizcode without a topic also finishes. Any other
     * bizcode keeps the screen open with the error layout showing bizmsg.
     */
    public void loadData(String id) {
        loadView.setVisibility(View.VISIBLE);
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<BaseZixunMode> result = ZixunService.getShouyeZixun(id);

            HandlerUtil.post(() -> {
                loadView.setVisibility(View.GONE);
                String err = AbstractService.success(result, "获取详情失败");
                if (err != null) {
                    // indexOf at zero or above matches these words anywhere in the message,
                    // including at its start.
                    if (err.indexOf("删除") >= 0 || err.indexOf("不存在") >= 0) {
                        //该消息已被删除，通知队列所有对象处理
                        HandlerUtil.sendRequestData("msg_data_noexist", id);
                    }
                    LogUtil.showToast(err);
                    mActivity.finish();
                    return;
                }
                if (result.data.bizcode.equalsIgnoreCase("SUCCESS")) {
                    if (result.data.topic != null) {
                        layoutError.setVisibility(View.GONE);
                        shouYeTuijianData = result.data.topic;
                        // The like avatars are drawn before the header and rows, then comments are
                        // requested.
                        itemTopHolder.setDianzan(shouYeTuijianData.praiseAvatars, zixunId);
                        setHeadViewData();
                        setViewData(true);
                        loadPinglun(0);
                        loadTuijian();
                    } else {
                        LogUtil.showToast("获取详情失败");
                        finish();
                    }
                } else {
                    layoutError.setVisibility(View.VISIBLE);
                    tvError.setText(result.data.bizmsg);
                }
            });
        });
    }

    private boolean fromPinlun = false;

    private void loadTuijian() {
    }


    /**
     * Delegate for ShouYePinglun rows. Tapping the row or text opens the reply dialog for that
     * comment, the avatar opens the author's page, the reply-count label opens the reply popup,
     * and the like label uses the listener passed in, which is zanClick. baseAct is the same
     * activity and is used for colour resources.
     */
    public class PlHolder extends BaseDelegationAdapter {
        DongtaiBaseAct baseAct;

        public PlHolder(DongtaiBaseAct baseAct, View.OnClickListener click) {
            this.baseAct = baseAct;
            this.click = click;
            itemClick = new OnClickDelayed() {
                @Override
                public void click(View view) {
                    ShouYePinglun pinlun = (ShouYePinglun) view.getTag();
                    if (pinlun != null) {
                        showPlSendFrom(DongtaiBaseAct.this, pinlun);
                    }
                }
            };
            headClick = new OnClickDelayed() {
                @Override
                public void click(View view) {
                    RoundImageView roundImageView = (RoundImageView) view;
                    ShouYePinglun pinlun = (ShouYePinglun) roundImageView.getObjTag();
                    if (pinlun != null) {
                        DongtaiModuleHelp.getInstance().openUserMainPage(DongtaiBaseAct.this.mActivity, pinlun.userid);
                    }
                }
            };
            plClick=new OnClickDelayed() {
                @Override
                public void click(View view) {
                    ShouYePinglun zixuan = (ShouYePinglun) view.getTag();
                    if (zixuan != null) {
                        DongtaiBaseAct.this.dongtaiPinglunChildView.show(zixuan);
                    }
                }
            };
        }

        View.OnClickListener headClick;
        View.OnClickListener click, itemClick,plClick;

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof ShouYePinglun;
        }

        /**
         * Opens the user page of a tapped @ mention; other span objects are ignored.
         */
        MyAtTextView.ClickSpanIml atClick = new MyAtTextView.ClickSpanIml() {
            @Override
            public void click(Object atMode) {
                if (atMode != null && atMode instanceof ShouYeSendPinlun.AtMode) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(DongtaiBaseAct.this.mActivity, ((ShouYeSendPinlun.AtMode) atMode).userid);
                }
            }
        };

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
            // Both row colours are resolved once per created holder rather than on every bind.
            int colorWhite = baseAct.getResources().getColor(R.color.white);
            int colorFrom = baseAct.getResources().getColor(R.color.bg_app_alp22);
            return new BaseRecyclerHolder<ShouYePinglun>(viewGroup, R.layout.item_pinglun_wenzhang) {
                @Override
                public void onBindViewHolder(BaseRecyclerHolder.ViewHelp help, ShouYePinglun item, int position) {
                    View layoutClick = help.getView(R.id.item_click);
                    if (item.user_from_notice) {
                        layoutClick.setBackgroundColor(colorFrom);
                    } else {
                        layoutClick.setBackgroundColor(colorWhite);
                    }

                    RoundImageView ivHead = help.getView(R.id.item_pl_iv_head);
                    TextView tvName = help.getView(R.id.item_pl_tv_name);
                    TextView tvZan = help.getView(R.id.item_pl_iv_zan);
                    MyAtTextView tvText = help.getView(R.id.item_pl_tv_text);
                    TextView tvTextDel = help.getView(R.id.item_pl_tv_text_del);
                    TextView tvTime = help.getView(R.id.item_pl_tv_time);
                    TextView tvPlCount = help.getView(R.id.item_pl_tv_plcount);
                    View ivDel = help.getView(R.id.item_pl_iv_del);

                    // The delete icon gets the comment's author id, the comment id and the
                    // activity's delete listener.
                    DongTaiHelp.setDelView(ivDel, item.userid, item.commentid, DongtaiBaseAct.getDelPlClick(DongtaiBaseAct.this));
                    if (item.praiseCount > 0) {
                        tvZan.setText("" + item.praiseCount);
                    } else {
                        tvZan.setText("");
                    }
                    layoutClick.setTag(item);
                    layoutClick.setOnClickListener(itemClick);
                    CommModuleHelp.showHead(item.avatar, ivHead);
                    ivHead.setObjTag(item);
                    ivHead.setOnClickListener(headClick);
                    tvName.setText(item.realname);
                    tvZan.setSelected(item.praised);
                    tvZan.setOnClickListener(click);
                    tvZan.setTag(item);
                    tvText.setText(item.content);
                    // Mention spans are set only when the comment carries mentions.
                    if (item.callPeople != null && item.callPeople.size() > 0) {
                        tvText.setAtList(item.callPeople, item.content);
                        tvText.setClickSpanIml(atClick);
                    }

                    tvTextDel.setText(item.content);
                    // A status of 0 shows only the alternate text view and hides the normal text,
                    // the delete icon and the like label.
                    if (item.status == 0) {
                        tvTextDel.setVisibility(View.VISIBLE);
                        tvText.setVisibility(View.GONE);
                        ivDel.setVisibility(View.GONE);
                        tvZan.setVisibility(View.GONE);
                    } else {
                        tvTextDel.setVisibility(View.GONE);
                        tvText.setVisibility(View.VISIBLE);
                        tvZan.setVisibility(View.VISIBLE);
                    }
                    ViewDataHelp.setTextTime(item.createTime, tvTime);
                    TextView tvPlCountClick = help.getView(R.id.item_pl_tv_plcount_click);
                    // Hidden first so a recycled row does not keep an earlier comment's label.
                    // Example: commentCount 3 shows "共3条回复".
                    tvPlCountClick.setVisibility(View.GONE);
                    tvPlCountClick.setTag(item);
                    tvPlCountClick.setOnClickListener(plClick);
                    tvText.setTag(item);
                    tvText.setOnClickListener(itemClick);
                    if(item.commentCount>0){
                        tvPlCountClick.setVisibility(View.VISIBLE);
                        tvPlCountClick.setText("共"+item.commentCount+"条回复");
                    }
                }
            };
        }
    }

    /**
     * Opens chat selection and sends the post as a message to the chosen chats; the toast appears
     * before the send call.
     */
    public void zhuanfa() {
        ChatModuleHelp.getInstance().openSelectChat(mActivity, new UserSelectListener() {
            @Override
            public void select(ArrayList<CharBaseSelectMode> selectList) {
                LogUtil.showToast("已转发");
                ChatModuleHelp.getInstance().sendDongtaiMsg(selectList, shouYeTuijianData);
            }
        });
    }

    /**
     * Favorite toggle with the same pattern as the like toggles: local count and flag change first
     * with a floor of 0, the local state is recorded, a background request follows, and the bar is
     * updated at once.
     */
    public void shoucang() {
        if (shouYeTuijianData != null) {
            if (shouYeTuijianData.favorited) {
                shouYeTuijianData.favorited = false;
                if (shouYeTuijianData.favoriteCount > 0) {
                    shouYeTuijianData.favoriteCount--;
                }
            } else {
                shouYeTuijianData.favoriteCount++;
                shouYeTuijianData.favorited = true;
            }
            ZixunService.changeShoucang(zixunId, shouYeTuijianData.favorited);
            BackgroundThreadUtil.execute(() -> {
                ZixunService.sendShoucangZixun(zixunId);
            });
            ivShoucang.setSelected(shouYeTuijianData.favorited);
            ivShoucang.setText("" + shouYeTuijianData.favoriteCount);
        }
    }


    /**
     * Toggles the post like and keeps the avatar row in step. Unliking removes the user's avatar.
     * Liking moves it to the front, and the remove-then-insert avoids a duplicate: for example [a,
     * me, b] becomes [me, a, b]. A missing list is created with just the user's avatar.
     */
    public void zan() {
        if (shouYeTuijianData != null) {
            String myHead = LoginUserData.getAccountInfo().avatar;
            if (shouYeTuijianData.praised) {
                shouYeTuijianData.praised = false;
                if (shouYeTuijianData.praiseCount > 0) {
                    shouYeTuijianData.praiseCount--;
                }
                if (shouYeTuijianData.praiseAvatars != null) {
                    shouYeTuijianData.praiseAvatars.remove(myHead);
                }
            } else {
                if (shouYeTuijianData.praiseAvatars == null) {
                    shouYeTuijianData.praiseAvatars = new ArrayList<>();
                    shouYeTuijianData.praiseAvatars.add(myHead);
                } else {
                    shouYeTuijianData.praiseAvatars.remove(myHead);
                    shouYeTuijianData.praiseAvatars.add(0, myHead);
                }
                shouYeTuijianData.praised = true;
                shouYeTuijianData.praiseCount++;
            }
            ZixunService.changeZanZixun(shouYeTuijianData.topicId, shouYeTuijianData.praised);
            BackgroundThreadUtil.execute(() -> {
                ZixunService.sendDianzanZixun(zixunId);
            });

            itemTopHolder.setDianzan(shouYeTuijianData.praiseAvatars, zixunId);
            ivZan.setSelected(shouYeTuijianData.praised);
            ivZan.setText("" + shouYeTuijianData.praiseCount);
        }
    }


    /**
     * A sent comment triggers Msg_send_success. The close message lowers the open counter of the
     * other registered screens.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSend) {
            HandlerUtil.sendRequest("Msg_send_success");
        }
        HandlerUtil.sendRequest(Msg_zixunbase_close);
        if (baseZixunInfo != null) {
            baseZixunInfo.onDestroy();
        }
    }

    private String goPlId;
    String[] jubaoMenuItems = null;

    /**
     * Same as the fromPinlun overload, but it passes a comment id to scroll to after the first
     * page.
     */
    public static void open(Context context, ShouYeTuijian info, String plId) {

        Intent intent = new Intent(context, DongtaiBaseAct.class);
        String key = "zixun_info_" + System.currentTimeMillis();
        intent.putExtra("key", key);

        intent.putExtra("plid", plId);
        MemCacheUtil.putData(key, info);
        context.startActivity(intent);
    }

    /**
     * No cached object: the screen must fetch everything by id, and type picks the header before
     * loading.
     */
    public static void open(Context context, String topicId, int type, String commentId) {
        Intent intent = new Intent(context, DongtaiBaseAct.class);
        intent.putExtra("tid", topicId);
        intent.putExtra("type", type);
        intent.putExtra("cid", commentId);
        context.startActivity(intent);
    }

    /**
     * The last comment's createTime is the cursor for the next page. listPinlun must not be empty,
     * since get(-1) throws IndexOutOfBoundsException.
     */
    public void loadMore() {
        loadPinglun(listPinlun.get(listPinlun.size() - 1).createTime);
    }

    private int zixunType = 0;

    /**
     * Comment input is enabled only when the post's comment flag is 1; otherwise it is disabled
     * with a notice hint. flush decides whether the rows are rebuilt as well.
     */
    public void setViewData(boolean flush) {
        if (shouYeTuijianData != null) {
            if (shouYeTuijianData.comment == 1) {
                tvPinglunSendClick.setEnabled(true);
                tvPinglunSendClick.setHint("发表评论");
            } else {
                tvPinglunSendClick.setEnabled(false);
                tvPinglunSendClick.setHint("当前已禁用评论");
            }
            ivShoucang.setSelected(shouYeTuijianData.favorited);
            ivZan.setSelected(shouYeTuijianData.praised);
            vBottomLayout.setVisibility(View.VISIBLE);
            itemTopHolder.showNoPinglun(shouYeTuijianData.commentCount);
            if (tvGuanzhu != null) {
                tvGuanzhu.setText((shouYeTuijianData.followed ? "已关注" : "关注"));
                tvGuanzhu.setSelected(shouYeTuijianData.followed);
            }
        }
        if (flush) {
            flushAdapterList();
        }

    }

    ShouYeTuijian fromData = null;

    private boolean isSend = false;

    @Override
    public void onPause() {
        super.onPause();
        if (baseZixunInfo != null) {
            baseZixunInfo.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseZixunInfo != null) {
            baseZixunInfo.onResume();
        }
        if (dongtaiShareHelp != null) {
            dongtaiShareHelp.onResume();
        }
        // Re-syncs rows and the empty-comment count after returning from other screens.
        flushAdapter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (baseZixunInfo != null) {
            baseZixunInfo.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the reply popup, then gives the header helper a chance to handle it,
        // and only then leaves the screen.
        if (!dongtaiPinglunChildView.onBackPress()) {
            if (baseZixunInfo == null || !baseZixunInfo.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 40411 refreshes the send dialog's mention data.
        if (resultCode == RESULT_OK && requestCode == 40411) {
            bottomZixunSendDialog.flushAtData();
        }
    }

    @Override
    public void setStatusBarBackgroup(View view) {
        super.setStatusBarBackgroup(view);
    }

    /**
     * Expects the view's tag to be the comment id String. The deletion request is made only when
     * the confirm dialog reports type 3.
     */
    private final View.OnClickListener delPlClick = new OnClickDelayed() {
        @Override
        public void click(View view) {
            String pId = (String) view.getTag();
            if (pId == null) {
                return;
            }
            MessageDialogUtil.showMessageCenter(mActivity, "是否删除当前评论", "取消", "删除", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int type) {
                    if (type == 3) {
                        DongTaiHelp.delPinglun(pId);
                    }
                }
            });
        }
    };
    BottomSelectDialog jubaoDialog;

    /**
     * Static helpers let the menu subclass and PlHolder reach these private methods.
     */
    public static void delFromMenu(DongtaiBaseAct act) {
        act.showDel();
    }

    public static void jubaoFromMenu(DongtaiBaseAct act) {
        act.showJubaoDialog();
    }

    public static void showMenuFrom(DongtaiBaseAct act) {
        act.showMenuDialog();
    }

    public static void showPlSendFrom(DongtaiBaseAct act, ShouYePinglun pinlun) {
        act.showPlSend(pinlun);
    }

    /**
     * After confirmation the delete runs in the background, msg_data_noexist is broadcast and the
     * screen finishes, without waiting for the server's answer.
     */
    private void showDel() {
        MessageDialogUtil.showMessage(mActivity, "删除动态", "删除后该动态不可恢复,同时所有评论都将被删除", "取消", "删除", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int type) {
                if (type == 3) {
                    BackgroundThreadUtil.execute(() -> {
                        ZixunService.delZixun(shouYeTuijianData.topicId);
                    });
                    HandlerUtil.sendRequestData("msg_data_noexist", shouYeTuijianData.topicId);
                    finish();
                }
            }
        });
    }

    /**
     * The dialog and its items are built once per screen: template reasons plus a trailing "其它".
     * Example: 3 templates give 4 items, with index 3 being "其它". Choosing "其它" opens the report
     * screen with an empty reason.
     */
    private void showJubaoDialog() {
        if (jubaoDialog == null) {
            ArrayList<String> opts = UserService.getJubaoTemplate(mActivity);
            jubaoMenuItems = new String[opts.size() + 1];
            int index = 0;
            for (String temp : opts) {
                jubaoMenuItems[index] = temp;
                index++;
            }
            jubaoMenuItems[jubaoMenuItems.length - 1] = "其它";
            jubaoDialog = new BottomSelectDialog(mActivity, new BottomSelectDialog.OnItemSelect() {
                @Override
                public void select(int position) {
                    String reason = jubaoMenuItems[position];
                    if (reason.equals("其它")) {
                        reason = "";
                    }
                    SettingJubaoAct.open(mActivity, zixunId, "0", reason);
                }
            });
            jubaoDialog.setTitle("举报");
        }
        jubaoDialog.showDialog(jubaoMenuItems, mActivity.newRootView);
    }

    public static View.OnClickListener getDelPlClick(DongtaiBaseAct act) {
        return act.delPlClick;
    }

    /**
     * Null for a top-level comment, and set to the comment being replied to. sendPl reads it on a
     * background thread.
     */
    private ShouYePinglun pinlunChildSelect;
    /**
     * Comment fetched from the "cid" extra, pinned directly below the header row and highlighted.
     */
    private ShouYePinglun noticeFromPinlun;

    /**
     * Top-level comment dialog: clears any reply target and enables @ mentions. It keeps the
     * current input text, unlike the reply variant.
     */
    private void showPlSend() {
        goPinlunTop();
        if (bottomZixunSendDialog == null) {
            bottomZixunSendDialog = new BottomZixunSendDialog(mActivity, view -> {
                sendPl();
            }, "评论");
        }
        pinlunChildSelect = null;
        bottomZixunSendDialog.setCanceledOnTouchOutside(false);
        bottomZixunSendDialog.show();
        bottomZixunSendDialog.showAt();
        bottomZixunSendDialog.setHint("评论");
    }


    /**
     * Reply dialog: mentions are hidden, the hint names the author being replied to, and the input
     * is cleared on each open.
     */
    private void showPlSend(ShouYePinglun pinlun) {
        goPinlunTop();
        if (bottomZixunSendDialog == null) {
            bottomZixunSendDialog = new BottomZixunSendDialog(mActivity, view -> {
                sendPl();
            }, "评论");
        }
        bottomZixunSendDialog.setCanceledOnTouchOutside(false);
        bottomZixunSendDialog.show();
        bottomZixunSendDialog.hideAt();
        pinlunChildSelect = pinlun;
        if (pinlunChildSelect != null) {
            bottomZixunSendDialog.setHint("回复 " + pinlunChildSelect.realname);
        } else {
            bottomZixunSendDialog.setHint("回复");
        }
        bottomZixunSendDialog.clearInput();
    }


    /**
     * The delete entry is reset on every open and shown only when a logged-in user owns the post.
     */
    private void showMenuDialog() {
        buttonWenzhangMenuDialog.setDel(false);
        if (LoginUserData.isLogin(mActivity, false)) {
            if (shouYeTuijianData != null && shouYeTuijianData.userid != null) {
                if (shouYeTuijianData.userid.equals(LoginUserData.getLoginUUID(mActivity))) {
                    buttonWenzhangMenuDialog.setDel(true);
                }
            }
        }
        buttonWenzhangMenuDialog.show(mActivity.newRootView);
    }

    /**
     * Builds the reply line once and caches it on the item, and overwrites the item's commentid
     * with childId. The highlighted reply name starts after the author name plus the two
     * characters of "回复". Example: realname "Ann" (3) and replyName "Bo" (2) colour characters 5
     * to 7.
     */
    private void setChildText(ShouYePinglunSec item, TextView textView, String childId) {
        item.commentid = childId;
        if (item.mySpan == null) {
            item.mySpan = new SpannableStringBuilder();
            if (item.realname != null) {
                item.mySpan.append(item.realname);
                item.mySpan.setSpan(new ForegroundColorSpan(spancolor), 0, item.realname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.replyName != null) {
                item.mySpan.append("回复").append(item.replyName);
                item.mySpan.setSpan(colorSpan, item.realname.length() + 2, item.realname.length() + 2 + item.replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            item.mySpan.append(":").append(item.content);
        }
        textView.setText(item.mySpan);
        textView.setVisibility(View.VISIBLE);
    }

    SpannableStringBuilder huifuTransSpan;
    /**
     * One span instance is shared by every reply line that setChildText builds.
     */
    private final ForegroundColorSpan colorSpan = new ForegroundColorSpan(spancolor);
    private final ForegroundColorSpan transSpan = new ForegroundColorSpan(Color.TRANSPARENT);
}
