/*
 * Dialog that offers two ways to reopen the live start screen: resume with the earlier live id, or
 * end that session and start with the room id. The ids and the finish flag are fixed in the
 * constructor. onCreate inflates the layout, wires both buttons and loads the account avatar, and
 * each button cancels the dialog before launching.
 */
package com.lanrazo.live.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.qlz.LiveActOpenHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

public class CenterLiveFinishDialog extends Dialog {
    boolean finish;
    Activity context;
    String inRoomId;
    String userLiveId;
    ImageView ivHead;
    TextView tvTip, tvOld, tvNew;

    /**
     * inRoomId and userLiveId are only forwarded to goLiveStart and the finish request, and finish
     * is passed unchanged to both launches.
     */
    public CenterLiveFinishDialog(Activity context, String inRoomId, String userLiveId,boolean finish) {
        super(context, R.style.dialog);
        this.context = context;
        this.inRoomId = inRoomId;
        this.userLiveId = userLiveId;
        this.finish = finish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center_live_finish);

        findViewById(R.id.v_close).setOnClickListener(v -> cancel());
        ivHead = findViewById(R.id.iv_head);
        tvTip = findViewById(R.id.tv_tip);
        tvOld = findViewById(R.id.v_btn1);
        tvNew = findViewById(R.id.v_btn2);

        tvOld.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                cancel();
                // The first button reopens the start screen with userLiveId, keeping the earlier
                // session.
                LiveActOpenHelp.goLiveStart(context, userLiveId,finish);
            }
        });

        tvNew.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                cancel();
                // The finish request for userLiveId runs on a background thread and is not
                // awaited, so the start screen for inRoomId opens without knowing whether that
                // request succeeded.
                BackgroundThreadUtil.execute(() -> {
                    LiveApiService.liveSendFinish(userLiveId);
                });
                LiveActOpenHelp.goLiveStart(context, inRoomId,finish);
            }
        });
        // Both branches call showHead, so the head view is set up even when no account is signed
        // in.
        if (LoginUserData.getAccountInfo() != null) {
            CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, ivHead);
        }else{
            CommModuleHelp.showHead("", ivHead);
        }
    }
}
