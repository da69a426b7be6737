/*
 * Shows one feed post's detail page: the post body, a paged comment list, and bottom actions for
 * like, favourite, forward and commenting. A page is opened either with a ShouYeTuijian parked in
 * MemCacheUtil under a timestamped key or with a bare post id, type and optional comment id.
 * onCreate picks the video or text header from the type, then calls loadData, which fetches the
 * post on a background thread and on success chains into the first comment page. List changes go
 * through flushAdapterList, which rebuilds listAdapter from shouYeTuijianData, noticeFromPinlun
 * and listPinlun in a fixed row order before refreshing the RecyclerView. Pages also coordinate
 * through HandlerUtil messages: open and close broadcasts cap how many detail pages stay stacked,
 * and a delete message removes a comment from the lists of pages that receive it.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.my.widget.RoundImageView;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.myview.MyAtTextView;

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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.SelectChatAct;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageContentTopicQa;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopic;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicAns;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicQa;
import com.lanrazo.new_pedicure.dialog.BottomSelectDialog;
import com.lanrazo.new_pedicure.dialog.BottomZixunSendDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.BaseZixunMode;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYePinglunSec;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.ZixunService;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.MessageContent;

public class ZixunBaseAct extends BaseAct {
    /**
     * Broadcast names shared by all instances. Each page sends the open name in onCreate and the
     * close name in onDestroy, and listens to both to keep its openCount.
     */
    private static final String Msg_zixunbase_close = "Msg_zixunbase_close";
    private static final String Msg_zixunbase_open = "Msg_zixunbase_open";
    /**
     * Once this many detail pages have been opened after this one without being closed, this page
     * finishes itself; see the open callback in onCreate.
     */
    private static final int maxOpenCount = 5;

    /**
     * The post object travels through MemCacheUtil rather than the Intent, and the key includes
     * the current time in milliseconds so successive opens normally get distinct keys. With plAt
     * true, the first comment-page response scrolls the list to the comment header.
     */
    public static void open(Context context, ShouYeTuijian shouYeTuijian, boolean plAt) {
        Intent intent = new Intent(context, ZixunBaseAct.class);
        String k = "zixun_info_" + System.currentTimeMillis();
        intent.putExtra("key", k);
        intent.putExtra("fromPinlun", plAt);//从评论过来，就显示第一条评论数据
        MemCacheUtil.putData(k, shouYeTuijian);

        context.startActivity(intent);
    }

    // goto_plid 需要跳到哪个评论位置
    public static void open(Context context, ShouYeTuijian shouYeTuijian, String goto_plid) {
        // goto_plid is stored as "plid". After the first comment page arrives, loadPinglun(long)
        // scrolls to the comment with this id, or to row 1 if that id is not on the first page.
        Intent intent = new Intent(context, ZixunBaseAct.class);
        String k = "zixun_info_" + System.currentTimeMillis();
        intent.putExtra("key", k);
        intent.putExtra("plid", goto_plid);
        MemCacheUtil.putData(k, shouYeTuijian);

        context.startActivity(intent);
    }

    /**
     * Opens by id only, so onCreate must fetch everything. A type of 1 selects the video header,
     * and a non-null cid makes onCreate also fetch that single comment and pin it, highlighted,
     * above the list.
     */
    public static void open(Context context, String tid, int type, String cid) {
        Intent intent = new Intent(context, ZixunBaseAct.class);
        intent.putExtra("tid", tid);
        intent.putExtra("type", type);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    /**
     * Set from the intent's tid or from fromData.topicId; used for post-level server calls,
     * comment paging and the report page.
     */
    protected String zixunId = null;
    /**
     * When set, onCreate calls loadPinglun() to fetch this one comment and pin it right after the
     * comment header.
     */
    protected String commentid = null;//不为null 查看但评论，
    ShouYeTuijian fromData = null;
    /**
     * Header helper chosen by zixunType. It is also passed as a row delegate and receives the
     * pause, resume, configuration, back and destroy callbacks.
     */
    BaseZixunInfo baseZixunInfo;
    String[] jubaoMenuItems = null;
    View loadView;
    /**
     * Backing list handed to helpRecyclerView. It holds mixed row objects (the post, marker
     * strings and ShouYePinglun) and is rebuilt by flushAdapterList and trimmed by the delete
     * callback.
     */
    ArrayList<Object> listAdapter;
    /**
     * Top-level comments loaded page by page; the last element's createTime is the cursor for the
     * next page.
     */
    ArrayList<ShouYePinglun> listPinlun;
    public HelpRecyclerView helpRecyclerView;
    ItemTopHolder itemTopHolder;
    View vBottomLayout, layoutIco, layoutTuwen;
    TextView layoutTuwenTitle;
    /**
     * Post loaded by loadData. Most handlers check it for null because clicks can arrive before
     * the fetch returns.
     */
    ShouYeTuijian shouYeTuijianData;
    View ivRightMore;
    TextView tvPinglunSendClick, ivZan, ivShoucang, tvZhuanfa;
    BottomZixunSendDialog bottomZixunSendDialog;
    ViewDataHelp<ShouYePinglun> viewDataHelp;
    BottomSelectDialog jubaoDialog;
    ZixunPinglunChildView zixunPinglunChildView;
    ZixunShareHelp zixunShareHelp;
    public HelpTitleView helpTitleView;
    ButtonWenzhangMenuDialog buttonWenzhangMenuDialog;
    /**
     * A single space carrying the transparent span. transSpan is a field initialised at
     * construction, so it already exists when onCreate builds this.
     */
    SpannableStringBuilder huifuTransSpan;
    public static final int spancolor = Color.parseColor("#5283FF");

    private int zixunType = 0;
    /**
     * Counts detail pages opened after this one and not yet closed. It is changed only by the two
     * HandlerUtil callbacks registered in onCreate.
     */
    private int openCount = 0;
    View layoutError;
    TextView tvError;

    //顶部可关闭 高度
    private float videoScrollHeight = 0;
    /**
     * videoScrollHeight and videoTitleHeight are the scroll offsets at which the video-mode title
     * is shown and hidden again. While videoScrollHeight is 0, onScrolled skips the video branch
     * and uses the text-mode branch if layoutTuwen exists.
     */
    private float videoTitleHeight = 1;

    /**
     * Like toggle for a single comment, bound to each row's like counter. The count and flag
     * change locally first, ZixunService.changeZanPinglun is given the new flag, and only the
     * network call runs in the background. Example: praised true with count 3 becomes false with
     * 2; a count already at 0 stays at 0.
     */
    private View.OnClickListener zanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            if (o != null) {
                ShouYePinglun data = (ShouYePinglun) o;
                if (data.praised) {
                    if (data.praiseCount > 0)
                        data.praiseCount--;
                    data.praised = false;
                } else {
                    data.praiseCount++;
                    data.praised = true;
                }
                ZixunService.changeZanPinglun(data.commentid, data.praised);
                BackgroundThreadUtil.execute(() -> {
                    ZixunService.sendDianzanPinglun(data.commentid);
                });
                // Only TextView targets get their text rewritten. The view tag must be the
                // ShouYePinglun set during PlHolder's binding.
                if (v instanceof TextView) {
                    v.setSelected(data.praised);
                    ((TextView) v).setText(data.praiseCount + "");
                }
            }
        }
    };
    /**
     * True while the request in flight is a load-more page; it decides on the UI thread whether
     * setList replaces or extends listPinlun.
     */
    private boolean isLoadMore = false;
    /**
     * Set after any successful comment send, so onDestroy broadcasts Msg_send_success.
     */
    private boolean isSend = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zixun);
        findViewById(R.id.act_rootview).setBackgroundColor(getResources().getColor(R.color.white_sec));
        // The open broadcast goes out before this page registers its own open callback further
        // down.
        HandlerUtil.sendRequest(Msg_zixunbase_open);
        // One-shot flag, cleared by loadPinglun(long) after its first scroll to the comment
        // header.
        fromPinlun = getIntent().getBooleanExtra("fromPinlun", false);
        loadView = findViewById(R.id.act_zixun_loadlayout);

        listAdapter = new ArrayList<>();
        listPinlun = new ArrayList<>();

        vBottomLayout = findViewById(R.id.zixun_bottom_layout);
        vBottomLayout.setVisibility(View.GONE);
        tvPinglunSendClick = findViewById(R.id.zixun_et_input);
        ivZan = findViewById(R.id.zixun_iv_zan);
        ivShoucang = findViewById(R.id.zixun_iv_shoucang);
        tvZhuanfa = findViewById(R.id.zixun_iv_zhuanfa);
        layoutIco = findViewById(R.id.zixun_v_bottom);

        ivZan.setOnClickListener(clickDelayed);
        ivShoucang.setOnClickListener(clickDelayed);
        tvZhuanfa.setOnClickListener(clickDelayed);

        tvPinglunSendClick.setOnClickListener(v -> {
            if (CommonDataUtil.isLogin(mActivity, true)) {
                showPlSend();
            }
        });
        viewDataHelp = new ViewDataHelp<>();
        // The cached object is preferred. When the key is absent or getData yields null, the id
        // extras are used instead; with no tid either, the page has nothing to load and closes.
        String key = getIntent().getStringExtra("key");
        if (key != null) {
            fromData = (ShouYeTuijian) MemCacheUtil.getData(key);
        }
        if (fromData == null) {
            String tid = getIntent().getStringExtra("tid");
            zixunType = getIntent().getIntExtra("type", 0);
            commentid = getIntent().getStringExtra("cid");
            if (tid != null) {
                zixunId = tid;
            } else {
                LogUtil.showToast("内容为空");
                mActivity.finish();
                // Returning here stops onCreate before the views below are wired.
                return;
            }
        } else {
            zixunId = fromData.topicId;
            zixunType = fromData.type;
        }
        goPlId = getIntent().getStringExtra("plid");

        View.OnClickListener clickListener = v -> {
            showMenuDialog();
        };
        // Type 1 inflates the video header into stub_title and uses ZixunInfoVideoHelp. Any other
        // type inflates the text header, creates helpTitleView, and keeps layoutTuwen for the
        // scroll handling in getHelpRecyclerView. helpTitleView therefore stays null in video
        // mode.
        if (zixunType == 1) {
            baseZixunInfo = new ZixunInfoVideoHelp(mActivity);
            ViewStub viewStub = findViewById(R.id.stub_title);
            viewStub.setLayoutResource(R.layout.view_zixun_video);
            viewStub.inflate();
            View back = findViewById(R.id.head_video_back);
            back.setOnClickListener(v -> {
                mActivity.onBackPressed();
            });
            setStatusBarColor(mActivity, "#111111");
        } else {
            setBlackStateFont(mActivity);
            setStatusBarColor(mActivity, R.color.white_sec);
            baseZixunInfo = new ZixunInfoTuwenSysHelp(mActivity);
            ViewStub viewStub = findViewById(R.id.stub_title);
            viewStub.setLayoutResource(R.layout.act_title_zixun_tuwen);
            viewStub.inflate();

            helpTitleView = new HelpTitleView(mActivity);
            helpTitleView.setTitle("");
            helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
                mActivity.onBackPressed();
            });

            layoutTuwen = findViewById(R.id.zixun_title_layout);
            layoutTuwenTitle = findViewById(R.id.zixun_title_tv_title);
        }

        layoutError = findViewById(R.id._layout_error);
        tvError = findViewById(R.id._layout_error_tv);
        // Tapping the error panel, which loadData shows for a non-success bizcode, closes the
        // page.
        layoutError.setOnClickListener(v -> {
            finish();
        });

        ivRightMore = findViewById(R.id.zixun_iv_more);
        ivRightMore.setOnClickListener(this.clickDelayed);

        zixunShareHelp = new ZixunShareHelp(mActivity, mActivity.newRootView);

        helpRecyclerView = getHelpRecyclerView();
        helpRecyclerView.initView(mActivity);
        itemTopHolder = new ItemTopHolder();

        // Row delegates are registered in the order given. PlHolder receives zanClick, so each
        // comment row's like button toggles that comment.
        helpRecyclerView.setAdataer(listAdapter, baseZixunInfo, new ItemNullAdapter(), new ItemBottomHolder(),
                itemTopHolder, new ItemTuijianShopHelp(mActivity), new PlHolder(this, zanClick), new ItemTypeHolder());

        // loadData and loadPinglun() run in parallel. Whichever finishes second rebuilds the rows
        // with both the post and the pinned comment present.
        loadData(zixunId);
        if (StringUtil.notNull(this.commentid)) {
            loadPinglun();
        }

        // Example: with openCount at 0, opening five more detail pages raises it to 5 and this
        // page finishes. Closing one of them in between lowers it by one.
        HandlerUtil.regCallback(handlerMsgKey, Msg_zixunbase_open, () -> {
            openCount++; //点击数据过大 关闭本页面
            if (openCount >= maxOpenCount) {
                finish();
            }
        });
        HandlerUtil.regCallback(handlerMsgKey, Msg_zixunbase_close, () -> openCount--);
        huifuTransSpan = new SpannableStringBuilder(" ");
        huifuTransSpan.setSpan(transSpan, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Handles a comment-deletion broadcast. The id is read from MemCacheUtil, and every
        // matching row is removed from both lists. The pinned notice comment is cleared if it was
        // among them, and commentCount drops by the number removed, clamped at 0. If no row
        // matches, the count is left unchanged.
        HandlerUtil.regCallback(handlerMsgKey, "msg_del_pinglun_id", () -> {
            String id = (String) MemCacheUtil.getData("msg_del_pinglun_id");
            if (null != id) {
                ArrayList list = new ArrayList();
                for (Object o : listAdapter) {
                    if (o instanceof ShouYePinglun) {
                        ShouYePinglun p = (ShouYePinglun) o;
                        if (id.equals(p.commentid)) {
                            list.add(p);
                        }
                    }
                }
                listAdapter.removeAll(list);
                listPinlun.removeAll(list);
                if (list.contains(noticeFromPinlun)) {
                    noticeFromPinlun = null;
                }
                shouYeTuijianData.commentCount = shouYeTuijianData.commentCount - list.size();
                if (shouYeTuijianData.commentCount < 0) {
                    shouYeTuijianData.commentCount = 0;
                }
                helpRecyclerView.notifyDataSetChanged();
            }
        });

        // Menu actions: share runs only once the post has loaded, report opens the reason list,
        // and delete asks for confirmation first.
        buttonWenzhangMenuDialog = new ButtonWenzhangMenuDialog(mActivity) {
            @Override
            public void goShare() {
                if (null != shouYeTuijianData) {
                    zixunShareHelp.showDialog(shouYeTuijianData);
                }
            }

            @Override
            public void goJubao() {
                showJubaoDialog();
            }

            @Override
            public void goDel() {
                showDel();
            }
        };

        // After a reply is sent from the child view, the whole list is refreshed so the rows
        // redraw.
        zixunPinglunChildView = new ZixunPinglunChildView(this) {
            @Override
            protected void sendSuccess() {
                helpRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded to the header helper, which is null only if onCreate returned early.
        if (baseZixunInfo != null) {
            baseZixunInfo.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close broadcast lets other pages that registered the callback lower their openCount.
        if (this.isSend) {
            HandlerUtil.sendRequest("Msg_send_success");
        }
        HandlerUtil.sendRequest(Msg_zixunbase_close);
        if (baseZixunInfo != null) {
            baseZixunInfo.onDestroy();
        }
    }

    @Override
    public void setStatusBarBackgroup(View view) {
        super.setStatusBarBackgroup(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseZixunInfo != null) {
            baseZixunInfo.onPause();
        }
    }

    @Override
    public boolean isExitCheck() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != baseZixunInfo) {
            baseZixunInfo.onResume();
        }
        // On every resume the rows are refreshed, and the list scrolls back to the pinned notice
        // comment if there is one.
        flushAdapter();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed first by the reply child view, then by the header helper, and only then
        // closes the page.
        if (zixunPinglunChildView.onBackPress()) {
            return;
        }
        if (baseZixunInfo != null && baseZixunInfo.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Adapter delegate for ShouYePinglun rows. Its click listeners are shared by every row, and
     * tags are re-bound on each bind, so a recycled row acts on the comment it currently shows.
     */
    private class PlHolder extends BaseDelegationAdapter {

        ZixunBaseAct baseAct;
        View.OnClickListener click;
        View.OnClickListener itemClick;
        View.OnClickListener headClick;
        View.OnClickListener plClick;
        MyAtTextView.ClickSpanIml atClick = new MyAtTextView.ClickSpanIml() {
            @Override
            public void click(Object data) {
                if (null != data && data instanceof ShouYeSendPinlun.AtMode) {
                    ShouYeSendPinlun.AtMode atMode = (ShouYeSendPinlun.AtMode) data;
                    UserMainPageLoadAct.open(mActivity, atMode.userid);
                }
            }
        };

        public PlHolder(ZixunBaseAct baseAct, View.OnClickListener click) {
            this.baseAct = baseAct;
            this.click = click;
            // Tapping the row or the comment text opens the reply dialog aimed at that comment.
            itemClick = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    ShouYePinglun data = (ShouYePinglun) v.getTag();
                    if (data != null) {
                        showPlSend(data);
                    }
                }
            };
            // The avatar click reads the comment from the RoundImageView's object tag, not the
            // view tag.
            headClick = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    RoundImageView iv = (RoundImageView) v;
                    ShouYePinglun data = (ShouYePinglun) iv.getObjTag();
                    if (data != null) {
                        UserMainPageLoadAct.open(mActivity, data.userid);
                    }
                }
            };
            // The replies label opens the reply child view for that comment.
            plClick = new OnClickDelayed() {
                @Override
                public void click(View v) {
                    ShouYePinglun data = (ShouYePinglun) v.getTag();
                    if (data != null) {
                        zixunPinglunChildView.show(data);
                    }
                }
            };
        }

        @Override
        public boolean isForViewType(Object data, int position) {
            if (data instanceof ShouYePinglun) {
                return true;
            }
            return false;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            // Colours are resolved once per created holder and captured by the bind method.
            final int colorWhite = baseAct.getResources().getColor(R.color.white);
            final int colorTouming = baseAct.getResources().getColor(R.color.bg_app_alp22);
            return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_pinglun_wenzhang) {
                @Override
                public void onBindViewHolder(ViewHelp help, ShouYePinglun data, int position) {
                    View view_fs_item = help.getView(R.id.item_click);
                    // Rows opened from a notification get the translucent background. Every other
                    // row must be reset to white because holders are recycled.
                    if (data.user_from_notice) {
                        view_fs_item.setBackgroundColor(colorTouming); // 设置透明
                    } else {
                        view_fs_item.setBackgroundColor(colorWhite); // 重设正常的背景色
                    }
                    RoundImageView itemIv = (RoundImageView) help.getView(R.id.item_pl_iv_head);
                    TextView itemTvName = (TextView) help.getView(R.id.item_pl_tv_name);
                    TextView itemIvZan = (TextView) help.getView(R.id.item_pl_iv_zan);
                    MyAtTextView itemTvText = (MyAtTextView) help.getView(R.id.item_pl_tv_text);
                    TextView item_pl_tv_text_del = (TextView) help.getView(R.id.item_pl_tv_text_del);
                    TextView itemTvTime = (TextView) help.getView(R.id.item_pl_tv_time);
                    TextView tvPlCount = (TextView) help.getView(R.id.item_pl_tv_plcount);
                    View del = help.getView(R.id.item_pl_iv_del);

                    DongTaiHelp.setDelView(del, data.userid, data.commentid, delPlClick);
                    // Zero likes shows an empty label instead of "0".
                    if (data.praiseCount > 0) {
                        itemIvZan.setText(data.praiseCount + "");
                    } else {
                        itemIvZan.setText("");
                    }
                    view_fs_item.setTag(data);
                    view_fs_item.setOnClickListener(itemClick);

                    CommModuleHelp.showHead(data.avatar, itemIv);
                    itemIv.setObjTag(data);
                    itemIv.setOnClickListener(headClick);

                    itemTvName.setText(data.realname);
                    itemIvZan.setSelected(data.praised);
                    itemIvZan.setOnClickListener(click);
                    itemIvZan.setTag(data);

                    itemTvText.setText(data.content);
                    // Mentions are marked only when callPeople is non-empty; otherwise the plain
                    // content set above stays.
                    if (data.callPeople != null && data.callPeople.size() > 0) {
                        itemTvText.setAtList(data.callPeople, data.content);
                        itemTvText.setClickSpanIml(atClick);
                    }
                    item_pl_tv_text_del.setText(data.content);
                    // Status 0 shows the alternative text view and hides the like and delete
                    // controls. Any other status shows the normal text and the like button, and
                    // leaves the delete control as DongTaiHelp.setDelView set it.
                    if (data.status == 0) {
                        item_pl_tv_text_del.setVisibility(View.VISIBLE);
                        itemTvText.setVisibility(View.GONE);

                        del.setVisibility(View.GONE);
                        itemIvZan.setVisibility(View.GONE);
                    } else {
                        item_pl_tv_text_del.setVisibility(View.GONE);
                        itemTvText.setVisibility(View.VISIBLE);
                        itemIvZan.setVisibility(View.VISIBLE);
                    }
                    ViewDataHelp.setTextTime(data.createTime, itemTvTime);

                    TextView tvPlCountClick = (TextView) help.getView(R.id.item_pl_tv_plcount_click);
                    // The replies label is hidden first and shown again only for a positive
                    // commentCount, so 4 becomes "共4条回复". Resetting it matters for recycled rows.
                    tvPlCountClick.setVisibility(View.GONE);
                    tvPlCountClick.setTag(data);

                    tvPlCountClick.setOnClickListener(plClick);
                    itemTvText.setTag(data);
                    itemTvText.setOnClickListener(itemClick);
                    if (data.commentCount > 0) {
                        tvPlCountClick.setVisibility(View.VISIBLE);
                        tvPlCountClick.setText("共" + data.commentCount + "条回复");
                    }
                }
            };
        }
    }

    /**
     * Delete is offered only when the user is logged in and owns the post. The flag is reset to
     * false on every call because the dialog is reused.
     */
    private void showMenuDialog() {
        buttonWenzhangMenuDialog.setDel(false);
        if (CommonDataUtil.isLogin(mActivity, false) && shouYeTuijianData != null && shouYeTuijianData.userid.equals(CommonDataUtil.getLoginUUID(mActivity))) {
            buttonWenzhangMenuDialog.setDel(true);
        }
        buttonWenzhangMenuDialog.show(mActivity.newRootView);
    }

    /**
     * On confirm, the delete runs in the background, while msg_data_noexist with the topic id is
     * broadcast and the page closes without waiting for the server. Position 3 is the choice
     * treated as delete.
     */
    private void showDel() {
        MessageDialogUtil.showMessage(mActivity, "删除动态", "删除后该动态不可恢复,同时所有评论都将被删除", "取消", "删除", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dlg, int position) {
                if (position == 3) {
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
     * Built once, from the UserService.getJubaoTemplate reasons plus a final "其它" entry. Example:
     * three template reasons give a four-item array whose index 3 is "其它".
     */
    private void showJubaoDialog() {
        if (jubaoDialog == null) {
            ArrayList<String> list = UserService.getJubaoTemplate(mActivity);
            jubaoMenuItems = new String[list.size() + 1];
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                jubaoMenuItems[i] = list.get(i);
            }
            jubaoMenuItems[listSize] = "其它";
            jubaoDialog = new BottomSelectDialog(mActivity, new BottomSelectDialog.OnItemSelect() {
                @Override
                public void select(int position) {
                    String item = jubaoMenuItems[position];
                    // Choosing "其它" passes an empty reason to SettingJubaoAct.
                    if (item.equals("其它")) {
                        item = "";
                    }
                    SettingJubaoAct.open(mActivity, zixunId, "0", item);
                }
            });
            jubaoDialog.setTitle("举报");
        }
        jubaoDialog.showDialog(jubaoMenuItems, mActivity.newRootView);
    }

    /**
     * Runs only for non-video posts and requires shouYeTuijianData to be loaded.
     */
    private void setHeadViewData() {
        if (zixunType != 1) {//文字类型
            CommModuleHelp.showHead(shouYeTuijianData.avatar, (ImageView) findViewById(R.id.zixun_title_iv_head));
            ((TextView) findViewById(R.id.zixun_title_tv_name)).setText(shouYeTuijianData.realname);

            if (StringUtil.notNull(shouYeTuijianData.topicTitle)) {
                layoutTuwenTitle.setText(shouYeTuijianData.topicTitle);
            } else {
                // Falls back to "详情" when the post has no title.
                layoutTuwenTitle.setText("详情");
            }
            layoutTuwenTitle.setVisibility(View.VISIBLE);

            // tvGuanzhu is assigned only here, so in video mode it stays null and setViewData
            // skips the follow label.
            tvGuanzhu = findViewById(R.id.zixun_title_tv_guanzhu);
            // Hidden for the user's own post. For other posts, tapping requires login and hands
            // the toggle to ZixunTitleView.guanzhu.
            if (shouYeTuijianData.userid.equals(CommonDataUtil.getLoginUUID(mActivity))) {
                tvGuanzhu.setVisibility(View.GONE);
            }
            tvGuanzhu.setOnClickListener(v -> {
                if (!CommonDataUtil.isLogin(mActivity, true)) {
                    return;
                }
                ZixunTitleView.guanzhu(shouYeTuijianData, tvGuanzhu);
            });
        }
    }

    TextView tvGuanzhu;

    /**
     * Row order is fixed: post, null-item marker, comment header marker, pinned notice comment,
     * loaded comments, bottom marker. Example: a post, a pinned comment and two loaded comments
     * give seven rows, with the header marker at index 2.
     */
    private void flushAdapterList() {
        listAdapter.clear();
        if (shouYeTuijianData != null) {
            listAdapter.add(shouYeTuijianData);
        }
        listAdapter.add("ItemNullAdapter_ItemNullAdapter");
        listAdapter.add("dongtai_ItemTopHolder");
        if (noticeFromPinlun != null) {
            listAdapter.add(noticeFromPinlun);
            // The pinned comment is taken out of listPinlun so it is not shown twice when it also
            // arrives in a loaded page.
            if (listPinlun != null) {
                listPinlun.remove(noticeFromPinlun);
            }
        }
        if (listPinlun != null) {
            listAdapter.addAll(listPinlun);
        }
        listAdapter.add("dongtai_ItemBottomHolder");
        flushAdapter();
    }

    private boolean fromPinlun;

    /**
     * Scrolls to the comment header marker, which sits at index 2 when the post is present.
     */
    private void goPinlunTop() {
        if (shouYeTuijianData != null) {
            int pos1 = listAdapter.indexOf("dongtai_ItemTopHolder");
            helpRecyclerView.scrollToPos(pos1);
        }
    }

    // 顶部加载完成
    protected void setViewData(boolean isFlushAdapter) {
        if (shouYeTuijianData != null) {
            // 不能评论关闭输入框
            if (shouYeTuijianData.comment != 1) {
                // Any value other than 1 disables the input and swaps the hint.
                tvPinglunSendClick.setEnabled(false);
                tvPinglunSendClick.setHint("当前已禁用评论");
            } else {
                tvPinglunSendClick.setEnabled(true);
                tvPinglunSendClick.setHint("发表评论");
            }

            ivShoucang.setSelected(shouYeTuijianData.favorited);
            ivZan.setSelected(shouYeTuijianData.praised);
            vBottomLayout.setVisibility(View.VISIBLE);
            // Passes the comment count to the header row.
            itemTopHolder.showNoPinglun(shouYeTuijianData.commentCount);

            if (null != tvGuanzhu) {
                tvGuanzhu.setText(shouYeTuijianData.followed ? "已关注" : "关注");
                tvGuanzhu.setSelected(shouYeTuijianData.followed);
            }
        }
        // false refreshes only the fixed views; true also rebuilds the rows.
        if (isFlushAdapter) {
            flushAdapterList(); //更新列表
        }
    }

    private ShouYePinglun noticeFromPinlun; //通知未读回复

    // 加载详情
    protected void loadData(String tid) {
        // The fetch runs in the background, and all view work is posted back to the UI thread. A
        // non-null message from UserService.success is treated as failure, toasted, and closes the
        // page.
        loadView.setVisibility(View.VISIBLE);
        BackgroundThreadUtil.execute(() -> {
            BaseResponse pr = ZixunService.getShouyeZixun(tid);
            HandlerUtil.post(() -> {
                loadView.setVisibility(View.GONE);
                String msg = UserService.success(pr, "获取详情失败");
                if (msg != null) {
                    // indexOf(...) >= 0 matches when the keyword appears anywhere in the message.
                    // In that case other pages are told this content no
                    // longer exists.
                    if (msg.indexOf("删除") >= 0 || msg.indexOf("不存在") >= 0) {
                        HandlerUtil.sendRequestData("msg_data_noexist", tid);
                    }
                    LogUtil.showToast(msg);
                    mActivity.finish();
                    return;
                } else {
                    // A non-success bizcode keeps the page open, shows the error panel with
                    // bizmsg, and loads no comments.
                    if (((BaseZixunMode) pr.data).bizcode.equalsIgnoreCase("SUCCESS")) {
                        if (((BaseZixunMode) pr.data).topic != null) {
                            layoutError.setVisibility(View.GONE);
                            shouYeTuijianData = ((BaseZixunMode) pr.data).topic;
                            itemTopHolder.setDianzan(shouYeTuijianData.praiseAvatars, zixunId);
                        } else {
                            LogUtil.showToast("获取详情失败");
                            finish();
                            return;
                        }
                    } else {
                        //数据不存在 或者 需要 解锁
                        layoutError.setVisibility(View.VISIBLE);
                        tvError.setText(((BaseZixunMode) pr.data).bizmsg);
                        return;
                    }
                }
                // Reached only on success: the header, bottom bar and rows are filled, then the
                // first comment page is requested with cursor 0.
                setHeadViewData();                  // 更新顶部头像 标题
                setViewData(true);
                loadPinglun(0);
                loadTuijian();
            });
        });
    }

    /**
     * Fetches the single comment named by commentid. On success it is flagged user_from_notice so
     * PlHolder highlights it, stored as noticeFromPinlun, and placed right after the header by
     * flushAdapterList. A failure leaves the list unchanged.
     */
    protected void loadPinglun() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse pr = ZixunService.getPinglunInfo(commentid);
            String login_fail = UserService.success(pr, "-", true);
            if (login_fail == null) {
                HandlerUtil.post(() -> {
                    ((ShouYePinglun) pr.data).user_from_notice = true;
                    noticeFromPinlun = (ShouYePinglun) pr.data;
                    flushAdapterList(); //更新一次列表，显示评论一条数据
                });
            }
        });
    }

    /**
     * Refreshes without rebuilding. If a pinned comment exists, the list scrolls to it on every
     * call, including from onResume.
     */
    private void flushAdapter() {
        if (null != itemTopHolder && shouYeTuijianData != null) {
            itemTopHolder.showNoPinglun(shouYeTuijianData.commentCount);
        }

        if (null != helpRecyclerView) {
            helpRecyclerView.notifyDataSetChanged();
            if (noticeFromPinlun != null) {
                helpRecyclerView.scrollToPos(listAdapter.indexOf(noticeFromPinlun));
            }
        }
    }

    /**
     * startId 0 requests the first page, which replaces listPinlun. A positive startId is the
     * createTime cursor from loadMore and shows the load-more indicator.
     */
    protected void loadPinglun(long startId) {
        helpRecyclerView.isLoadData = true;
        if (startId > 0) {
            isLoadMore = true;
            helpRecyclerView.showLoadMore();
        } else {
            isLoadMore = false;
        }
        BackgroundThreadUtil.execute(
                () -> {
                    BaseResponse pr = ZixunService.getPinglunFirs(zixunId, startId > 0 ? String.valueOf(startId) : null);
                    // A null response or a non-zero errcode clears isLoadData and hides
                    // the loading indicator.
                    if (pr == null || pr.errcode != 0 || pr.data == null) {
                        HandlerUtil.post(() -> {
                            helpRecyclerView.isLoadData = false;
                            helpRecyclerView.hideLoad();
                        });
                    }
                    if (pr != null) {
                        if (pr.errcode == 0 && pr.data != null) {
                            //更新数据
                            HandlerUtil.post(() -> {
                                // !isLoadMore is true for the first page and false for later
                                // pages.
                                viewDataHelp.setList(listPinlun, (List) pr.data, !isLoadMore);
                                // A page of 20 or more enables further loading; a page of 12, for
                                // example, marks the end.
                                helpRecyclerView.canLoadMore = ((ArrayList) pr.data).size() >= 20;
                                helpRecyclerView.isLoadData = false;
                                helpRecyclerView.hideLoad();
                                // Only the first page triggers the jump to goPlId. The scroll
                                // waits 500 ms and looks up the index inside the delayed task,
                                // after flushAdapterList below has rebuilt listAdapter. If the id
                                // is not in the first page, it falls back to row 1.
                                if (startId <= 0 && goPlId != null && ((ArrayList) pr.data).size() > 0) {
                                    // 滚动到 指定评论位置.
                                    int pos1 = 1;// ,位置从0开始,0是 顶部详情
                                    ShouYePinglun goPl = null;
                                    for (int i = 0; i < listPinlun.size(); i++) {
                                        if (goPlId.equals(listPinlun.get(i).commentid)) {
                                            goPl = listPinlun.get(i);
                                            break;
                                        }
                                    }
                                    final int pos2 = pos1;
                                    final ShouYePinglun goPl2 = goPl;
                                    HandlerUtil.postDelayed(() -> {
                                        helpRecyclerView.scrollToPos(goPl2 != null ? listAdapter.indexOf(goPl2) : pos2);
                                    }, 500);

                                } else if (fromPinlun) {//点击评论
                                    // Cleared so only the first response scrolls to the comment
                                    // header.
                                    fromPinlun = false;
                                    HandlerUtil.postDelayed(() -> {
                                        goPinlunTop();
                                    }, 500);
                                }
                                flushAdapterList();
                            });
                        }
                    }
                }
        );
    }


    ///上拉加载更多
    protected void loadMore() {
        // listPinlun must be non-empty here. The last comment's createTime becomes the cursor for
        // the next page.
        long startId = listPinlun.get(listPinlun.size() - 1).createTime;
        loadPinglun(startId);
    }


    private void loadTuijian() {
    }

    /**
     * Example: count 3, not praised, becomes praised with 4 and the user's avatar first; tapping
     * again gives 3 with the avatar removed. Removing before inserting at index 0 keeps a single
     * copy of the avatar at the front.
     */
    protected void zan() {
        // 动态赞 相关的数据先本地修改在发送到服务器
        if (shouYeTuijianData != null) {
            String myAvatar = CommonDataUtil.getAccountInfo().avatar;
            if (shouYeTuijianData.praised) {
                shouYeTuijianData.praised = false;
                if (shouYeTuijianData.praiseCount > 0) {
                    shouYeTuijianData.praiseCount--;
                }
                //赞头像 去掉
                if (shouYeTuijianData.praiseAvatars != null)
                    shouYeTuijianData.praiseAvatars.remove(myAvatar);
            } else {
                //赞
                if (shouYeTuijianData.praiseAvatars == null) {
                    shouYeTuijianData.praiseAvatars = new ArrayList();//添加自己头像 显示到第一行
                    shouYeTuijianData.praiseAvatars.add(myAvatar);
                } else {
                    shouYeTuijianData.praiseAvatars.remove(myAvatar);
                    shouYeTuijianData.praiseAvatars.add(0, myAvatar);
                }

                shouYeTuijianData.praised = true;
                shouYeTuijianData.praiseCount++;
            }
            // ZixunService.changeZanZixun gets the new flag, the network call runs in the
            // background, and the header avatars and button are redrawn from the local values.
            ZixunService.changeZanZixun(shouYeTuijianData.topicId, shouYeTuijianData.praised);
            BackgroundThreadUtil.execute(() -> {
                ZixunService.sendDianzanZixun(zixunId);
            });
            itemTopHolder.setDianzan(shouYeTuijianData.praiseAvatars, zixunId);
            ivZan.setSelected(shouYeTuijianData.praised);
            ivZan.setText(shouYeTuijianData.praiseCount + "");
        }
    }

    /**
     * Same local-first pattern as zan. Favouriting from 0 gives 1, and unfavouriting never takes
     * the count below 0.
     */
    protected void shoucang() {
        // 动态收藏, 本地数据改动后在请求服务器！
        if (shouYeTuijianData != null) {
            if (shouYeTuijianData.favorited) {
                shouYeTuijianData.favorited = false;
                if (shouYeTuijianData.favoriteCount > 0)
                    shouYeTuijianData.favoriteCount--;
            } else {
                shouYeTuijianData.favoriteCount++;
                shouYeTuijianData.favorited = true;
            }
            ZixunService.changeShoucang(zixunId, shouYeTuijianData.favorited);
            BackgroundThreadUtil.execute(() -> {
                ZixunService.sendShoucangZixun(zixunId);
            });

            ivShoucang.setSelected(shouYeTuijianData.favorited);
            ivShoucang.setText(shouYeTuijianData.favoriteCount + "");
        }
    }

    /**
     * After the user picks chats, a toast is shown and a card matching the post is sent via
     * RongHelp. qaType other than 1 sends MessageContentTopic. qaType 1 with qaParentId equal to
     * the fixed id compared below sends MessageContentTopicQa; any other qaType 1 post sends
     * MessageContentTopicAns.
     */
    public void zhuanfa() {
        SelectChatAct.open(mActivity, new UserSelectListener() {
            @Override
            public final void select(ArrayList list) {
                LogUtil.showToast("已转发");
                MessageContent messageContent;
                if (shouYeTuijianData.qaType != 1) { //动态的type
                    ModeTopic modeTopic = ModeTopic.exeMode(shouYeTuijianData);
                    messageContent = new MessageContentTopic(modeTopic);
                } else if (shouYeTuijianData.qaParentId != null && shouYeTuijianData.qaParentId.equals("00000000-0000-0000-0000-000000000000")) {
                    ModeTopicQa modeTopic = ModeTopicQa.exeMode(shouYeTuijianData);
                    messageContent = new MessageContentTopicQa(modeTopic);
                } else {
                    ModeTopicAns modeTopic = ModeTopicAns.exeMode(shouYeTuijianData);
                    messageContent = new MessageContentTopicAns(modeTopic);
                }
                RongHelp.sendMessage(list, messageContent);
            }
        });
    }

    /**
     * All four bottom and menu actions require login first. The tapped view is identified by
     * comparing it with the stored fields.
     */
    private View.OnClickListener clickDelayed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CommonDataUtil.isLogin(mActivity, true)) {
                return;
            }
            if (v == ivZan) {
                zan();
            } else if (v == tvZhuanfa) {
                zhuanfa();
            } else if (v == ivShoucang) {
                shoucang();
            } else if (v == ivRightMore) {
                showMenuDialog();
            }
        }
    };

    /**
     * Sends the dialog text as a top-level comment, or as a reply when pinlunChildSelect is set.
     * Empty text stops with a toast; otherwise the dialog closes before the request starts.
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
            ShouYeSendPinlun model = new ShouYeSendPinlun();
            // Mention ids are read from the dialog on the background thread and copied onto the
            // returned comment on success.
            model.callPeople = bottomZixunSendDialog.getAtIds();
            model.setFriendIds();
            model.topicid = zixunId;
            model.content = content;
            if (pinlunChildSelect != null) {
                model.commentid = pinlunChildSelect.commentid;
            } else {
                model.commentid = null;
            }
            BaseResponse<ShouYePinglun> pr = ZixunService.sendShouyePinlun(model);
            HandlerUtil.post(() -> {
                if (pr != null) {
                    // Success raises the post's commentCount. A reply also raises the parent's
                    // commentCount and refreshes the list. A new top-level comment is inserted at
                    // index 0 of listPinlun, the rows are rebuilt, and the view scrolls to the
                    // comment header. A null response does nothing.
                    if (pr.errcode == 0) {
                        shouYeTuijianData.commentCount++;
                        isSend = true;
                        LogUtil.showToast("发表成功");
                        bottomZixunSendDialog.clearInput();
                        if (pinlunChildSelect != null) {
                            pinlunChildSelect.commentCount++;
                            helpRecyclerView.notifyDataSetChanged();
                        } else {
                            if (pr.data != null) {
                                pr.data.callPeople = model.callPeople;
                                listPinlun.add(0, pr.data);
                            }
                            setViewData(true);
                            goPinlunTop();
                        }
                    } else {
                        if (pr.errmsg != null) {
                            LogUtil.showToast(pr.errmsg);
                        }
                    }
                }
            });
        });
    }

    /**
     * The anonymous subclass routes load-more requests to loadMore and swaps the header as the
     * list scrolls. isShow makes each transition happen once per direction rather than on every
     * scroll event.
     */
    private HelpRecyclerView getHelpRecyclerView() {
        HelpRecyclerView helpRecyclerView = new HelpRecyclerView(mActivity) {
            private boolean isShow = false;

            @Override
            public void loadMore() {
                ZixunBaseAct.this.loadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Video mode: past videoScrollHeight the compact title appears and the header
                // helper is paused; it is hidden again at or below videoTitleHeight.
                if (videoScrollHeight > 0) {
                    if (dy > 0) {
                        //上滑
                        if (isShow) return;
                        int scrollH = recyclerView.computeVerticalScrollOffset();
                        if (scrollH >= videoScrollHeight) {
                            helpTitleView.showTitle();
                            isShow = true;
                            if (baseZixunInfo != null) {
                                baseZixunInfo.onPause();
                            }
                        }
                    } else {
                        //下滑
                        if (!isShow) return;
                        int scrollH = recyclerView.computeVerticalScrollOffset();
                        if (scrollH <= videoTitleHeight) {
                            helpTitleView.hideTitle();
                            isShow = false;
                        }
                    }
                } else if (layoutTuwen != null) {
                    //上滑
                    if (dy > 0) {
                        // Text mode uses layoutTuwen's own height as the threshold. Example: with
                        // a height of 120, scrolling up to offset 130 shows layoutTuwen and hides
                        // the title text; scrolling back to 100 makes layoutTuwen invisible and
                        // shows the title again.
                        if (isShow) return;
                        int scrollH = recyclerView.computeVerticalScrollOffset();
                        if (scrollH >= layoutTuwen.getHeight()) {
                            layoutTuwen.setVisibility(View.VISIBLE);
                            layoutTuwenTitle.setVisibility(View.GONE);
                            isShow = true;
                        }
                    } else {
                        if (!isShow) return;
                        int scrollH = recyclerView.computeVerticalScrollOffset();
                        if (scrollH <= layoutTuwen.getHeight()) {
                            layoutTuwen.setVisibility(View.INVISIBLE);
                            layoutTuwenTitle.setVisibility(View.VISIBLE);
                            isShow = false;
                        }
                    }
                }
            }
        };
        return helpRecyclerView;
    }

    /**
     * Top-level comment: clears pinlunChildSelect so sendPl posts to the post itself, and shows
     * the mention button. The dialog is created lazily and reused by both overloads.
     */
    private void showPlSend() {
        goPinlunTop();

        if (null == bottomZixunSendDialog) {
            bottomZixunSendDialog = new BottomZixunSendDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPl();
                }
            }, "评论");
        }
        pinlunChildSelect = null;
        bottomZixunSendDialog.setCanceledOnTouchOutside(false);
        bottomZixunSendDialog.show();
        bottomZixunSendDialog.showAt();
        bottomZixunSendDialog.setHint("评论");
    }

    /**
     * Reply target for sendPl; null means a top-level comment.
     */
    private ShouYePinglun pinlunChildSelect;

    /**
     * Reply: stores item as the target so sendPl sends its commentid, hides the mention button,
     * and clears any earlier draft.
     */
    private void showPlSend(ShouYePinglun item) {
        goPinlunTop();

        if (null == bottomZixunSendDialog) {
            bottomZixunSendDialog = new BottomZixunSendDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPl();
                }
            }, "评论");
        }
        bottomZixunSendDialog.setCanceledOnTouchOutside(false);
        bottomZixunSendDialog.show();
        bottomZixunSendDialog.hideAt();
        if (item != null) {
            pinlunChildSelect = item;
        } else {
            pinlunChildSelect = null;
        }

        if (pinlunChildSelect != null) {
            bottomZixunSendDialog.setHint("回复 " + pinlunChildSelect.realname);
        } else {
            bottomZixunSendDialog.setHint("回复");
        }
        bottomZixunSendDialog.clearInput();
    }

    // 删除评论，确认后发出删除
    private View.OnClickListener delPlClick = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // The tag holds the comment id; DongTaiHelp.delPinglun runs only after confirmation at
            // position 3.
            String id = (String) v.getTag();
            if (id != null) {
                MessageDialogUtil.showMessageCenter(mActivity, "是否删除当前评论", "取消", "删除", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dlg, int position) {
                        if (position == 3) {
                            DongTaiHelp.delPinglun(id);
                        }
                    }
                });
            }
        }
    };

    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(spancolor);
    private ForegroundColorSpan transSpan = new ForegroundColorSpan(Color.TRANSPARENT);
    /**
     * Comment id from the plid extra, used for the scroll after the first comment page.
     */
    private String goPlId;

    /**
     * Builds "name回复reply:content" once and caches it on sec, so later binds reuse the span. Both
     * names are coloured, and since "回复" is two characters the reply name starts at
     * realname.length() + 2. Example: realname "Ann" and replyName "Bo" colour ranges 0..3 and
     * 5..7.
     */
    private void setChildText(ShouYePinglunSec sec, TextView itemText, String commentid) {
        sec.commentid = commentid;
        // When mySpan is already cached, only commentid is updated before the text is set.
        if (sec.mySpan == null) {
            sec.mySpan = new SpannableStringBuilder();
            if (sec.realname != null) {
                sec.mySpan.append(sec.realname);
                sec.mySpan.setSpan(new ForegroundColorSpan(spancolor), 0, sec.realname.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (sec.replyName != null) {
                sec.mySpan.append("回复").append(sec.replyName);
                sec.mySpan.setSpan(colorSpan, sec.realname.length() + 2, sec.realname.length() + 2 + sec.replyName.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sec.mySpan.append(":").append(sec.content);
        }
        itemText.setText(sec.mySpan);
        itemText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 40411 with RESULT_OK, the send dialog reloads its mention data.
        if (resultCode == RESULT_OK) {
            if (requestCode == 40411) {
                bottomZixunSendDialog.flushAtData();
            }
        }
    }
}
