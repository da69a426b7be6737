/*
 * Read-only view of a consultation chat built on WenzhengChatAct. It can take the right-side head,
 * name and id from the intent, sets its title, hides the input and tools layouts, then runs the
 * parent's init. Afterwards, when isDoctorMode is false and the checkPinjia extra allows it, it
 * asks ChatService whether the consultation has been rated and offers a dialog that opens
 * PingjiaAct. The open methods differ only in which extras they put on the intent.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.chat.ModePingjiaCheckRes;
import com.lanrazo.new_pedicure.activity.yishen.PingjiaAct;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.ChatService;

public class WenzhengChatBrowserAct extends WenzhengChatAct {

    private ModePingjiaCheckRes modePingjiaCheckRes;

    @Override
    public int getLayoutId() {
        return R.layout.wenzheng_chat_act;
    }

    @Override
    public void init() {


        String _rightHead = getIntent().getStringExtra("rightHead");
        String _rightName = getIntent().getStringExtra("rightName");
        String _rightId = getIntent().getStringExtra("rightId");
        // All three extras must be present; otherwise the inherited right-side values stay
        // untouched.
        if(_rightId!=null && _rightHead!=null && _rightName!=null){
            rightHead = _rightHead;
            rightName = _rightName;
            rightId = _rightId;
        }

        HelpTitleView help = new HelpTitleView(mActivity);
        help.imageViewTitleLeft.setOnClickListener((_v)->{
            finish();
        });
        help.textViewRight.setVisibility(View.GONE);
        help.setTitle("问诊详情");
        UmengHelp.event(mActivity, "问诊详情");
        // Hidden before super.init runs.
        findViewById(R.id.wenzheng_bottomayout).setVisibility(View.GONE);
        findViewById(R.id.layout_tools).setVisibility(View.GONE);

        super.init();

        // Defaults to true, so the two open methods that omit this extra still lead to the rating
        // check.
        boolean check = getIntent().getBooleanExtra("checkPinjia", true);

        //问诊结束但是没评价则需要弹窗
        if(isDoctorMode==false && check){
            checkPingjia();
        }
    }

    private void checkPingjia() {

        BackgroundThreadUtil.execute(()->{
            // Queried on a background thread with wenzhengId; the reply is handled on the main
            // thread.
            BaseResponse res = ChatService.checkPingjia(wenzhengId);
            HandlerUtil.post(()->{
                // A missing response or data shows no dialog.
                if(res!=null && res.data!=null){
                    modePingjiaCheckRes = (ModePingjiaCheckRes)res.data;
                    // Only state 0 prompts for a rating; any other state does nothing.
                    if(modePingjiaCheckRes.state==0){
                        MessageDialogUtil.showMessageCenter(mActivity,"问诊已经结束，是否立即评价", "取消", "评价", new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int flag) {
                                // Flag 3 opens the rating screen for this consultation; any other
                                // flag does nothing here.
                                if(flag==3){
                                    //评价
                                    PingjiaAct.open(mActivity, wenzhengId);
                                }
                            }
                        });
                    }
                }
            });
        });
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Passes no right-side extras or checkPinjia, so the inherited right-side values and the
     * default check apply.
     */
    public static void open(Context context, String wenzhengId,String leftHead,String leftName, String leftId, boolean isDoctorMode){
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", wenzhengId);
        intent.putExtra("leftHead",leftHead);
        intent.putExtra("leftName",leftName);
        intent.putExtra("leftId",leftId);
        intent.putExtra("isDocMode", isDoctorMode);
        BaseAct.open(context, WenzhengChatBrowserAct.class, intent);
    }

    public static void open(Context context, String wenzhengId,String leftHead,String leftName, String leftId, String rightHead,String rightName, String rightId, boolean isDoctorMode,boolean checkPingjia){
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", wenzhengId);
        intent.putExtra("leftHead",leftHead);
        intent.putExtra("leftName",leftName);
        intent.putExtra("leftId",leftId);
        intent.putExtra("rightHead",rightHead);
        intent.putExtra("rightName",rightName);
        intent.putExtra("rightId",rightId);
        intent.putExtra("checkPinjia",checkPingjia);
        intent.putExtra("isDocMode", isDoctorMode);
        BaseAct.open(context, WenzhengChatBrowserAct.class, intent);
    }
    /**
     * Only the id, leftId and mode are passed.
     */
    public static void open(Context context, String wenzhengId,String leftId, boolean isDoctorMode){
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", wenzhengId);
        intent.putExtra("leftId",leftId);
        intent.putExtra("isDocMode", isDoctorMode);
        BaseAct.open(context, WenzhengChatBrowserAct.class, intent);
    }
}
