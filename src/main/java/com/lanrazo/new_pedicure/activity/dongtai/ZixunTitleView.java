/*
 * Binds one item's header, including title, the question it replies to, author avatar and name,
 * VIP label, time and a follow button, to views looked up once in the constructor. showData hides
 * each optional view whose source text is empty and attaches click listeners that capture the
 * item, so binding again replaces them. Following is toggled locally first by guanzhu and then
 * sent to ZixunService.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.CommonDataUtil;
import com.rentarex.ZixunService;

public class ZixunTitleView {

    public TextView tvTitle;
    public TextView tvWenti;
    public ImageView ivHead;
    public TextView tvName;
    public TextView tvDesc;
    public TextView tvTime;
    public TextView tvLabel;
    public TextView tvGuanzhu;

    public ZixunTitleView(View rootView) {

        tvTitle = rootView.findViewById(R.id.zixun_tv_title);
        ivHead = rootView.findViewById(R.id.zixun_iv_head);
        tvName = rootView.findViewById(R.id.zixun_tv_name);
        tvDesc = rootView.findViewById(R.id.zixun_tv_name2);
        tvGuanzhu = rootView.findViewById(R.id.zixun_tv_guanzhu);
        tvWenti = rootView.findViewById(R.id.zixun_tv_wenti);
        tvLabel = rootView.findViewById(R.id.zixun_info_label);
        tvTime = rootView.findViewById(R.id.zixun_info_time);
    }

    public void showData(Context context, ShouYeTuijian zixunInfo) {
        if (StringUtil.notNull(zixunInfo.topicTitle)) {
            tvTitle.setText(zixunInfo.topicTitle);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // The avatar opens the author's page; the listener captures this item, so rebinding a
        // recycled view points it at the new author.
        ivHead.setOnClickListener(view ->
                UserMainPageLoadAct.open(context, zixunInfo.userid)
        );

        {
            boolean isWenti;
            if (StringUtil.notNull(zixunInfo.qaParentTitle)) {
                isWenti = true;
            } else {
                isWenti = false;
            }

            if (isWenti) {
                tvWenti.setText("回复问题:" + zixunInfo.qaParentTitle);
                tvWenti.setVisibility(View.VISIBLE);
            } else {
                tvWenti.setVisibility(View.GONE);
            }
        }

        CommModuleHelp.showHead(zixunInfo.avatar, ivHead);

        tvName.setText(zixunInfo.realname);
        if (StringUtil.notNull(zixunInfo.vipName)) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(zixunInfo.vipName);
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        ViewDataHelp.setTextTime(zixunInfo.createTime, tvTime);

        // Compares the logged-in UUID with the author id; getLoginUUID is expected to return
        // non-null, as equals is called on it.
        if (CommonDataUtil.getLoginUUID(context).equals(zixunInfo.userid)) { // 不能关注自己
            tvGuanzhu.setVisibility(View.GONE);
        } else {
            tvGuanzhu.setVisibility(View.VISIBLE);
        }
        tvGuanzhu.setText(zixunInfo.followed ? "已关注" : "关注");
        tvGuanzhu.setSelected(zixunInfo.followed);

        tvGuanzhu.setOnClickListener(view -> {
            // isLogin with true gates the action. Unfollowing asks for confirmation and proceeds
            // only on position 3, while following happens at once.
            if (CommonDataUtil.isLogin(context, true)) {
                if (zixunInfo.followed) {
                    MessageDialogUtil.showMessageCenter(context, "是否取消关注", "否", "是", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int position) {
                            if (position == 3) {
                                guanzhu(zixunInfo, tvGuanzhu);
                            }
                        }
                    });
                } else {
                    guanzhu(zixunInfo, tvGuanzhu);
                }
            }
        });
    }

    /**
     * Flips followed and updates the button before any server call, so the UI changes even if the
     * background sendGuanzhu later fails. changeGuanZhu runs on the calling thread, and only
     * sendGuanzhu is moved to a background thread.
     */
    public static void guanzhu(ShouYeTuijian zixunInfo, TextView tvGuanzhu) {
        zixunInfo.followed = !zixunInfo.followed;
        tvGuanzhu.setText(zixunInfo.followed ? "已关注" : "关注");
        tvGuanzhu.setSelected(zixunInfo.followed);
        ZixunService.changeGuanZhu(zixunInfo.userid, zixunInfo.followed);

        BackgroundThreadUtil.execute(() -> {
            ZixunService.sendGuanzhu(zixunInfo.userid);
        });
    }
}
