/*
 * Join screen shown after a group QR code is scanned. open passes the group id, name, avatar,
 * member count and the scanned string as extras. initView finishes when the id or the scanned
 * string is missing, and jumps straight to the chat if the user is already in the group. Otherwise
 * it shows the group's details and an add button. addInGroup sends the scanned string, re-requests
 * the group list on success, and opens the joined group's chat after a delay.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.MsgGroupCreateRes;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.rentarex.AbstractService;
import com.rentarex.QunzuService;

public class QunScanAddAct extends ProjBaseActivity {
    public static void open(Activity activity, String id, String name, String head,int count,String qrStr) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("head", head);
        intent.putExtra("count", count);
        intent.putExtra("qrStr", qrStr);
        BaseAct.open(activity, QunScanAddAct.class, intent);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.qun_scan_add_act;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String qrStr = intent.getStringExtra("qrStr");
        // Both are required: id is needed for the membership check and qrStr for the join request.
        if (id == null || qrStr == null) {
            finish();
            return;
        }
        helpTitleView.setTitle("");
        View vClick= findViewById(R.id.qun_scan_add_v_add);
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.imageViewTitleLeft) {
                    finish();
                } else if (v == vClick) {
                    addInGroup(qrStr);
                }
            }
        }, vClick, helpTitleView.imageViewTitleLeft);
        // already a member: open the group chat directly
        MsgGroupList mode = QunManagerHelp.isInGroup(id);
        if (mode != null) {
            // finish is called first so this join screen does not stay behind the opened chat.
            finish();
            RongHelp.openGroup(mActivity,mode.id,mode.name);
            return;
        }
        String name = intent.getStringExtra("name");
        String head = intent.getStringExtra("head");
        // Falls back to 3 when no count extra was passed; for example, count 5 shows "共5人".
        int count = intent.getIntExtra("count",3);
        TextView namev = (TextView) findViewById(R.id.qun_scan_add_tv_name);
        TextView countv = (TextView) findViewById(R.id.qun_scan_add_tv_count);
        CommModuleHelp.showHead(head, (ImageView) findViewById(R.id.qun_scan_add_img));
        namev.setText(name);
        countv.setText("共"+count+"人");
    }

    private void addInGroup(String qrStr) {
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = QunzuService.qunScanAdd(qrStr);
            // A non-null result is treated as the error message.
            String error = AbstractService.success(baseResponse, "网络异常",true);
            if (error != null) {
                LogUtil.showToast(error);
                // The toast is raised from the background thread, while the dialog is hidden on
                // the main thread.
                HandlerUtil.post(() -> hideProgressDialog());

                return;
            }
            QunzuService.qunList();
            // Waits 1500 ms, then hides the dialog, closes this screen and opens the chat. The
            // chat is opened with the id and name from the server's reply, not from the intent
            // extras.
            HandlerUtil.postDelayed(() -> {
                hideProgressDialog();
                finish();
                RongHelp.openGroup(mActivity,((MsgGroupCreateRes)baseResponse.data).id,((MsgGroupCreateRes)baseResponse.data).name);
            },1500L);
        });
    }
}
