/*
 * Recycler delegate that renders HaoyouShengqing rows and routes their clicks. The constructor
 * builds one OnClickDelayed listener that all rows share. Each clickable view carries its row's
 * HaoyouShengqing as a tag, and the listener reads that tag and chooses the action by view id.
 * Deleting asks for confirmation first, then removes the row at once while a background call
 * deletes it through HaoyouService. Rows still awaiting my action show the operation buttons; all
 * other rows show a state label and expose their item view to the holder.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoyouShengqing;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.rentarex.HaoyouService;

public class HaoyouAddHolder extends BaseDelegationAdapter {
    /**
     * Shared by every row and created in the constructor, so it exists before any holder binds.
     */
    OnClickDelayed delayed;

    public HaoyouAddHolder(Context context, BaseRecyclerViewHelp helpRecyclerView) {
        delayed = new OnClickDelayed() {
            @Override
            public void click(View view) {
                int viewId = view.getId();
                HaoyouShengqing mode = (HaoyouShengqing) view.getTag();
                // A view with no tag is ignored, so its click does nothing.
                if (mode == null) return;
                if (viewId == R.id.haoyou_msg_tongyi) {
                    //同意
                    HaoyouAddMsgAct.open(view.getContext(), mode);
                } else if (viewId == R.id.swap_del) {
                    delete(context, mode, helpRecyclerView);
                } else if (viewId == R.id.haoyou_msg_itemview) {
                    // State 0 means still waiting (see getStateStr), so tapping the row opens the
                    // same screen as the agree button. Any other state opens the user page for
                    // mode.userid.
                    if (mode.state == 0) {
                        //同意
                        HaoyouAddMsgAct.open(view.getContext(), mode);
                    } else {
                        //进入个人主页
                        DongtaiModuleHelp.getInstance().openUserMainPage(view.getContext(), mode.userid);
                    }
                }
            }
        };
    }

    public static void delete(Context context, HaoyouShengqing shengqing, BaseRecyclerViewHelp helpRecyclerView) {
        MessageDialogUtil.showMessageCenter(context, "是否删除这条记录", "否", "是", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int type) {
                // btn_right is the button this dialog reports for "是"; other types leave the row in
                // place.
                if (type == ProjMsgDialog.btn_right) {
                    // The server delete runs off the UI thread, and on errcode 0 the request list
                    // is fetched again. A null or failed response is ignored, and the row removed
                    // below stays removed.
                    BackgroundThreadUtil.execute(() -> {
                        BaseResponse result = HaoyouService.shanchuHaoyouQQ(shengqing.inviteid);
                        if (result != null && result.errcode == 0) {
                            HaoyouService.getHaoyouSQList();
                        }
                    });
                    // The row removal and the toast happen right away, without waiting for the
                    // background call.
                    if (helpRecyclerView != null) {
                        helpRecyclerView.dataRemovePos(shengqing);
                    }
                    LogUtil.showToast("已删除");
                }
            }
        });
    }

    @Override
    public boolean isForViewType(Object mode, int position) {
        return mode instanceof HaoyouShengqing;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<HaoyouShengqing>(parent, R.layout.item_haoyou_add_cancel) {
            // Per-holder state set in onBindViewHolder and read later by getActionWidth and
            // ItemView.
            private View vDel;
            private View itemView;

            @Override
            public View ItemView() {
                // Returns the view chosen in the last bind, which is null when that row still
                // needed my action.
                return itemView;
            }

            @Override
            public float getActionWidth() {
                // The delete view's width is reported as the action width; vDel is assigned only
                // in onBindViewHolder.
                return vDel.getWidth();
            }


            @Override
            public void onBindViewHolder(ViewHelp help, HaoyouShengqing mode, int positon) {
                help.setText(R.id.haoyou_msg_name, mode.realname);
                help.setText(R.id.haoyou_msg_time, mode.message);
                help.setClick(R.id.haoyou_msg_tongyi, mode, delayed);
                vDel = help.setClick(R.id.swap_del, mode, delayed);
                // This local shadows the itemView field, which is assigned separately below.
                View itemView = help.getView(R.id.haoyou_msg_itemview);
                itemView.setTag(mode);
                itemView.setOnClickListener(delayed);

                View opView = help.getView(R.id.haoyou_msg_op_layout);
                TextView tvState = (TextView) help.getView(R.id.haoyou_msg_tv_res);

                View mView = null;
                // Example: state 0 with type 1 shows the buttons and exposes no view. State 0 with
                // type 2 shows the label "等待验证" and exposes itemView.
                if (mode.state == 0 && mode.type == 1) {//需要我未处理
                    mView = null;
                    opView.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.GONE);
                } else {
                    mView = itemView;                 //滑动删除
                    opView.setVisibility(View.GONE);
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(getStateStr(mode.state));
                }

                // Reassigned on every bind because holders are recycled, so a reused holder never
                // keeps the previous row's view.
                this.itemView = mView;
                CommModuleHelp.showHead(mode.avatar, (ImageView) help.getView(R.id.haoyou_msg_head));
            }
        };
    }

    /**
     * Maps state to a label: 1 added, -1 refused, -2 ignored, 0 waiting. Any other value, e.g. 2,
     * gives "未处理".
     */
    public static String getStateStr(int state) {
        if (state == 1) {
            return "已添加";
        } else if (state == -1) {
            return "已拒绝";
        } else if (state == -2) {
            return "已忽略";
        } else if (state == 0) {
            return "等待验证";
        } else {
            return "未处理";
        }
    }
}
