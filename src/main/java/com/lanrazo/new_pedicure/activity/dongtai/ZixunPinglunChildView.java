/*
 * Shows a panel of replies under one comment. show() stores the head comment, clears earlier
 * replies and loads the first page, while loadMore() pages on using the createTime of the last
 * reply as the cursor. Network calls run through BackgroundThreadUtil, and their results are
 * applied on the main thread via HandlerUtil.post. After each change, flushAdapterList rebuilds
 * the list as head comment, then replies, then a footer marker. Tapping the input bar or a reply
 * opens one reused send dialog, where selectSec picks whether sendPl answers that reply or the
 * head comment.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.graphics.Color;
import android.my.widget.RoundImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.myview.MyAtTextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.BottomZixunSendDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.Constants;
import com.rentarex.ZixunService;

import java.util.ArrayList;

/**
 * 二级评论
 */
public abstract class ZixunPinglunChildView extends ProjBaseView {


    TextView tvTitle;
    private ZixunBaseAct zixunBaseAct;
    /**
     * Wraps the swipe layout, RecyclerView and load-more view; its isLoadData and canLoadMore
     * flags are set by loadData and loadMore to gate paging.
     */
    public BaseRecyclerViewHelp helpRecyclerView;
    View etPlSendClick;
    /**
     * Created lazily by showPlSend on first use and then reused, so its input is cleared by hand
     * each time it is shown.
     */
    BottomZixunSendDialog bottomZixunSendDialog;
    View vDel;

    private SpannableStringBuilder huifuTransSpan;
    private ForegroundColorSpan transSpan = new ForegroundColorSpan(Color.TRANSPARENT);

    /**
     * Reads the comment id from the clicked view's String tag; a view without a tag does nothing,
     * otherwise a confirm dialog is shown first.
     */
    private View.OnClickListener delPlClick = new OnClickDelayed() {
        @Override
        public void click(View view) {
            String id = (String) view.getTag();
            if (id != null) {
                MessageDialogUtil.showMessageCenter(mActivity, "是否删除当前评论", "取消", "删除", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int position) {
                        // Only a dialog click reported as position 3 deletes; after the delete
                        // call the whole panel is hidden rather than the row removed.
                        if (position == 3) {
                            DongTaiHelp.delPinglun(id);
                            hide();
                        }
                    }
                });

            }
        }
    };


    public ZixunPinglunChildView(ZixunBaseAct zixunBaseAct) {
        super(zixunBaseAct);
        this.zixunBaseAct = zixunBaseAct;
        // The panel starts out of sight until show() is called.
        hide();
    }

    @Override
    protected View getView() {
        // The panel is a view already present in the activity layout, found by id rather than
        // inflated.
        return mActivity.findViewById(R.id.zixun_pl_view);
    }

    ShouYePinglun shouYePinglun;

    public void show(ShouYePinglun shouYePinglun) {
        this.shouYePinglun = shouYePinglun;
        tvTitle.setText(shouYePinglun.commentCount + "条回复");
        // Replies of a previously shown comment are dropped so they never appear under the new
        // head comment before the first page arrives.
        dataList.clear();
        setMainPinglun();
        getContextView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        getContextView().setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        // Both the root view and the close button share this listener, so a click on the panel's
        // own root view dismisses it.
        View.OnClickListener onClickListener = v -> hide();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == etPlSendClick) {
                    if (CommonDataUtil.isLogin(mActivity, true)) {
                        // Tapping the input bar always replies to the head comment, so any reply
                        // chosen earlier is forgotten; nothing opens unless CommonDataUtil.isLogin
                        // passes.
                        selectSec = null;
                        showPlSend();
                    }
                }
            }
        };
        view.setOnClickListener(onClickListener);
        view.findViewById(R.id.zixun_pl_view_close).setOnClickListener(onClickListener);
        tvTitle = view.findViewById(R.id.zixun_pl_view_title);
        etPlSendClick = findViewById(R.id.zixun_et_input);
        etPlSendClick.setOnClickListener(click);

        // These three lists must exist before setAdataer and before any show() call, since
        // flushAdapterList and loadData use them directly.
        viewDataHelp = new ViewDataHelp<>();
        adapterList = new ArrayList<>();
        dataList = new ArrayList<>();
        helpRecyclerView = new BaseRecyclerViewHelp((SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout2)
                , (RecyclerView) view.findViewById(R.id.RecyclerView2)
                , view.findViewById(R.id.view_load_more2)) {
            @Override
            public void loadMore() {
                ZixunPinglunChildView.this.loadMore();
            }
        };
        helpRecyclerView.initView(mActivity);
        // The holders are chosen by position: HeadHolder takes position 0 and PlHolder takes every
        // later position.
        helpRecyclerView.setAdataer(adapterList
                , new HeadHolder()
                , new ItemBottomHolder()
                , new PlHolder());
        huifuTransSpan = new SpannableStringBuilder(" ");
        huifuTransSpan.setSpan(transSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vDel = findViewById(R.id.item_pl_head_tv_del);
    }

    /**
     * adapterList is what the RecyclerView shows; dataList holds only the loaded replies and is
     * merged into adapterList by flushAdapterList.
     */
    ViewDataHelp<ShouYePinglun> viewDataHelp;
    ArrayList<Object> adapterList;
    ArrayList<ShouYePinglun> dataList;

    /**
     * Rebuilds the displayed list in a fixed order, e.g. a head plus 3 replies gives 5 entries:
     * head, 3 replies, then the footer marker string.
     */
    private void flushAdapterList() {
        adapterList.clear();
        // When no head comment is set, the first reply lands at position 0 and is bound by
        // HeadHolder.
        if (shouYePinglun != null) {
            adapterList.add(shouYePinglun);
        }
        if (dataList != null) {
            adapterList.addAll(dataList);
        }
        adapterList.add("dongtai_ItemBottomHolder");
        helpRecyclerView.notifyDataSetChanged();
    }


    /**
     * comId is sent as the topic id of a new reply; childId is both the query key for replies and
     * the default reply target.
     */
    private String comId;//该评论的文章id
    private String childId;//该评论的id

    /**
     * Works only when StringUtil.notNull accepts at least one of topicid or commentid; otherwise a
     * toast is shown and nothing loads. The list is flushed right after the load starts, so the
     * head comment shows before its replies arrive.
     */
    private void setMainPinglun() {
        if (!StringUtil.notNull(shouYePinglun.topicid) && !StringUtil.notNull(shouYePinglun.commentid)) {
            LogUtil.showToast("内容为空");
            return;
        }
        comId = shouYePinglun.topicid;
        childId = shouYePinglun.commentid;
        //加载第一页评论数据
        loadData(0, true);
        //刷新列表
        flushAdapterList();
    }


    /**
     * A loadTime of 0 fetches the first page and replaces dataList; a positive loadTime is a
     * createTime cursor that fetches the next page and appends.
     */
    private void loadData(long loadTime, boolean show) {
        helpRecyclerView.isLoadData = true;
        if (loadTime > 0) {
            isLoadMore = true;
            helpRecyclerView.showLoadMore();
        } else {
            isLoadMore = false;
        }
        // The refresh spinner shows only when show is true, which is the case for the first page
        // but not for paging.
        helpRecyclerView.swipeRefreshLayout.setRefreshing(show);
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ShouYePinglun>> response = null;
            try {
                // The first page sends a null cursor instead of "0", so the server decides where
                // the list starts.
                response = ZixunService.getPinglunSec(childId, loadTime > 0 ? loadTime + "" : null);
            } catch (Exception e) {
                // A failed call leaves response null; the posted block below still hides the
                // loading state and refreshes the list.
                LogUtil.showToast(Constants.parseException(e));
            }
            BaseResponse<ArrayList<ShouYePinglun>> finalResponse = response;
            // The result is applied on the main thread because it touches views and the lists the
            // adapter reads.
            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                helpRecyclerView.isLoadData = false;
                if (finalResponse != null) {
                    if (finalResponse.errcode != 0) {
                        LogUtil.showToast(finalResponse.errmsg);
                    } else {
                        ArrayList<ShouYePinglun> list = finalResponse.data;
                        if (list != null) {
                            // A full page of 20 or more rows means more may follow: 20 rows keeps
                            // paging on, while 7 rows turns it off.
                            helpRecyclerView.canLoadMore = list.size() >= 20;
                            //合并数据
                            viewDataHelp.setList(dataList, list, !isLoadMore);
                        }
                    }
                }
                // Runs on every outcome, including errors, so the loading state set earlier never
                // stays stuck.
                flushAdapterList();
            });

        });
    }

    private boolean isLoadMore = false;

    /**
     * The cursor is the createTime of the last loaded reply, so paging needs at least one reply in
     * dataList.
     */
    private void loadMore() {
        helpRecyclerView.isLoadData = true;
        loadData(dataList.get(dataList.size() - 1).createTime, false);
    }


    /**
     * Sends the dialog text without its at-mentions; empty text leaves the dialog open and shows a
     * toast.
     */
    private void sendPl() {
        String contnet = bottomZixunSendDialog.getInputNoAt();
        if (contnet.length() == 0) {
            LogUtil.showToast("评论不能为空");
            return;
        }
        // The dialog is closed before the request, so a failure only shows a toast and the typed
        // text stays in the dialog.
        bottomZixunSendDialog.cancel();
        LogUtil.showToast("正在提交评论");
        // The target is taken here on the main thread, as chosen when send was pressed.
        final String sendTopicId = comId;
        final ShouYePinglun sendTarget = selectSec;
        final String sendChildId = childId;
        BackgroundThreadUtil.execute(() -> {
            ShouYeSendPinlun r = new ShouYeSendPinlun();
            r.topicid = sendTopicId;
            // A chosen reply is answered through its own commentid; with none chosen, the reply
            // goes to the head comment through childId.
            if (sendTarget != null) {
                r.commentid = sendTarget.commentid;
            } else {
                r.commentid = sendChildId;
            }

            r.content = contnet;
            BaseResponse<ShouYePinglun> response = ZixunService.sendShouyePinlun(r);
            HandlerUtil.post(() -> {
                if (response != null) {
                    if (response.errcode == 0) {
                        LogUtil.showToast("发表成功");
                        bottomZixunSendDialog.clearInput();
                        // On success the head's reply count rises by one and the new reply is put
                        // at the top of the list, without reloading from the server.
                        shouYePinglun.commentCount++;
                        if (sendTarget != null) {
                            // The reply-to name and user are filled in locally so PlHolder can
                            // draw the prefix with that name.
                            response.data.replyName = sendTarget.realname;
                            response.data.replyUserid = sendTarget.userid;
                        }
                        dataList.add(0, response.data);
                        flushAdapterList();
                        // Called only after a successful post and after the list has been
                        // refreshed.
                        sendSuccess();
                    } else {
                        if (response.errmsg != null) {
                            LogUtil.showToast(response.errmsg);
                        }
                    }
                }
            });
        });
    }

    /**
     * Lets subclasses react once a reply has been posted, for example to update counts held
     * elsewhere.
     */
    protected abstract void sendSuccess();

    /**
     * 显示该条发表评论框
     */
    public void showPlSend(ShouYePinglun shouYePinglun) {
        // Also makes the given comment the head and sets comId from it, but leaves childId
        // unchanged. selectSec is then chosen again by showPlSendDialog.
        this.shouYePinglun = shouYePinglun;
        selectSec = shouYePinglun;
        comId = shouYePinglun.topicid;
        showPlSendDialog(shouYePinglun);
    }

    /**
     * 针对评论评论
     */
    private ShouYePinglun selectSec;

    /**
     * Decides who is being replied to: null or one's own comment gives a reply to the head
     * comment, while another user's comment is answered directly.
     */
    private void showPlSendDialog(ShouYePinglun object) {
        if (object != null) {
            // Compares with the logged-in user's id from CommonDataUtil, so replying to yourself
            // never adds a reply-to name.
            if (object.userid.equals(CommonDataUtil.getLoginUUID(mActivity))) {
                selectSec = null;
            } else {
                selectSec = object;
            }
        } else {
            selectSec = null;
        }
        showPlSend();
    }

    /**
     * Shows the dialog before setting the hint and clearing input, so each opening starts empty
     * with a hint that names the target.
     */
    private void showPlSend() {
        if (bottomZixunSendDialog == null) {
            bottomZixunSendDialog = new BottomZixunSendDialog(mActivity, v -> sendPl(), "评论");
        }
        bottomZixunSendDialog.show();
        if (selectSec != null) {
            bottomZixunSendDialog.setHint("回复 " + selectSec.realname);
        } else {
            bottomZixunSendDialog.setHint("回复");
        }

        bottomZixunSendDialog.clearInput();
    }

    /**
     * Binds each reply row; a row's text, like count and delete button all read from the same
     * ShouYePinglun.
     */
    private class PlHolder extends BaseDelegationAdapter {
        @Override
        public boolean isForViewType(Object item, int position) {
            // Matches every position after the head, leaving position 0 to HeadHolder.
            return position >= 1;
        }

        @Override
        public BaseRecyclerHolder<?> onCreateViewHolder(ViewGroup parent) {
            // The two colours are read once per holder created and then reused for every bind.
            final int bg_white = mActivity.getResources().getColor(R.color.white);
            final int bg_press = mActivity.getResources().getColor(R.color.bg_app_alp22);
            return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_pinglun_pinglun) {
                @Override
                public void onBindViewHolder(ViewHelp h, ShouYePinglun itemObj, int position) {
                    View item_click = h.getView(R.id.item_click);
                    // Replies flagged user_from_notice get the highlight colour; every other row
                    // is reset to white, because holders are recycled.
                    if (itemObj.user_from_notice) {
                        item_click.setBackgroundColor(bg_press);
                    } else {
                        item_click.setBackgroundColor(bg_white);
                    }
                    ImageView item_pl_iv_head = h.getView(R.id.item_pl_iv_head);
                    TextView item_pl_tv_name = h.getView(R.id.item_pl_tv_name);
                    TextView item_pl_iv_zan = h.getView(R.id.item_pl_iv_zan);
                    MyAtTextView item_pl_tv_text = h.getView(R.id.item_pl_tv_text);
                    TextView item_pl_tv_text_del = h.getView(R.id.item_pl_tv_text_del);
                    TextView item_pl_tv_time = h.getView(R.id.item_pl_tv_time);
                    View item_pl_iv_del = h.getView(R.id.item_pl_iv_del);
                    // The delete view and the row click both get a tag here, so delPlClick and
                    // plClick can find their comment.
                    DongTaiHelp.setDelView(item_pl_iv_del, itemObj.userid, itemObj.commentid, delPlClick);
                    item_pl_iv_zan.setOnClickListener(zanClick);
                    item_click.setTag(itemObj);
                    item_click.setOnClickListener(plClick);
                    CommModuleHelp.showHead(itemObj.avatar, item_pl_iv_head);
                    item_pl_tv_name.setText(itemObj.realname);
                    item_pl_iv_zan.setSelected(itemObj.praised);
                    item_pl_iv_zan.setTag(itemObj);
                    // A count of 0 shows no number rather than "0".
                    if (itemObj.praiseCount > 0) {
                        item_pl_iv_zan.setText(itemObj.praiseCount + "");
                    } else {
                        item_pl_iv_zan.setText("");
                    }
                    // The styled text is built once and cached on the item. Changes to replyName
                    // or content after the first bind are not shown.
                    if (itemObj.tempSpan == null) {
                        itemObj.tempSpan = new SpannableStringBuilder();
                        if (StringUtil.notNull(itemObj.replyName)) {
                            itemObj.tempSpan.append("回复").append(itemObj.replyName);
                            // "回复" is 2 characters, so the colour covers the name only; for a
                            // replyName "abc" the span runs from 2 to 5 in "回复abc: " followed by
                            // the content.
                            itemObj.tempSpan.setSpan(colorSpan, 2, itemObj.replyName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            itemObj.tempSpan.append(": ");
                        }
                        itemObj.tempSpan.append(itemObj.content);
                    }
                    item_pl_tv_text.setText(itemObj.tempSpan);
                    item_pl_tv_text_del.setText(itemObj.tempSpan);
                    // Status 0 shows the text in the deleted style and hides delete and like. In
                    // the other branch, the delete view keeps whatever visibility
                    // DongTaiHelp.setDelView set.
                    if (itemObj.status == 0) {
                        item_pl_tv_text_del.setVisibility(View.VISIBLE);
                        item_pl_tv_text.setVisibility(View.GONE);
                        item_pl_iv_del.setVisibility(View.GONE);
                        item_pl_iv_zan.setVisibility(View.GONE);
                    } else {
                        item_pl_tv_text_del.setVisibility(View.GONE);
                        item_pl_tv_text.setVisibility(View.VISIBLE);
                        item_pl_iv_zan.setVisibility(View.VISIBLE);
                    }
                    ViewDataHelp.setTextTime(itemObj.createTime, item_pl_tv_time);
                }
            };
        }
    }

    /**
     * One span instance is shared by every reply's cached text to colour the reply-to name.
     */
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(ZixunBaseAct.spancolor);

    /**
     * Binds the head comment at position 0 with its avatar link, at-mentions, like count and reply
     * summary.
     */
    private class HeadHolder extends BaseDelegationAdapter {
        @Override
        public boolean isForViewType(Object item, int position) {
            return position == 0;
        }

        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // The avatar keeps its comment via setObjTag, so a tap opens that comment author's
                // user page.
                RoundImageView iv = (RoundImageView) v;
                ShouYePinglun itemObj = (ShouYePinglun) iv.getObjTag();
                if (itemObj != null) {
                    UserMainPageLoadAct.open(mActivity, itemObj.userid);
                }
            }
        };
        MyAtTextView.ClickSpanIml atClick = new MyAtTextView.ClickSpanIml() {
            @Override
            public void click(Object user) {
                // Only at-mention objects of type ShouYeSendPinlun.AtMode open a user page; other
                // span payloads are ignored.
                if (user != null && user instanceof ShouYeSendPinlun.AtMode) {
                    ShouYeSendPinlun.AtMode atUser = (ShouYeSendPinlun.AtMode) user;
                    UserMainPageLoadAct.open(mActivity, atUser.userid);
                }
            }
        };

        @Override
        public BaseRecyclerHolder<?> onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_pinlun_pinlun_head) {
                @Override
                public void onBindViewHolder(ViewHelp h, ShouYePinglun itemObj, int position) {
                    itemView.setOnClickListener(plClick);
                    RoundImageView item_pl_iv_head = h.getView(R.id.item_pl_iv_head);
                    TextView item_pl_tv_name = h.getView(R.id.item_pl_tv_name);
                    TextView item_pl_iv_zan = h.getView(R.id.item_pl_iv_zan);
                    MyAtTextView item_pl_tv_text = h.getView(R.id.item_pl_tv_text);
                    TextView item_pl_tv_text_del = h.getView(R.id.item_pl_tv_text_del);
                    TextView item_pl_tv_time = h.getView(R.id.item_pl_tv_time);
                    TextView item_pl_head_tv_quanbu = h.getView(R.id.item_pl_head_tv_quanbu);
                    View item_pl_iv_del = h.getView(R.id.item_pl_head_tv_del);
                    DongTaiHelp.setDelView(item_pl_iv_del, itemObj.userid, itemObj.commentid, delPlClick);
                    CommModuleHelp.showHead(itemObj.avatar, item_pl_iv_head);

                    item_pl_iv_head.setObjTag(itemObj);
                    item_pl_iv_head.setOnClickListener(clickListener);
                    item_pl_tv_name.setText(itemObj.realname);
                    item_pl_iv_zan.setSelected(itemObj.praised);
                    item_pl_iv_zan.setTag(itemObj);
                    item_pl_iv_zan.setOnClickListener(zanClick);
                    if (itemObj.praiseCount > 0) {
                        item_pl_iv_zan.setText(itemObj.praiseCount + "");
                    } else {
                        item_pl_iv_zan.setText("");
                    }
                    // Shows one label when the head has no replies and another label otherwise,
                    // based on commentCount being 0.
                    item_pl_head_tv_quanbu.setText(itemObj.commentCount == 0 ? "暂无评论" : "全部评论");
                    item_pl_tv_text.setText(itemObj.content);
                    item_pl_tv_text.setText(itemObj.content);
                    // Mentions are made clickable only when callPeople is non-empty; otherwise the
                    // plain content set above stays.
                    if (itemObj.callPeople != null && itemObj.callPeople.size() > 0) {
                        item_pl_tv_text.setAtList(itemObj.callPeople, itemObj.content);
                        item_pl_tv_text.setClickSpanIml(atClick);

                    }
                    item_pl_tv_text_del.setText(itemObj.content);
                    // Same status-0 handling as the reply rows: the deleted-style text is shown
                    // and the delete and like views are hidden.
                    if (itemObj.status == 0) {
                        item_pl_tv_text_del.setVisibility(View.VISIBLE);
                        item_pl_tv_text.setVisibility(View.GONE);
                        item_pl_iv_del.setVisibility(View.GONE);
                        item_pl_iv_zan.setVisibility(View.GONE);
                    } else {
                        item_pl_tv_text_del.setVisibility(View.GONE);
                        item_pl_tv_text.setVisibility(View.VISIBLE);
                        item_pl_iv_zan.setVisibility(View.VISIBLE);
                    }
                    ViewDataHelp.setTextTime(itemObj.createTime, item_pl_tv_time);
                }
            };
        }
    }

    @Override
    protected boolean addChange() {
        return false;
    }

    /**
     * The like state is toggled locally at once and the list is redrawn before the server call
     * finishes, so the UI does not wait on the network.
     */
    private View.OnClickListener zanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                ShouYePinglun pinglun = (ShouYePinglun) tag;
                // Each tap flips the state: a liked item with count 3 becomes unliked with 2, and
                // an unliked one with 3 becomes liked with 4.
                if (pinglun.praised) {
                    pinglun.praised = false;
                    pinglun.praiseCount--;
                } else {
                    pinglun.praised = true;
                    pinglun.praiseCount++;
                }
                // Keeps the count from going negative, e.g. unliking an item whose count is
                // already 0 leaves it at 0.
                if (pinglun.praiseCount < 0) {
                    pinglun.praiseCount = 0;
                }
                // This call runs on the main thread, while sendDianzanPinglun is sent from a
                // background thread.
                ZixunService.changeZanPinglun(pinglun.commentid, pinglun.praised);
                BackgroundThreadUtil.execute(() -> {
                    ZixunService.sendDianzanPinglun(pinglun.commentid);
                });
                helpRecyclerView.notifyDataSetChanged();
            }
        }
    };

    /**
     * Opens the reply dialog for the row's tagged comment; showPlSendDialog handles a null tag as
     * a reply to the head comment.
     */
    private View.OnClickListener plClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShouYePinglun tag = (ShouYePinglun) v.getTag();
            showPlSendDialog(tag);
        }
    };

    /**
     * Returns true when the back press was consumed, so the caller should not handle it further.
     */
    public boolean onBackPress() {
        // An open send dialog is closed first; the panel itself hides only on a later back press.
        if (bottomZixunSendDialog != null && bottomZixunSendDialog.isShowing()) {
            bottomZixunSendDialog.cancel();
            return true;
        }
        if (getContextView().getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }
}
