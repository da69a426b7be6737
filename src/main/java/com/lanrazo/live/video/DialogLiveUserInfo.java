/*
 * Bottom dialog that shows the activity's currently selected chat user and offers to mention or
 * mute them. setData reads baseAct.selectUser and fills the avatar, role label, name and account
 * line. It runs at the end of onCreate and again on every show, so one instance can be reused as
 * the selection changes. The mention and mute actions hide the dialog and hand off to the
 * activity's input popup and its disableUser.
 */
package com.lanrazo.live.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.help.OnClickDelayed;
import com.lanrazo.live.mode.ModeChatRoomUser;
import com.lanrazo.live.mode.ModeChatRoomUserExtra;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

public class DialogLiveUserInfo extends BaseBottomFullDailog {
    public DialogLiveUserInfo(Context context, LiveMainAct baseAct) {
        super(context);
        this.baseAct = baseAct;
    }

    ImageView ivHead;
    TextView tvJubao, tvType, tvName, tvQlzAccount;
    View vDisable, vAt, vLayout;
    private final LiveMainAct baseAct;

    int bgYouke = R.drawable.shape_frame_round_live_msgbg_youke;
    int bgFans = R.drawable.shape_frame_round_live_msgbg_fans;

    /**
     * Static accessor through which the anonymous listeners reach the activity.
     */
    public static LiveMainAct getBaseAct(DialogLiveUserInfo d) {
        return d.baseAct;
    }

    private void setData() {
        // tvType serves as the check that onCreate has run; before that, or when no user is
        // selected, nothing is touched.
        if (tvType != null) {
            ModeChatRoomUser user = baseAct.selectUser;
            if (user != null) {
                ModeChatRoomUserExtra extras = user.extras;
                // A user counts as a fan only when extras exist, role is 0 and fans is a non-null
                // true; for example, role 1 with fans true still falls to the visitor branch.
                boolean isFans = extras != null && extras.role == 0 && extras.fans != null && extras.fans;

                CommModuleHelp.showHead(baseAct.selectUser.avatar, ivHead);
                if (isFans) {
                    tvType.setBackgroundResource(bgFans);
                    tvType.setText("粉丝");
                    tvType.setVisibility(View.VISIBLE);
                } else {
                    tvType.setBackgroundResource(bgYouke);
                    tvType.setText("游客");
                    // The visitor label is hidden rather than shown; the fans branch sets it
                    // visible again.
                    tvType.setVisibility(View.GONE);
                }
                tvName.setText(baseAct.selectUser.nick);
                // The user layout is made visible whenever a user is filled in, and tapping it
                // hides the dialog.
                vLayout.setVisibility(View.VISIBLE);
                tvQlzAccount.setText("悦康号：" + baseAct.selectUser.username);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_main_start_disable_user);

        ivHead = findViewById(R.id.disable_user_head);
        tvJubao = findViewById(R.id.disable_user_jubao);
        tvType = findViewById(R.id.disable_user_tv_type);
        tvName = findViewById(R.id.disable_user_tv_name);
        tvQlzAccount = findViewById(R.id.disable_user_qlzaccount);
        vDisable = findViewById(R.id.disable_user_jingyan);
        vAt = findViewById(R.id.disable_user_at);
        vLayout = findViewById(R.id.v_disable_user_layout);
        vLayout.setOnClickListener(v -> hide());
        findViewById(R.id.disable_user_close).setOnClickListener(v -> hide());


        vAt.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                hide();
                // After hiding, the activity's input popup opens on its newRootView, prefilled
                // with the selected user's nick and userId as read at click time.
                DialogLiveUserInfo.getBaseAct(DialogLiveUserInfo.this).popWindowInput.showDialog(
                        DialogLiveUserInfo.getBaseAct(DialogLiveUserInfo.this).newRootView,
                        DialogLiveUserInfo.getBaseAct(DialogLiveUserInfo.this).selectUser.nick,
                        DialogLiveUserInfo.getBaseAct(DialogLiveUserInfo.this).selectUser.userId
                );

            }
        });

        vDisable.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // The prompt text embeds the selected user's nick as it is when the view is
                // tapped.
                MessageDialogUtil.showMessageCenter(mContext, "是否禁言" + DialogLiveUserInfo.getBaseAct(DialogLiveUserInfo.this).selectUser.nick, "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog p, int res) {
                        // Only result code 3 hides the dialog and calls disableUser, which takes
                        // no arguments here.
                        if (res == 3) {

                            hide();
                            DialogLiveUserInfo.getBaseAct(DialogLiveUserInfo.this).disableUser();
                        }
                    }
                });
            }
        });
        // The report view is hidden on creation and is not made visible anywhere in this class.
        tvJubao.setVisibility(View.GONE);
        setData();
    }

    @Override
    public void show() {
        super.show();
        // Refreshes the fields after super.show; on the first display onCreate has already run its
        // own setData.
        setData();
    }
}
