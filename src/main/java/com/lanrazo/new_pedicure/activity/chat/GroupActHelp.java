/*
 * Drives a group chat screen for CustomConversationAct. It inflates the group layout, titles the
 * bar from the cached group in QunManagerHelp and asks QunzuService to load the group. A handler
 * callback on "Msg_qun_childlist" refreshes the title and the more button, builds UserInfo entries
 * for the members and installs an @-mention listener that opens QunAtSelectAct. A RESULT_OK result
 * with request code 2121 is taken as the mention pick and inserted into the GroupFragment found
 * among the activity's fragments. One second after creation, video and audio plugins are removed
 * from that fragment's extension board.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.chat.qun.QunAtSelectAct;
import com.lanrazo.new_pedicure.activity.chat.qun.QunInfoAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.io.rong.imkit.fragment.GroupFragment;
import com.rentarex.QunzuService;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.feature.mention.IMentionedInputListener;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupActHelp implements CustomConversationAct.CustomActHelpIml {

    private final String groupId;
    BaseAct baseAct;

    public GroupActHelp(BaseAct baseAct, String groupId){
        this.baseAct = baseAct;
        this.groupId = groupId;
    }

    HelpTitleView helpTitleView;

    /**
     * Fallback title, used only when the group is not in mapGroupSimple; while it is null, the
     * group id is shown instead.
     */
    String title = null;

    /**
     * Shared title-bar click handler. The left button goes through the activity's onBackPressed so
     * the fragment can consume it first; the right button opens group info.
     */
    OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if(v == helpTitleView.imageViewTitleLeft) {
                baseAct.onBackPressed();
            }else if(v == helpTitleView.imageViewTitleRight){
                QunInfoAct.open(baseAct, groupId);
            }
        }
    };

    GroupFragment groupFragment;

    /**
     * Called only after the Msg_qun_childlist callback is registered in onCreate, so a reply
     * posted under that key can be handled.
     */
    private void loadData(){
        QunzuService.initGroup(groupId);
    }

    private void setAtData(UserInfo userInfo){
        RongMentionManager.getInstance().mentionMember(userInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data, or no "data" UserInfo in it, the whole group is mentioned (@all);
        // otherwise that one member is mentioned.
        if(Activity.RESULT_OK == resultCode && requestCode == 2121){
            if(data == null ){
                groupFragment.appendAtAll();
            }else {
                UserInfo userInfo = data.getParcelableExtra("data");
                if (userInfo != null) {
                    setAtData(userInfo);
                } else {
                    groupFragment.appendAtAll();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if(groupFragment != null){
            return groupFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        baseAct.setContentView(R.layout.rc_conversation_group);
        UmengHelp.event(baseAct, "群聊天");
        // Builds a per-class close key, for example
        // msg_com.lanrazo.new_pedicure.activity.chat.GroupActHelp_finish, and registers it with
        // BaseAct under the activity's handler key.
        String msg_close = "msg_"+this.getClass().getName() + "_finish";
        BaseAct.regMsgFinish(baseAct, baseAct.getHandlerMsgKey(), msg_close);

        helpTitleView = new HelpTitleView(baseAct);

        // The title falls back in this order: cached group name, then title, then the raw group
        // id. The more button appears only when member is exactly TRUE; null counts as not a
        // member.
        MsgGroupList groupMode = QunManagerHelp.mapGroupSimple.get(groupId);
        if(groupMode != null) {
            helpTitleView.textViewTitle.setText(groupMode.getName());
            if(groupMode.member != null && groupMode.member == true){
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


        // Runs when a Msg_qun_childlist request reaches the activity's handler key. It rereads the
        // cache, so a group that was missing at creation is expected to be present by now.
        HandlerUtil.regCallback(baseAct.getHandlerMsgKey(), "Msg_qun_childlist", () -> {
            MsgGroupList currentGroupMode = QunManagerHelp.mapGroupSimple.get(groupId);
            if(currentGroupMode.member != null && currentGroupMode.member == true){
                helpTitleView.imageViewTitleRight.setImageResource(R.drawable.ic_more_horiz_black_24dp);
                helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
                helpTitleView.imageViewTitleRight.setOnClickListener(delayed);
            }
            ArrayList<MsgGroupChild> list = QunManagerHelp.mapGroupChild.get(groupId);
            if(list != null){
                ArrayList<UserInfo> listUser = new ArrayList<>();
                for (MsgGroupChild child : list) {
                    // An avatar URI is parsed only when one is present. The built list is also
                    // cached per group in mapGroupUserInfo.
                    UserInfo userInfo = new UserInfo(child.userid, child.getShowName(), child.avatar != null ? Uri.parse(child.avatar) : null);
                    listUser.add(userInfo);
                }
                QunManagerHelp.mapGroupUserInfo.put(groupId, listUser);
                // Replaces the single global mention listener. Typing @ opens the picker with this
                // member list and a flag that is true when the logged-in user is the group
                // creator; returning true marks the input as handled.
                RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener(){
                    @Override
                    public boolean onMentionedInput(Conversation.ConversationType type, String s) {
                        QunAtSelectAct.open(baseAct, listUser, currentGroupMode.creator.equals(LoginUserData.getLoginUUID(baseAct)));
                        return true;
                    }
                });
            }
            MsgGroupList latestGroupMode = QunManagerHelp.mapGroupSimple.get(groupId);
            helpTitleView.textViewTitle.setText(latestGroupMode.getName()); // a new name given on the info screen
        });

        loadData();


        // ChatUtil.closeGroupAct posts this key, which finishes the hosting activity.
        HandlerUtil.regCallback(baseAct.getHandlerMsgKey(), ChatUtil.msg_group_close, () -> baseAct.finish());

        // Picks the first GroupFragment attached to the activity. If none is found, the field
        // stays null, so back handling and the delayed plugin cleanup do nothing.
        GroupFragment groupFragment = null;
        List<Fragment> list = baseAct.getSupportFragmentManager().getFragments();
        if(list != null && list.size() > 0){
            for (Fragment aFragment : list) {
                if(aFragment instanceof GroupFragment){
                    GroupFragment fragment = (GroupFragment)aFragment;
                    groupFragment = fragment;
                    break;
                }
            }
        }
        this.groupFragment = groupFragment;

        // hide the video and audio call plugins once the extension board is ready
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field again when it runs, one second later. Plugins are matched by
                // class-name substring and collected first, then removed in a second loop, so the
                // list being iterated is never modified.
                GroupFragment fragment = GroupActHelp.this.groupFragment;
                if(null != fragment) {
                    RongExtension rongExtension = fragment.getRongExtension();
                    List<IPluginModule> list = rongExtension.getPluginBoard().getPluginModules();
                    List<IPluginModule> removeList = new ArrayList();
                    for (IPluginModule module : list) {
                        String name = module.getClass().getName();
                        if (name.contains("VideoPlugin") || name.contains("AudioPlugin")) {
                            removeList.add(module);
                        }
                    }
                    for (IPluginModule module : removeList) {
                        rongExtension.getPluginBoard().removePlugin(module);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Clears the global mention listener so it no longer refers to this helper or its activity
        // after the screen is destroyed.
        RongMentionManager.getInstance().setMentionedInputListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never consumes a key, so the activity's default handling always applies.
        return false;
    }

    /**
     * Restart, resume and start need no group-specific work.
     */
    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }
}
