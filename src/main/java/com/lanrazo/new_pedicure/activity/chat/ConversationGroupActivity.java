/*
 * Group chat screen that reads the group id and title from the launch Uri and titles itself from
 * the cached group list. It registers handler callbacks under this activity's key for dissolution,
 * member-list and close messages. loadData asks QunzuService to initialise the group. When the
 * member-list callback runs, it builds UserInfo lists so that typing @ opens QunAtSelectAct, and
 * results with request code 2121 become a mention or an @all. One second after creation the video
 * and audio plugins are removed from the embedded GroupFragment's plugin board.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.chat.qun.QunAtSelectAct;
import com.lanrazo.new_pedicure.activity.chat.qun.QunInfoAct;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.io.rong.imkit.fragment.GroupFragment;
import com.rentarex.CommonDataUtil;
import com.rentarex.QunzuService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.feature.mention.IMentionedInputListener;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationGroupActivity extends BaseAct {
    HelpTitleView helpTitleView;
    /**
     * Set from the Uri's targetId; stays null when the intent carries no Uri, and every cache
     * lookup below uses it as the key.
     */
    private String groupId;
    /**
     * Holds the first attached GroupFragment found in onCreate; stays null if there is none, and
     * the delayed plugin removal then does nothing.
     */
    GroupFragment groupFragment;
    @Override
    protected boolean isExitCheck() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBlackStateFont(mActivity);
        setStatusBarColor(mActivity,R.color.white);
        setContentView(R.layout.rc_conversation_group);
        UmengHelp.event(mActivity,"群聊天");
        String title = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            title = uri.getQueryParameter("title");
            StringUtil.notNull(title);
            String targetId = uri.getQueryParameter("targetId");
            if (StringUtil.notNull(targetId)) {
                groupId = targetId;

                // Registered with the group id itself as the message key; when it fires, the group
                // is treated as dissolved, a toast is shown and the More button is hidden.
                HandlerUtil.regCallback(handlerMsgKey, targetId, () -> {
                    LogUtil.showToast("该群已被解散");
                    helpTitleView.imageViewTitleRight.setVisibility(View.GONE);
                });

            }else{
                // A Uri without a targetId closes the screen before any title view is built.
                finish();
                return;
            }
        }
        //注册结束Activity的消息
        String finishMsgKey = "msg_" + getClass().getName() + "_finish";
        // The key is built from the runtime class name, so for this class it is
        // "msg_com.lanrazo.new_pedicure.activity.chat.ConversationGroupActivity_finish".
        BaseAct.regMsgFinish(mActivity, handlerMsgKey, finishMsgKey);

        helpTitleView = new HelpTitleView(mActivity);

        // Title priority is the cached group name, then the Uri title, then the raw group id. The
        // More button appears only when the cached member flag is Boolean.TRUE, so a null flag
        // counts as not a member.
        MsgGroupList tmpGroup = QunManagerHelp.mapGroupSimple.get(groupId);
        if(tmpGroup != null) {
            helpTitleView.textViewTitle.setText(tmpGroup.getName());
            if(tmpGroup.member!= null && tmpGroup.member) {
                helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_more_horiz_black_24dp);
                helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
                helpTitleView.imageViewTitleRight.setOnClickListener(delayed);
            }
        }else if(StringUtil.notNull(title)){
            helpTitleView.textViewTitle.setText(title);
        }else{
            helpTitleView.textViewTitle.setText(groupId);
        }
        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);

        //注册成员变更消息
        HandlerUtil.regCallback(handlerMsgKey, "Msg_qun_childlist", ()->{
            // Runs on each member-list message and rereads the cached group, so the More button
            // can appear once membership becomes known after the screen opened.
            MsgGroupList group;
            group = QunManagerHelp.mapGroupSimple.get(groupId);
            if(group.member!= null && group.member) {
                helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_more_horiz_black_24dp);
                helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
                helpTitleView.imageViewTitleRight.setOnClickListener(delayed);
            }

            // Converts each cached member to a Rong UserInfo, leaving the avatar Uri null when
            // there is no avatar, and stores the list per group. With no cached member list, no
            // mention listener is installed.
            ArrayList<UserInfo> userInfos = new ArrayList<>();
            ArrayList<MsgGroupChild> list = QunManagerHelp.mapGroupChild.get(groupId);
            if(list != null) {
                for (MsgGroupChild child : list) {
                    UserInfo info = new UserInfo(child.userid, child.getShowName(), child.avatar != null ?Uri.parse(child.avatar):null);
                    userInfos.add(info);
                }
                QunManagerHelp.mapGroupUserInfo.put(groupId, userInfos);
                // The mention manager is shared through getInstance, so each refresh replaces the
                // previous listener. The last argument is true only when the group creator equals
                // the logged-in user id.
                RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
                    @Override
                    public boolean onMentionedInput(Conversation.ConversationType type, String targetId) {
                        QunAtSelectAct.open(mActivity,userInfos, group.creator.equals(CommonDataUtil.getLoginUUID(mActivity)));
                        return true;
                    }
                });
            }
        });
        loadData();

        // A group-close message ends this screen in the same way as the finish key above.
        HandlerUtil.regCallback(handlerMsgKey,"ChatUtil_msg_group_close",()->{
            finish();
        });

        //移除语音和视频电话功能
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Only the first GroupFragment among the attached fragments is kept.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment f : fragmentList) {
                if (f instanceof GroupFragment) {
                    groupFragment = (GroupFragment) f;
                    break;
                }
            }
        }
        // Runs once, one second after onCreate, using whatever groupFragment was found by then.
        HandlerUtil.postDelayed(()->{
            if(groupFragment != null){
                RongExtension extension = groupFragment.getRongExtension();
                List<IPluginModule> pluginModuleList = extension.getPluginBoard().getPluginModules();
                // Matching plugins are collected into a separate list and removed afterwards,
                // because removing them while iterating the board's own list could fail with
                // ConcurrentModificationException.
                List<IPluginModule> pluginsRemoveList = new ArrayList<>();
                for (IPluginModule iPluginModule : pluginModuleList) {
                    if (iPluginModule instanceof VideoPlugin || iPluginModule instanceof AudioPlugin) {
                        pluginsRemoveList.add(iPluginModule);
                    }
                }
                for (IPluginModule iPluginModule : pluginsRemoveList) {
                    extension.getPluginBoard().removePlugin(iPluginModule);
                }
            }
        },1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // With no data, or with data that has no "data" UserInfo, an @all is appended;
                // otherwise that user is mentioned. Results that are not RESULT_OK are ignored.
                case 2121:
                    if(data == null){
                        groupFragment.appendAtAll();
                    }else {
                        UserInfo item = data.getParcelableExtra("data");
                        if (item != null) {
                            setAtData(item);
                        }else
                            groupFragment.appendAtAll();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared on the shared mention manager so that it no longer refers to
        // this activity after destruction.
        RongMentionManager.getInstance().setMentionedInputListener(null);
        super.onDestroy();
    }

    private void setAtData(UserInfo data) {
        RongMentionManager.getInstance().mentionMember(data);
    }

    private void loadData(){
        QunzuService.initGroup(groupId);

    }

    /**
     * Click handler shared by both title buttons: the left one goes back, and the right one opens
     * the group info screen for groupId.
     */
    OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if(v == helpTitleView.imageViewTitleLeft){
                mActivity.onBackPressed();
            }else if(v == helpTitleView.imageViewTitleRight){
                //点击了更多
                QunInfoAct.open(mActivity,groupId);
            }
        }
    };



}
