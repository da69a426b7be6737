/*
 * Binds one feed item's header: topic title, author avatar and name, an optional membership label,
 * a reply-to-question line, the time and a follow button. The constructor looks up the views once,
 * and showData fills them from a ShouYeTuijian and wires the clicks. The static guanzhu flips the
 * item's followed flag, updates the button, and reports the change to ZixunService both at once
 * and on a background thread. Unfollowing asks for confirmation first, while following happens
 * immediately.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

public class DongtaiTitleView {
    public TextView tvTitle;
    public ImageView ivHead;
    public TextView tvName;
    public TextView tvWenti;
    public TextView tvDesc;
    public TextView tvTime;
    public TextView tvGuanzhu;
    public TextView tvLabel;


    public DongtaiTitleView(View v) {
        tvTitle = v.findViewById(R.id.zixun_tv_title);
        ivHead = v.findViewById(R.id.zixun_iv_head);
        tvName = v.findViewById(R.id.zixun_tv_name);
        tvDesc = v.findViewById(R.id.zixun_tv_name2);
        tvGuanzhu = v.findViewById(R.id.zixun_tv_guanzhu);
        tvWenti = v.findViewById(R.id.zixun_tv_wenti);
        tvLabel = v.findViewById(R.id.zixun_info_label);
        tvTime = v.findViewById(R.id.zixun_info_time);
    }

    /**
     * Changes zixunData in place, so the new follow state stays with the item when it is shown
     * again. The button updates before the background send, and that send is given only the user
     * id.
     */
    public static void guanzhu(ShouYeTuijian zixunData, TextView tvGuanzhu) {
        zixunData.followed = !zixunData.followed;
        tvGuanzhu.setText(zixunData.followed ? "已关注" : "关注");

        tvGuanzhu.setSelected(zixunData.followed);
        ZixunService.changeGuanZhu(zixunData.userid, zixunData.followed);
        BackgroundThreadUtil.execute(() -> ZixunService.sendGuanzhu(zixunData.userid));
    }

    public void showData(final Context context, final ShouYeTuijian zixunData) {
        // Each optional text sets its visibility in both branches, so binding these views to
        // another item resets what the previous item showed.
        if (StringUtil.notNull(zixunData.topicTitle)) {
            tvTitle.setText(zixunData.topicTitle);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        ivHead.setOnClickListener(view -> {
            DongtaiModuleHelp.getInstance().openUserMainPage(context, zixunData.userid);
        });
        if (StringUtil.notNull(zixunData.qaParentTitle)) {
            tvWenti.setText("回复问题:" + zixunData.qaParentTitle);
            tvWenti.setVisibility(View.VISIBLE);
        } else {
            tvWenti.setVisibility(View.GONE);
        }
        CommModuleHelp.showHead(zixunData.avatar, ivHead);
        tvName.setText(zixunData.realname);
        if (StringUtil.notNull(zixunData.vipName)) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(zixunData.vipName);
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        ViewDataHelp.setTextTime(zixunData.createTime, tvTime);
        // The follow button is hidden on the signed-in user's own posts; the result of
        // getLoginUUID is dereferenced here, so it must not be null.
        if (LoginUserData.getLoginUUID(context).equals(zixunData.userid)) {
            tvGuanzhu.setVisibility(View.GONE);
        } else {
            tvGuanzhu.setVisibility(View.VISIBLE);

        }

        tvGuanzhu.setText(zixunData.followed ? "已关注" : "关注");
        tvGuanzhu.setSelected(zixunData.followed);

        // When the user is signed out, isLogin(context, true) handles the login prompt and the
        // click does nothing else.
        tvGuanzhu.setOnClickListener(v -> {
            if (!LoginUserData.isLogin(context, true)) {
                return;
            }
            if (zixunData.followed) {
                //取消关注
                MessageDialogUtil.showMessageCenter(context, "是否取消关注", "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int type) {
                        // Only dialog result type 3 toggles the follow; any other result leaves it
                        // in place.
                        if (type == 3) {
                            //调接口取消关注
                            guanzhu(zixunData, tvGuanzhu);
                        }
                    }
                });

            } else {
                guanzhu(zixunData, tvGuanzhu);
            }
        });

    }
}
