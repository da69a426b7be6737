/*
 * RecyclerView delegate for appointment consultation sessions that handles both patient-side
 * (ModeHuihuaHuanzhe) and doctor-side (ModeHuihuaYisheng) items in one row layout. Binding fills
 * in avatar, name and consultation count, then reads the last message and unread count for the
 * item's user from WenzhengLastMsgHelp and WenzhengNoReadHelp under the "yuyue" type. A click
 * reads the bound item back from the view tag. If the item has no reservation it goes straight to
 * the record screen. Otherwise it queries the reservation state on a background thread and opens
 * either the chat or the record screen back on the main thread.
 */
package com.lanrazo.new_pedicure.view.xiaoxi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeHuihuaHuanzhe;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeHuihuaYisheng;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeWenzhengStartInfo;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeYuyueBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengLastMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengNoReadHelp;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.rentarex.ChatService;

public class ViewXiaoxiYuyueAdapter extends BaseDelegationAdapter<ModeYuyueBase> {

    /**
     * Host activity; it shows and hides the progress dialog and is the context for every screen
     * these handlers open.
     */
    private final BaseAct baseAct;

    public ViewXiaoxiYuyueAdapter(final BaseAct activity) {
        this.baseAct = activity;
    }


    // 点击打开问诊界面
    final View.OnClickListener itemClick = new OnClickDelayed() {
        @Override
        public void click(View v) {
            final ModeYuyueBase item = (ModeYuyueBase) v.getTag();

            if (item != null) {
                if (item instanceof ModeHuihuaHuanzhe) {
                    openWenzheng((ModeHuihuaHuanzhe) item);
                } else if (item instanceof ModeHuihuaYisheng) {
                    openWenzheng((ModeHuihuaYisheng) item);
                }
            }
        }
    };

    /**
     * Patient-side opener. Without a reservationId it opens the consultation record with the item
     * serialized to JSON, and makes no network call. With one, it fetches the reservation state
     * first and chooses between the chat and the record screen.
     */
    private void openWenzheng(ModeHuihuaHuanzhe item) {
        if (item.reservationId == null) {
            YishengModuleHelp.getInstance().openWenzhengJiluAct(baseAct,
                    GsonUtil.objectToJson(item), null, true);
            return;
        }

        baseAct.showProgressDialog("正在获取数据");
        // The state request runs off the main thread, and its result is posted back through
        // HandlerUtil, so the dialog and navigation happen on the main thread.
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeWenzhengStartInfo> response = ChatService.getYuyueState(item.reservationId);

                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        baseAct.hideProgressDialog();

                        // When data is present, status 0 or 1 opens the live chat keyed by
                        // reservationId and the patient's userid, and any other status opens the
                        // record screen. When data is null, the user gets a toast and nothing
                        // opens.
                        if (response.data != null) {
                            if (response.data.status == 0 || response.data.status == 1) {
                                YishengModuleHelp.getInstance().openYuyueChatAct(baseAct,
                                        item.reservationId, item.avatar, item.fullname, item.userid,
                                        true);
                            } else {
                                YishengModuleHelp.getInstance().openYuyueJiluAct(baseAct,
                                        GsonUtil.objectToJson(item), null, true);
                            }
                        } else {
                            LogUtil.showToast("获取问诊信息失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Doctor-side mirror of the patient opener. It differs only in passing doctorId instead of
     * userid and false instead of true as the last argument to each screen.
     */
    private void openWenzheng(ModeHuihuaYisheng item) {
        if (item.reservationId == null) {
            YishengModuleHelp.getInstance().openWenzhengJiluAct(baseAct,
                    GsonUtil.objectToJson(item), null, false);
            return;
        }

        baseAct.showProgressDialog("正在获取数据");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeWenzhengStartInfo> response = ChatService.getYuyueState(item.reservationId);

                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        baseAct.hideProgressDialog();

                        if (response.data != null) {
                            if (response.data.status == 0 || response.data.status == 1) {
                                YishengModuleHelp.getInstance().openYuyueChatAct(baseAct,
                                        item.reservationId, item.avatar, item.fullname, item.doctorId,
                                        false);
                            } else {
                                YishengModuleHelp.getInstance().openYuyueJiluAct(baseAct,
                                        GsonUtil.objectToJson(item), null, false);
                            }
                        } else {
                            LogUtil.showToast("获取问诊信息失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Only the two session subclasses are claimed; any other ModeYuyueBase subtype must be
        // handled by another delegate.
        return item instanceof ModeHuihuaHuanzhe || item instanceof ModeHuihuaYisheng;
    }

    @Override
    public BaseRecyclerHolder<ModeYuyueBase> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeYuyueBase>(parent, R.layout.chat_wenzheng_item) {
            @Override
            public void onBindViewHolder(ViewHelp h, ModeYuyueBase item, int position) {
                // The tag is reset on every bind so a recycled row carries its current item to
                // itemClick.
                View v_click = h.getView(R.id.v_click);
                v_click.setTag(item);
                v_click.setOnClickListener(itemClick);
                TextView tv_ming = h.getView(R.id.chat_wenzheng_item_tv_ming);
                TextView tv_docname = h.getView(R.id.chat_wenzheng_item_tv_docname);
                TextView tv_name = h.getView(R.id.chat_wenzheng_item_tv_name);
                TextView tv_vipname = h.getView(R.id.chat_wenzheng_item_tv_vipname);
                TextView tv_cishu1 = h.getView(R.id.chat_wenzheng_item_tv_cishu1);
                TextView tv_cishu2 = h.getView(R.id.chat_wenzheng_item_tv_cishu2);
                TextView tv_text = h.getView(R.id.chat_wenzheng_item_tv_text);
                TextView tv_time = h.getView(R.id.chat_wenzheng_item_tv_time);
                TextView tv_count = h.getView(R.id.chat_wenzheng_item_tv_count);
                ImageView iv_head = h.getView(R.id.chat_wenzheng_item_iv_head);
                ImageView chat_wenzheng_item_iv_head_flag = h.getView(R.id.chat_wenzheng_item_iv_head_flag);
                View v_layout = h.getView(R.id.chat_wenzheng_item_v_layout);
                // Holders are recycled, so each bind sets every view's text and visibility again;
                // otherwise a previous item's state would stay visible.
                tv_docname.setVisibility(View.GONE);
                CommModuleHelp.showHead(item.avatar, iv_head);
                tv_name.setText(item.fullname);
                // Both count views get the same text; only the visibility set below decides which
                // one the user sees.
                tv_cishu1.setText("咨询" + item.totalCount + "次");
                tv_cishu2.setText("咨询" + item.totalCount + "次");

                // 根据患者/医生状态，决定显示咨询次数和标志
                if (item instanceof ModeHuihuaYisheng) {
                    tv_cishu1.setVisibility(View.GONE);
                    v_layout.setVisibility(View.VISIBLE);
                    tv_ming.setVisibility(View.VISIBLE);
                    tv_vipname.setText(((ModeHuihuaYisheng) item).title);
                } else {
                    tv_cishu1.setVisibility(View.VISIBLE);
                    v_layout.setVisibility(View.GONE);
                    tv_ming.setVisibility(View.GONE);
                    tv_vipname.setText("");
                }

                // The badge is hidden by default and shown only when the unread count is positive.
                tv_count.setVisibility(View.GONE);
                WenzhengLastMsgHelp.LastMsgMode msgMode = WenzhengLastMsgHelp.getLastMsg(item.getUserid(), "yuyue");
                int count = WenzhengNoReadHelp.getNoReadCountByType(item.getUserid(), "yuyue");

                // 更新最后一条消息和未读消息
                if (count > 0) {
                    // The badge is capped at "99": a count of 150 shows "99", and 5 shows "5".
                    if (count > 99) {
                        tv_count.setText("99");
                    } else {
                        tv_count.setText(count + "");
                    }
                    tv_count.setVisibility(View.VISIBLE);
                }
                // With no cached last message, the preview text is cleared and the time falls back
                // to item.lastTime.
                if (msgMode != null) {
                    if (StringUtil.notNull(msgMode.msg)) {
                        tv_text.setText(msgMode.msg);
                    } else {
                        tv_text.setText("");
                    }

                    // Shows the later of the cached message time and the item's lastTime; for
                    // example, a message time of 1000 and a lastTime of 1200 shows 1200.
                    long time = Math.max(msgMode.time, item.lastTime);
                    ViewDataHelp.setTextTime(time, tv_time);
                } else {
                    tv_text.setText("");
                    ViewDataHelp.setTextTime(item.lastTime, tv_time);
                }
            }
        };
    }
}
