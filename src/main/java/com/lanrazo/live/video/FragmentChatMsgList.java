/*
 * Fragment that shows the live room chat inside LiveListPlayAct, along with a login prompt and a
 * tap-to-type field. flushMsg copies the activity's message list into the adapter's list,
 * refreshes the login views, scrolls to the end when needed and toggles the avatar. initView
 * builds the list with four item adapters and calls flushMsg once. The host must be a
 * LiveListPlayAct, and setBindViewHolderIml must be called before initView for the binder to reach
 * the adapter.
 */
package com.lanrazo.live.video;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseFragment;
import com.comm.androidview.adapter.BaseRecyclerAdapter;
import com.lanrazo.live.ui.LiveRoomChatMsgNormalAdapter;
import com.lanrazo.live.ui.LiveRoomChatMsgNormalTextAdapter;
import com.lanrazo.live.ui.LiveRoomChatTipNormalAdapter;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import java.util.ArrayList;

public class FragmentChatMsgList extends BaseFragment {
    HelpRecyclerView helpRecyclerView;
    TextView tvInput;
    View vLogin, layoutLogin;
    private ArrayList<Object> dataList;
    EditText etInput;
    ImageView ivHead;
    LiveListPlayAct liveListPlayAct;

    BaseRecyclerAdapter.BindViewHolderIml bindViewHolderIml;

    public HelpRecyclerView getHelpRecyclerView() {
        return helpRecyclerView;
    }

    public void flushLoginState() {
        boolean islogin = LoginUserData.isLogin(mActivity, false);
        // A null vLogin means initView has not run yet, and then nothing changes.
        if (vLogin != null) {
            if (islogin) {
                vLogin.setVisibility(View.GONE);
                layoutLogin.setVisibility(View.GONE);
            } else {
                // Once the user dismisses the prompt, showNoLoginTip stays false, so later
                // logged-out refreshes show only vLogin.
                if (showNoLoginTip) {
                    layoutLogin.setVisibility(View.VISIBLE);
                }
                vLogin.setVisibility(View.VISIBLE);
            }
        }

    }

    public void flushMsg(boolean scrollBottom, boolean forceScroll) {
        flushLoginState();
        // The list is null before initView; after that it is refilled in place because the adapter
        // was given this same list.
        if (dataList != null) {
            dataList.clear();
            dataList.addAll(liveListPlayAct.getMsgList());
            helpRecyclerView.notifyDataSetChanged();

            int count = dataList.size();
            // Scrolls when forced, or when getVisiblePos()[1] is at least count - 2; with 10
            // messages, a value of 8 or 9 moves to position 9, and a lower value leaves the
            // position alone.
            if (count > 0 && (forceScroll || helpRecyclerView.getVisiblePos()[1] >= count - 2)) {
                helpRecyclerView.scrollToPos(count - 1);
            }

            if (ivHead != null) {
                // The avatar shows only when scrollBottom is true and account info exists;
                // otherwise it is hidden.
                if (scrollBottom && LoginUserData.getAccountInfo() != null) {
                    ivHead.setVisibility(View.VISIBLE);
                    CommModuleHelp.showHead(LoginUserData.getAccountInfo().avatar, ivHead);
                } else {
                    ivHead.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setBindViewHolderIml(BaseRecyclerAdapter.BindViewHolderIml bindViewHolderIml) {
        this.bindViewHolderIml = bindViewHolderIml;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_play_fragment_chatlist;
    }

    private boolean showNoLoginTip = true;

    @Override
    public void initView(View ctvView) {
        dataList = new ArrayList<>();

        ivHead = findViewById(R.id.iv_head);
        // The cast throws ClassCastException if another activity hosts this fragment.
        liveListPlayAct = (LiveListPlayAct) mActivity;

        helpRecyclerView = new HelpRecyclerView(ctvView);
        helpRecyclerView.initView(mActivity);


        tvInput = findViewById(R.id.et_input);
        vLogin = findViewById(R.id.tv_login);
        layoutLogin = findViewById(R.id.layout_nologin);

        tvInput.setOnClickListener(v -> {
            // Taps are forwarded to the activity's clickDelayedMsg only while logged in; otherwise
            // nothing happens.
            if (LoginUserData.isLogin(mActivity, false)) {
                liveListPlayAct.clickDelayedMsg.click(v);
            }
        });
        helpRecyclerView.setAdataer(dataList, new LiveRoomChatMsgNormalAdapter(),
                new LiveRoomChatTipNormalAdapter(),new LiveRoomChatMsgNormalTextAdapter(),
                new NullAdapter());

        // The binder is read once here, so setting it after initView does not reach this adapter.
        helpRecyclerView.adapter().setBindViewHolderIml(bindViewHolderIml);

        // The login state is passed as scrollBottom, so on first load the avatar appears only for
        // logged-in users, and the list is forced to the end.
        flushMsg(LoginUserData.isLogin(mActivity, false), true);

        vLogin.setOnClickListener(v -> {
            LoginUserData.isLogin(mActivity, true);
        });

        layoutLogin.setOnClickListener(v -> {
            // The dismissal lasts for this fragment instance, since nothing in this class sets the
            // flag back to true.
            showNoLoginTip = false;
            layoutLogin.setVisibility(View.GONE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
