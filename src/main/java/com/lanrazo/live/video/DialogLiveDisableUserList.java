/*
 * Bottom dialog that lists users muted in the current room and lets the host lift a mute. flush
 * loads the list from LiveApiService on a background thread and swaps it into dataList on the main
 * thread. onCreate builds the adapter over that same list and triggers the first load, and show
 * reloads it on each display. Tapping a row asks for confirmation and hands the user to the
 * activity's unDisableUser, and remove lets a caller drop that row locally.
 */
package com.lanrazo.live.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.mode.ModeLiveDisableUser;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import java.util.ArrayList;
import java.util.Collection;

public class DialogLiveDisableUserList extends BaseBottomFullDailog {

    BaseRecyclerViewHelp helpRecyclerView;

    private final LiveMainAct baseAct;

    /**
     * Created in onCreate and shared with the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<ModeLiveDisableUser> dataList;

    public DialogLiveDisableUserList(Context context, LiveMainAct baseAct) {
        super(context);
        this.baseAct = baseAct;
    }

    public void flush() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = LiveApiService.getForbidList(baseAct.inRoomid);
            // Nothing changes when the response or its data is null, so a failed request leaves
            // the current rows in place.
            if (res != null && res.data != null) {
                HandlerUtil.post(() -> {
                    dataList.clear();
                    // res.data is added as a raw Collection, and its elements are later cast to
                    // ModeLiveDisableUser by the row click listener.
                    dataList.addAll((Collection) res.data);
                    helpRecyclerView.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_start_disable_userlist);

        findViewById(R.id.v_disable_close).setOnClickListener(v -> cancel());

        helpRecyclerView = new BaseRecyclerViewHelp(null, (RecyclerView) findViewById(R.id.rv_dialbleuser), null);
        helpRecyclerView.initView(mContext);
        dataList = new ArrayList<>();
        // One listener serves every row and reads that row's user from the view tag set in
        // convert.
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeLiveDisableUser user = (ModeLiveDisableUser) v.getTag();
                if (user != null) {
                    MessageDialogUtil.showMessageCenter(mContext, "是否解除禁言", "否", "是", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog p, int res) {
                            // Only result code 3 from the confirmation dialog triggers
                            // unDisableUser with the row's userid and nick; any other result does
                            // nothing.
                            if (res == 3) {
                                getBaseAct(DialogLiveDisableUserList.this).unDisableUser(user.userid, user.nick);
                            }
                        }
                    });
                }
            }
        };
        // 适配器
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<ModeLiveDisableUser>(R.layout.live_chat_msg_disable_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeLiveDisableUser item, int position) {
                View v_click = helper.getView(R.id.v_click);
                TextView livechatItemTvMsg = helper.getView(R.id.live_chat_item_tv_msg);
                v_click.setTag(item);
                v_click.setOnClickListener(clickListener);

                livechatItemTvMsg.setText(item.nick);
                ImageView livechatItemHead = helper.getView(R.id.live_chat_item_head);
                CommModuleHelp.showHead(item.avatar, livechatItemHead);
            }
        });

        flush();
    }

    public static LiveMainAct getBaseAct(DialogLiveDisableUserList d) {
        return d.baseAct;
    }

    public void remove(String userid) {
        // Removes the first row whose userid equals the given id. The loop breaks right after
        // removing because iterating on over the modified list would throw
        // ConcurrentModificationException; an unknown id leaves the list as it was but still
        // refreshes the view.
        for (ModeLiveDisableUser li : dataList) {
            if (li.userid.equals(userid)) {
                dataList.remove(li);
                break;
            }
        }
        helpRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void show() {
        super.show();
        // Reloads on every later display; on the first display super.show has already run
        // onCreate, which loads the list too.
        flush();
    }
}
