/*
 * Shows an overlay, hidden at first, with one top-level comment and its replies; it loads the
 * replies in pages and lets the user like, delete and reply. show() stores the top comment, clears
 * the replies and calls setMainPinglun, which records the topic and comment ids and starts
 * loadData. Fetches run on a background thread and post back to the main thread, where dataList is
 * updated and flushAdapterList rebuilds adapterList as the head, then the replies, then a bottom
 * marker. Taps on rows or on the input field choose a reply target in selectSec and open the send
 * dialog. sendPl posts the reply and puts the server's result at the front of dataList. Subclasses
 * supply sendSuccess, which runs after each successful reply.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.graphics.Color;
import android.my.widget.RoundImageView;
import android.widget.myview.MyAtTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomZixunSendDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.mode.ShouYeSendPinlun;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import java.util.ArrayList;

public abstract class DongtaiPinglunChildView extends ProjBaseView {
    TextView tvTitle;
    public BaseRecyclerViewHelp helpRecyclerView;
    ViewDataHelp<ShouYePinglun> viewDataHelp;
    BottomZixunSendDialog bottomZixunSendDialog;
    View vDel;
    View etPlSendClick;
    /**
     * Transparent span, used only to build huifuTransSpan in initView.
     */
    private final ForegroundColorSpan transSpan = new ForegroundColorSpan(Color.TRANSPARENT);
    /**
     * Colours the reply target's name in each reply row. The same instance is attached to every
     * row's cached tempSpan.
     */
    private final ForegroundColorSpan colorSpan = new ForegroundColorSpan(DongtaiBaseAct.spancolor);
    private SpannableStringBuilder huifuTransSpan;
    /**
     * Replies under the top comment, newest first after a send. The last element gives the paging
     * cursor in loadMore.
     */
    ArrayList<ShouYePinglun> dataList;
    /**
     * Backing list the recycler adapter draws. It is only rebuilt by flushAdapterList, so any
     * change to dataList or shouYePinglun shows up only after that call.
     */
    ArrayList<Object> adapterList;
    /**
     * Topic id of the shown comment. It is sent as topicid with every new reply.
     */
    private String comId; //第一层id or 一级id
    /**
     * Id of the top-level comment. Replies are fetched by it, and a new reply is attached to it
     * when no other target is chosen.
     */
    private String childId; //子回复id

    /**
     * Head row. Its commentCount is increased locally after each successful send.
     */
    ShouYePinglun shouYePinglun; //第一层显示
    /**
     * True while the current fetch is a later page, so the result is appended instead of replacing
     * the list. It is set before the fetch and read in the posted callback.
     */
    private boolean isLoadMore = false;
    /**
     * The tag on the delete view is the comment id, set by DongTaiHelp.setDelView. The delete runs
     * only when the dialog reports code 3, and the whole overlay is then hidden instead of the row
     * being removed.
     */
    private final View.OnClickListener delPlClick = new OnClickDelayed() {
        @Override
        public void click(View v) {
            String id = (String) v.getTag();
            if (id != null) {
                MessageDialogUtil.showMessageCenter(mActivity, "是否删除当前评论", "取消", "删除", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int parent) {
                        if (parent == 3) {
                            DongTaiHelp.delPinglun(id);
                            hide();
                        }
                    }
                });
            }
        }
    };
    /**
     * Optimistic like toggle: the local flag and count flip first, the list redraws at once, and
     * the server request runs on a background thread. Example: praised true with count 1 becomes
     * false with count 0.
     */
    private final View.OnClickListener zanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null) {
                ShouYePinglun sec = (ShouYePinglun) obj;
                if (sec.praised) { //去除点赞
                    sec.praised = false;
                    sec.praiseCount--;
                } else { //点赞
                    sec.praised = true;
                    sec.praiseCount++;
                }
                // Clamp, so that unliking a comment whose count is already 0 cannot show a
                // negative number.
                if (sec.praiseCount < 0) {
                    sec.praiseCount = 0;
                }

                // Updates ZixunService's local like state on the main thread. The network call
                // follows on the background thread.
                ZixunService.changeZanPinglun(sec.commentid, sec.praised);
                BackgroundThreadUtil.execute(() -> ZixunService.sendDianzanPinglun(sec.commentid));

                helpRecyclerView.notifyDataSetChanged();
            }
        }
    };
    /**
     * Rows carry their ShouYePinglun as the tag, so tapping a row makes that comment the reply
     * target.
     */
    private final View.OnClickListener plClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShouYePinglun sec = (ShouYePinglun) v.getTag();
            showPlSendDialog(sec);
        }
    };
    private final DongtaiBaseAct dongtaiBaseAct;

    /**
     * Order matters to the holders: HeadHolder binds position 0 and PlHolder binds later
     * positions. The string marker at the end stands for the bottom row. The redraw is always
     * full.
     */
    private void flushAdapterList() {
        adapterList.clear();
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
     * The overlay starts hidden, and stays hidden until show() is called.
     */
    public DongtaiPinglunChildView(DongtaiBaseAct dongtaiBaseAct) {
        super(dongtaiBaseAct);
        this.dongtaiBaseAct = dongtaiBaseAct;
        hide();
    }

    @Override
    public boolean addChange() {
        return false;
    }

    @Override
    public View getView() {
        return mActivity.findViewById(R.id.zixun_pl_view);
    }

    @Override
    public void hide() {
        getContextView().setVisibility(View.GONE);
    }

    @Override
    public void initView(View view) {
        // Tapping the input field replies to the top comment. selectSec is cleared, so sendPl
        // falls back to childId. The dialog opens only when LoginUserData.isLogin reports a
        // logged-in user.
        View.OnClickListener clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v == etPlSendClick)) {
                    if (LoginUserData.isLogin(mActivity, true)) {
                        selectSec = null;
                        showPlSend();
                    }
                }
            }
        };
        // Both the root view and the close button hide the overlay.
        View.OnClickListener clickListener = v -> {
            hide();
        };
        view.setOnClickListener(clickListener);
        view.findViewById(R.id.zixun_pl_view_close).setOnClickListener(clickListener);
        tvTitle = (TextView) view.findViewById(R.id.zixun_pl_view_title);

        etPlSendClick = findViewById(R.id.zixun_et_input);
        etPlSendClick.setOnClickListener(clickListener2);

        viewDataHelp = new ViewDataHelp<>();

        //init评论列表
        adapterList = new ArrayList<>();
        dataList = new ArrayList<>();
        helpRecyclerView = new BaseRecyclerViewHelp((SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout2),
                (RecyclerView) view.findViewById(R.id.RecyclerView2),
                view.findViewById(R.id.view_load_more2)) {
            @Override
            public void loadMore() {
                DongtaiPinglunChildView.this.loadMore();
            }
        };
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setAdataer(adapterList,
                new HeadHolder(),
                new ItemBottomHolder(),
                new PlHolder());

        // One-space text carrying the transparent span.
        huifuTransSpan = new SpannableStringBuilder(" ");
        huifuTransSpan.setSpan(transSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vDel = findViewById(R.id.item_pl_head_tv_del);
    }

    /**
     * Consumes the back press in two steps: first it closes an open send dialog, then it hides a
     * visible overlay. It returns false only when neither is showing, so the activity can handle
     * back itself.
     */
    public boolean onBackPress() {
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

    /**
     * The title is set from commentCount once, here; a later successful send changes the count but
     * not the title. Clearing dataList before setMainPinglun keeps the previous comment's replies
     * from showing while the new page loads.
     */
    public void show(ShouYePinglun sec) {
        shouYePinglun = sec;

        tvTitle.setText(sec.commentCount + "条回复");

        dataList.clear();

        setMainPinglun();

        getContextView().setVisibility(View.VISIBLE);
    }

    /**
     * Binds each reply row, for every position after 0.
     */
    public class PlHolder extends BaseDelegationAdapter {
        @Override
        public boolean isForViewType(Object item, int position) {
            return position > 0;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            final int colorWhite = mActivity.getResources().getColor(R.color.white);
            final int colorFrom = mActivity.getResources().getColor(R.color.bg_app_alp22);
            return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_pinglun_pinglun) {
                @Override
                public void onBindViewHolder(ViewHelp viewHelp, ShouYePinglun item, int position) {
                    View vClick = viewHelp.getView(R.id.item_click);
                    // Rows flagged user_from_notice get the bg_app_alp22 background. All other
                    // rows are set back to white, because recycled holders keep their old colour.
                    if (item.user_from_notice) {
                        vClick.setBackgroundColor(colorFrom);
                    } else {
                        vClick.setBackgroundColor(colorWhite);
                    }
                    ImageView ivImg = (ImageView) viewHelp.getView(R.id.item_pl_iv_head);
                    TextView tvName = (TextView) viewHelp.getView(R.id.item_pl_tv_name);
                    TextView ivZan = (TextView) viewHelp.getView(R.id.item_pl_iv_zan);
                    MyAtTextView tvNowenben = (MyAtTextView) viewHelp.getView(R.id.item_pl_tv_text);
                    TextView tvLaGuanbi = (TextView) viewHelp.getView(R.id.item_pl_tv_text_del);
                    TextView tvTime = (TextView) viewHelp.getView(R.id.item_pl_tv_time);
                    View del = viewHelp.getView(R.id.item_pl_iv_del);

                    DongTaiHelp.setDelView(del, item.userid, item.commentid, delPlClick);
                    ivZan.setOnClickListener(zanClick);
                    vClick.setTag(item);
                    vClick.setOnClickListener(plClick);

                    CommModuleHelp.showHead(item.avatar, ivImg);
                    tvName.setText(item.realname);

                    ivZan.setSelected(item.praised);

                    ivZan.setTag(item);
                    if (item.praiseCount > 0) {
                        ivZan.setText("" + item.praiseCount);
                    } else {
                        ivZan.setText("");
                    }

                    // The reply text is built once and cached on the item. Example: replyName "Li"
                    // and content "ok" give "回复Li: ok", with the colour span over indices 2 to 4,
                    // which covers "Li". Without a replyName, the text is just the content.
                    if (item.tempSpan == null) {
                        item.tempSpan = new SpannableStringBuilder();
                        if (StringUtil.notNull(item.replyName)) {
                            item.tempSpan.append("回复").append(item.replyName);
                            item.tempSpan.setSpan(colorSpan, 2, item.replyName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            item.tempSpan.append(": ");
                        }
                        item.tempSpan.append(item.content);
                    }
                    tvNowenben.setText(item.tempSpan);
                    tvLaGuanbi.setText(item.tempSpan);

                    //显示隐藏状态
                    if (item.status == 0) { //隐藏状态
                        tvLaGuanbi.setVisibility(View.VISIBLE);
                        tvNowenben.setVisibility(View.GONE);
                        del.setVisibility(View.GONE);
                        ivZan.setVisibility(View.GONE);
                    } else { //默认状态
                        tvLaGuanbi.setVisibility(View.GONE);
                        tvNowenben.setVisibility(View.VISIBLE);
                        ivZan.setVisibility(View.VISIBLE);
                    }

                    ViewDataHelp.setTextTime(item.createTime, tvTime);
                }
            };
        }
    }

    /**
     * Opens the reply dialog aimed at sec and takes sec's topic as the topic for the send. childId
     * keeps the value from the last setMainPinglun, and it becomes the target when sec turns out
     * to be the user's own comment.
     */
    public void showPlSend(ShouYePinglun sec) {
        this.shouYePinglun = sec;
        selectSec = sec;
        comId = sec.topicid;
        showPlSendDialog(sec);
    }

    /**
     * Reply target. When it is null, a reply goes to childId and the dialog hint shows only "回复".
     */
    private ShouYePinglun selectSec;

    /**
     * A comment written by the logged-in user, matched by userid against getLoginUUID, is not
     * taken as a reply target, so the reply falls back to the top comment. Note that sec.userid is
     * dereferenced without a null check.
     */
    private void showPlSendDialog(ShouYePinglun sec) {
        if (sec != null) {
            if (sec.userid.equals(LoginUserData.getLoginUUID(mActivity))) {
                selectSec = null;
            } else {
                selectSec = sec;
            }
        } else {
            selectSec = null;
        }

        showPlSend();
    }

    /**
     * The dialog is created once and reused, and its send action always calls sendPl. The hint is
     * set after show() and the input is cleared on each open, so no text left from an earlier
     * target remains.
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

    public abstract void sendSuccess();

    /**
     * getInputNoAt must return text; an empty result stops the send with a toast before the dialog
     * closes. The dialog closes before the request, and its input is cleared again only on
     * success.
     */
    private void sendPl() {
        String msg = bottomZixunSendDialog.getInputNoAt();
        if (msg.length() == 0) {
            LogUtil.showToast("评论不能为空");
            return;
        }
        bottomZixunSendDialog.cancel();
        LogUtil.showToast("正在提交评论");
        // comId, selectSec and childId are captured here on the main thread, so the reply goes
        // to the target chosen when send was pressed.
        final String sendTopicId = comId;
        final ShouYePinglun sendTarget = selectSec;
        final String sendChildId = childId;
        // The request and its response run on a background thread. The result is handled inside
        // HandlerUtil.post, so the lists and views are touched only on the main thread.
        BackgroundThreadUtil.execute(() -> {
            ShouYeSendPinlun sendPinlun = new ShouYeSendPinlun();
            sendPinlun.topicid = sendTopicId;
            if (sendTarget != null) {
                sendPinlun.commentid = sendTarget.commentid;
            } else {
                sendPinlun.commentid = sendChildId;
            }
            sendPinlun.content = msg;

            BaseResponse<ShouYePinglun> resp = ZixunService.sendShouyePinlun(sendPinlun);
            HandlerUtil.post(() -> {
                if (resp != null) {
                    // errcode 0 means success here. A null response does nothing, and an error
                    // shows errmsg only when the server supplies one.
                    if (resp.errcode == 0) {
                        LogUtil.showToast("发表成功");
                        bottomZixunSendDialog.clearInput();

                        shouYePinglun.commentCount++;
                        if (sendTarget != null) {
                            // replyName and replyUserid are copied from the chosen target so that
                            // the new row shows "回复 name" without reloading.
                            resp.data.replyName = sendTarget.realname;
                            resp.data.replyUserid = sendTarget.userid;
                        }
                        // The new reply goes to index 0, above the loaded pages. Its tempSpan is
                        // still null, so PlHolder builds its text with the copied replyName.
                        dataList.add(0, resp.data);
                        flushAdapterList();
                        sendSuccess();
                    } else {
                        if (resp.errmsg != null) {
                            LogUtil.showToast(resp.errmsg);
                        }
                    }
                }
            });
        });
    }

    /**
     * At least one of topicid or commentid must be non-empty; otherwise a toast is shown and
     * nothing loads. The first fetch is a refresh (lastTime 0). flushAdapterList runs at once, so
     * the head row shows before the replies arrive.
     */
    private void setMainPinglun() {
        if (!(StringUtil.notNull(shouYePinglun.topicid) || StringUtil.notNull(shouYePinglun.commentid))) {
            LogUtil.showToast("内容为空");
            return;
        }
        this.comId = shouYePinglun.topicid;
        this.childId = shouYePinglun.commentid;

        loadData(0, true);
        flushAdapterList();
    }

    /**
     * lastTime 0 fetches the first page with a null createtime. A positive lastTime fetches the
     * page after that timestamp and shows the load-more footer. hasRefresh only drives the swipe
     * spinner.
     */
    private void loadData(long lastTime, boolean hasRefresh) {
        helpRecyclerView.isLoadData = true;
        if (lastTime > 0) {
            isLoadMore = true;
            helpRecyclerView.showLoadMore();
        } else {
            isLoadMore = false;
        }
        helpRecyclerView.swipeRefreshLayout.setRefreshing(hasRefresh);
        BackgroundThreadUtil.execute(() -> {
            String createtime = null;
            if (lastTime > 0) {
                createtime = String.valueOf(lastTime);
            }

            BaseResponse<ArrayList<ShouYePinglun>> resp = ZixunService.getPinglunSec(childId, createtime);

            HandlerUtil.post(() -> {
                helpRecyclerView.hideLoad();
                helpRecyclerView.isLoadData = false;
                if (resp != null) {
                    // On an error code, errmsg is shown as a toast and the list stays as it was.
                    // flushAdapterList below still runs on every outcome, including a null
                    // response.
                    if (resp.errcode != 0) {
                        LogUtil.showToast(resp.errmsg);
                    } else {
                        if (resp.data != null) {
                            // A page of 20 or more items counts as full, so scrolling may ask for
                            // more. Example: a page of 20 sets canLoadMore true; a page of 7 sets
                            // it false and paging stops.
                            if (resp.data.size() >= 20) {
                                helpRecyclerView.canLoadMore = true;
                            } else {
                                helpRecyclerView.canLoadMore = false;
                            }
                            // The third argument is true for a first page and false for a later
                            // page, the same as the refresh case versus the append case.
                            viewDataHelp.setList(dataList, resp.data, !isLoadMore);
                        }
                    }
                }
                flushAdapterList();
            });
        });
    }

    /**
     * Precondition: dataList must hold at least one reply, because get(size - 1) on an empty list
     * throws. The last reply's createTime becomes the cursor. Example: a last reply with
     * createTime 1500 makes the next request send createtime "1500".
     */
    private void loadMore() {
        helpRecyclerView.isLoadData = true;
        ShouYePinglun sec = dataList.get(dataList.size() - 1);
        loadData(sec.createTime, false);
    }

    /**
     * Binds the top comment at position 0, with like, delete, mention links and an avatar that
     * opens the author's page.
     */
    public class HeadHolder extends BaseDelegationAdapter {

        @Override
        public boolean isForViewType(Object item, int position) {
            return position == 0;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
            return new BaseRecyclerHolder<ShouYePinglun>(parent, R.layout.item_pinlun_pinlun_head) {
                @Override
                public void onBindViewHolder(ViewHelp viewHelp, ShouYePinglun item, int position) {
                    itemView.setOnClickListener(plClick);
                    RoundImageView ivHead = (RoundImageView) viewHelp.getView(R.id.item_pl_iv_head);
                    TextView tvName = (TextView) viewHelp.getView(R.id.item_pl_tv_name);
                    TextView ivZan = (TextView) viewHelp.getView(R.id.item_pl_iv_zan);
                    MyAtTextView tvNowenben = (MyAtTextView) viewHelp.getView(R.id.item_pl_tv_text);
                    TextView tvLaGuanbi = (TextView) viewHelp.getView(R.id.item_pl_tv_text_del);
                    TextView tvTime = (TextView) viewHelp.getView(R.id.item_pl_tv_time);
                    TextView tvQuanbupl = (TextView) viewHelp.getView(R.id.item_pl_head_tv_quanbu);
                    View del = viewHelp.getView(R.id.item_pl_head_tv_del);
                    DongTaiHelp.setDelView(del, item.userid, item.commentid, delPlClick);

                    CommModuleHelp.showHead(item.avatar, ivHead);
                    ivHead.setObjTag(item);
                    ivHead.setOnClickListener(clickListener);
                    tvName.setText(item.realname);

                    ivZan.setSelected(item.praised);

                    ivZan.setTag(item);
                    ivZan.setOnClickListener(zanClick);
                    if (item.praiseCount > 0) {
                        ivZan.setText("" + item.praiseCount);
                    } else {
                        ivZan.setText("");
                    }

                    // The label shows "暂无评论" when commentCount is 0, and "全部评论" otherwise.
                    tvQuanbupl.setText(item.commentCount == 0 ? "暂无评论" : "全部评论");

                    tvNowenben.setText(item.content);
                    tvNowenben.setText(item.content);
                    // Mention links are set only when callPeople has entries. Otherwise the
                    // content is shown as plain text.
                    if (item.callPeople != null && item.callPeople.size() > 0) {
                        tvNowenben.setAtList(item.callPeople, item.content);
                        tvNowenben.setClickSpanIml(atClick);
                    }

                    tvLaGuanbi.setText(item.content);
                    if (item.status == 0) { //隐藏状态
                        tvLaGuanbi.setVisibility(View.VISIBLE);
                        tvNowenben.setVisibility(View.GONE);
                        del.setVisibility(View.GONE);
                        ivZan.setVisibility(View.GONE);
                    } else { //默认状态
                        tvLaGuanbi.setVisibility(View.GONE);
                        tvNowenben.setVisibility(View.VISIBLE);
                        ivZan.setVisibility(View.VISIBLE);
                    }

                    ViewDataHelp.setTextTime(item.createTime, tvTime);
                }
            };
        }

        /**
         * Handles taps on mention spans. Only ShouYeSendPinlun.AtMode objects open a user page;
         * any other object is ignored.
         */
        MyAtTextView.ClickSpanIml atClick = new MyAtTextView.ClickSpanIml() {
            @Override
            public void click(Object obj) {
                if (obj != null) {
                    if (obj instanceof ShouYeSendPinlun.AtMode) {
                        ShouYeSendPinlun.AtMode mode = (ShouYeSendPinlun.AtMode) obj;
                        DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, mode.userid);
                    }
                }
            }
        };
        /**
         * The avatar carries its comment through setObjTag, so a tap opens the page of that
         * comment's author. When no comment is attached, nothing happens.
         */
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                RoundImageView riv = (RoundImageView) v;
                ShouYePinglun sec = (ShouYePinglun) riv.getObjTag();
                if (sec != null) {
                    DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, sec.userid);
                }
            }
        };
    }
}
