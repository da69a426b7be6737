/*
 * Shows one friend request, either one the user is about to send (type 0) or one received and
 * waiting to be accepted, with the other user's avatar, name, source, message thread and a
 * checklist of friend tags. The request object is handed over through MemCacheUtil by open and
 * read back in initView. init2 builds the tag list only once the global tag list has loaded.
 * Messages are fetched and replies posted on background threads, and their results are applied
 * through HandlerUtil.post. The title bar's right button submits either an application or an
 * acceptance, carrying the chosen tags and remark.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.DialogInputString;
import com.lanrazo.new_pedicure.mode.HaoYouLiuyan;
import com.lanrazo.new_pedicure.mode.HaoyouShengqing;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.AbstractService;
import com.rentarex.HaoyouService;

import java.util.ArrayList;

public class HaoyouAddMsgAct extends BaseActHelp {
    /**
     * Key under which open stores the request in MemCacheUtil and initView reads it back, so both
     * sides must use this same key.
     */
    private static final String key_data = "HaoyouAddMsgAct_data_key";
    private HelpTitleView helpTitleView;
    private HaoyouShengqing shengqing;
    private ArrayList<HaoYouLiuyan> liuyans;
    private ListView listView;
    private TextView tvMsg;
    private EditText editTextBeizhu;
    /**
     * Tags currently ticked. Membership is tested with contains, and the entries are the same
     * objects held in adaList.
     */
    private final ArrayList<TagsMode> selectList = new ArrayList<>();
    /**
     * Copy of HaoyouManagerHelp.allTagsList that backs the list view, so a row position indexes
     * straight into it.
     */
    private final ArrayList<TagsMode> adaList = new ArrayList<>();
    private CommonAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_haoyou_add_msg2;
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.setTitle("申请好友");
        UmengHelp.event(mActivity, "申请好友");
        liuyans = new ArrayList<>();

        helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);

        ImageView head = findViewById(R.id.haoyou_addmsg_head);
        TextView textViewName = findViewById(R.id.haoyou_addmsg_name);
        View v_send = findViewById(R.id.haoyou_addmsg_v_send);
        tvMsg = findViewById(R.id.haoyou_addmsg_tvmsg);
        TextView textViewFrom = findViewById(R.id.haoyou_addmsg_tv_from);
        View v_dongtai = findViewById(R.id.haoyou_addmsg_v_dongtai);
        editTextBeizhu = findViewById(R.id.haoyou_addmsg_tvbeizhu);
        listView = findViewById(R.id.haoyou_addmsg_listview);

        // region 事件

        OnClickDelayed onClickDelayed = new OnClickDelayed(){
            @Override
            public void click(View v) {
                if (v == helpTitleView.imageViewTitleLeft) {
                    finish();
                    return;
                }
                // The right button depends on the request type: 0 sends a new application, and any
                // other value accepts the received request.
                if (v == helpTitleView.imageViewTitleRight || v == helpTitleView.textViewRight) {
                    if(shengqing.type == 0){
                        shengQin();
                    }else{
                        tongYi(shengqing);
                    }
                    return;
                }
                if (v == v_send) {
                    showSendDialog();
                    return;
                }

                if(v == v_dongtai){
                    DongtaiModuleHelp moduleHelp = DongtaiModuleHelp.getInstance();
                    moduleHelp.openUserMainPage(mActivity, shengqing.userid);
                }
            }
        };

        addClick(onClickDelayed,
                helpTitleView.imageViewTitleLeft,
                helpTitleView.imageViewTitleRight,
                helpTitleView.textViewRight, v_send, v_dongtai);

        // endregion


        shengqing = (HaoyouShengqing) MemCacheUtil.getData(key_data);
        // The screen cannot show anything without a request, so it closes when the cache holds
        // nothing under key_data.
        if (shengqing == null) {
            finish();
            return;
        }

        // The source label shows search by default and shows scan only when origin is exactly
        // "QRCODE".
        String des = "搜索";
        if (shengqing.origin != null && shengqing.origin.equals("QRCODE")) {
            des = "扫码";
        }
        textViewFrom.setText(des);

        // The thread is fetched asynchronously, and setMsgText fills tvMsg when the result
        // arrives.
        loadMsg(shengqing.inviteid);

        CommModuleHelp.showHead(shengqing.avatar, head);
        textViewName.setText(shengqing.realname);
        if(shengqing.type == 0){
            helpTitleView.setTitle("好友申请");
            helpTitleView.textViewRight.setVisibility(View.VISIBLE);
            helpTitleView.textViewRight.setText("申请");
        }else{
            helpTitleView.setTitle("好友验证");
            helpTitleView.textViewRight.setVisibility(View.VISIBLE);
            helpTitleView.textViewRight.setText("同意");
        }

        // sendReply broadcasts this message after a successful reply, so the thread is then
        // reloaded from the server.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_friend_sq_change", () -> {
            loadMsg(shengqing.inviteid);
        });


        // The tag list is global. If it is empty, it is requested and init2 runs on the success
        // message, with a progress dialog shown in the meantime.
        if(HaoyouManagerHelp.allTagsList.size() == 0) {
            showProgressDialog("正在获取数据");
            HandlerUtil.regCallback(mActivity.getHandlerMsgKey(), "Msg_getTags_success", () -> {
                hideProgressDialog();
                init2();
            });
            HaoyouService.getTags();
        }else{
            init2();
        }
    }

    private void init2(){
        adaList.addAll(HaoyouManagerHelp.allTagsList);

        // If no tags exist even after loading, there is nothing to choose from and the screen
        // closes.
        if(HaoyouManagerHelp.allTagsList.size() == 0){
            LogUtil.showToast("数据加载失败");
            finish();
            return;
        }


        String[] selectTags = shengqing.tags;
        // Pre-selects the tags already attached to the request by matching tag ids. An id with no
        // matching tag is skipped.
        if (selectTags != null && selectTags.length > 0) {
            for (String id : selectTags) {
                for (TagsMode mode : adaList) {
                    if (mode.tagId.equals(id)) {
                        selectList.add(mode);
                    }
                }
            }
        }

        // 追加一个默认选中的标签
        if (!selectList.contains(adaList.get(0))) {
            // The first tag is selected by default. The contains check stops it being added twice
            // when the request already carried it.
            selectList.add(adaList.get(0));
        }
        adapter = new CommonAdapter<TagsMode>(mActivity, adaList, R.layout.haoyou_shengqin_label_select){
            @Override
            public void convert(CommViewHolder holder, TagsMode bean, int position) {
                View line = holder.getView(R.id.haoyou_shengqin_label_line);
                View cb = holder.getView(R.id.haoyou_shengqin_label_cb);
                TextView tv = (TextView) holder.getView(R.id.haoyou_shengqin_label_text);
                tv.setText(bean.tagName);
                boolean select = selectList.contains(bean);
                cb.setSelected(select);
                // The divider is hidden only under the last row.
                line.setVisibility(position != adaList.size() - 1 ? View.VISIBLE : View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagsMode tagsMode = adaList.get(position);
                boolean select = selectList.contains(tagsMode);
                // A click toggles the tag. Unticking is refused when it is the only selected tag,
                // so at least one tag stays selected.
                if (select) {
                    // 如果选中的只有一个，则提示一下
                    if (selectList.size() <= 1) {
                        LogUtil.showToast("必须至少选择一个标签");
                        return;
                    }
                    // 取消选中
                    selectList.remove(tagsMode);
                } else {
                    // 选中
                    selectList.add(tagsMode);
                }
                // Redraws the rows so each checkbox follows selectList.
                adapter.notifyDataSetChanged();
            }
        });

        // 设置默认备注
        String nickname = shengqing.nickname;
        // Prefills the remark with the request's nickname when one is present.
        if(nickname != null){
            editTextBeizhu.setText(nickname);
        }
    }

    /**
     * Reloads the message thread for this invite on a background thread and applies the result on
     * the main thread.
     */
    private void loadMsg(String inviteid) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<HaoYouLiuyan>> liuyan = HaoyouService.getLiuyan(inviteid);
            String errmsg = AbstractService.success(liuyan, "网络错误");

            HandlerUtil.post(() -> {
                // A null errmsg counts as success; otherwise the error is shown as a toast and the
                // thread is left as it was.
                if (errmsg == null) {
                    // Replaces the whole thread. Null data leaves it empty, and the text is
                    // refreshed either way.
                    liuyans.clear();
                    if (liuyan.data != null) {
                        liuyans.addAll(liuyan.data);
                    }
                    setMsgText();
                } else {
                    LogUtil.showToast(errmsg);
                }
            });
        });
    }

    /**
     * Entry point for this screen: it caches the request before starting the activity, so initView
     * can read it.
     */
    public static void open(Context mContext, HaoyouShengqing shengqing) {
        MemCacheUtil.putData(key_data, shengqing);
        BaseAct.open(mContext, HaoyouAddMsgAct.class);
    }

    /**
     * Posts a reply to the invite and shows it locally, with a progress dialog held until the
     * server answers.
     */
    private void sendReply(String reply) {
        showProgressDialog("正在提交");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = HaoyouService.replyLiuyan(shengqing.inviteid, reply);
            String s = AbstractService.success(response, "网络异常", false);

            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (s == null) {
                    // When a thread is shown, the reply is appended as the user's own message and
                    // the list is trimmed to the newest three. For example, 3 messages plus the
                    // reply makes 4, so index 0 is dropped.
                    if (liuyans.size() > 0) {
                        HaoYouLiuyan liuyan = new HaoYouLiuyan();
                        liuyan.userid = "my";
                        liuyan.message = reply;
                        liuyan.me = true;

                        liuyans.add(liuyan);
                        while (liuyans.size() > 3) {
                            liuyans.remove(0);
                        }
                        HandlerUtil.sendRequest("Msg_friend_sq_change");
                        setMsgText();
                        return;
                    }
                    // With no thread loaded, the text view shows only this reply and replaces what
                    // it showed before.
                    tvMsg.setText("我:" + reply);
                } else {
                    LogUtil.showToast(s);
                }
            });
        });
    }

    /**
     * Builds one line per message as "name:message", using "我" for the user's own messages and the
     * requester's realname otherwise. An empty list clears the text.
     */
    private void setMsgText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (HaoYouLiuyan liuyan : liuyans) {
            if (liuyan.me) {
                stringBuilder.append("我");
            } else {
                stringBuilder.append(shengqing.realname);
            }
            stringBuilder.append(":");
            stringBuilder.append(liuyan.message);
            stringBuilder.append("\n");
        }

        tvMsg.setText(stringBuilder.toString());
    }

    private void showSendDialog() {
        // Input is capped at 60 characters. The dialog closes on confirm, and input that is only
        // whitespace sends nothing.
        DialogInputString dialog = new DialogInputString(mActivity, "回复", "最多输入60字", 60);
        dialog.setInputOverListener((editText, act) -> {
            dialog.dismiss();
            String s = editText.getText().toString().trim();
            if (s.length() > 0) {
                sendReply(s);
            }
        });
        dialog.show();
    }

    public void shengQin(){
        // The default greeting is "你好,我是" plus the user's own realname. It is replaced by one of
        // the user's own messages from the thread when there is one.
        String reply = "你好,我是"+ LoginUserData.getAccountInfo().realname;
        if(liuyans.size() > 0){
            for(int i=liuyans.size()-1;i>=0;i--){
                HaoYouLiuyan liuyan = liuyans.get(i);
                if(liuyan.me){
                    reply = liuyan.message;
                }
            }
        }

        if(selectList.size() <= 0){
            LogUtil.showToast("请至少选择一个好友标签");
            return;
        }

        String beizhu = editTextBeizhu.getText().toString().trim();

        // Only tag ids are sent, not the tag objects.
        ArrayList<String> tags2 = new ArrayList<>();
        for(TagsMode mode : selectList){
            tags2.add(mode.tagId);
        }

        // The application carries the friend's userid, the message, the trimmed remark, the
        // original source and the tag ids.
        ModeHaoyouShengqin sqin = new ModeHaoyouShengqin();
        sqin.friendid = shengqing.userid;
        sqin.message = reply;
        sqin.nickname = beizhu;
        sqin.origin = shengqing.origin;
        sqin.tags = tags2;

        // The application is sent in the background without waiting for the result, and the screen
        // closes right away.
        BackgroundThreadUtil.execute(() -> {
            LogUtil.showToast("请求已发送");
            HaoyouService.sendHaoyouAdd(sqin);
        });

        finish();
    }

    /**
     * Accepts the received request with the chosen tags and remark. The screen closes only after
     * the server reports success.
     */
    public void tongYi(HaoyouShengqing shengqing){
        if(selectList.size() <= 0){
            LogUtil.showToast("请至少选择一个好友标签");
            return;
        }


        String beizhu = editTextBeizhu.getText().toString().trim();

        ArrayList<String> tags2 = new ArrayList<>();
        for(TagsMode mode : selectList){
            tags2.add(mode.tagId);
        }

        ModeHaoyouTongyi hytongyi = new ModeHaoyouTongyi();
        hytongyi.inviteid = shengqing.inviteid;
        hytongyi.nickname = beizhu;
        hytongyi.tags = tags2;

        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = HaoyouService.tongYiHaoyouQQ(hytongyi);

            // On errcode 0, the friend list and the pending-request list are reloaded before the
            // screen closes on the main thread. Otherwise the server's errmsg or a generic failure
            // is shown, and the screen stays open.
            if (response != null && response.errcode == 0) {
                HaoyouService.getHaoyouList();
                HaoyouService.getHaoyouSQList();

                HandlerUtil.post(() -> {
                    finish();
                });

            } else if (response != null && response.errmsg != null) {
                LogUtil.showToast(response.errmsg);
            } else {
                LogUtil.showToast("操作失败 ");
            }
        });

        // The request object is marked with state 1 as soon as the call is queued, before any
        // response arrives.
        shengqing.state = 1;
    }
}
