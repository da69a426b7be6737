/*
 * Renders chat messages of type "PERSONCARD" as a card showing avatar, name and hospital, with
 * three buttons for reservation, live history and follow. On each bind the buttons are reset to
 * dimmed and disabled. They are then enabled only for a card that is not the logged-in user. The
 * card's profile is fetched in the background once per user and kept in infoMap, and it drives the
 * follow label. One shared click listener reads the card back from the tapped button's tag and
 * refreshes the shared userid, tappedCard and haoYouMainPageInfo fields before acting. The
 * reservation flow checks, and if needed creates, a reservation off the UI path before opening the
 * reservation chat.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.mingpian.ModeYishengMingPian;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.HaoYouMainPageInfo;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoReservation;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.WodeService;
import com.rentarex.ChatService;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义消息体：名片
 **/
public class WenzhengAdapterMingpian extends BaseDelegationAdapter<ModeMsgBase>
{
    /**
     * Keeps staticData, whose context shows and hides the progress dialog and opens the
     * reservation chat in goYuyue.
     */
    public WenzhengAdapterMingpian(WenzhengAdapterBase.StaticData staticData)
    {
        this.staticData = staticData;
    }

    WenzhengAdapterBase.StaticData staticData;

    /**
     * Profile of the card being bound or tapped; loaded profiles are kept per user in infoMap.
     */
    HaoYouMainPageInfo haoYouMainPageInfo;
    /**
     * Maps a card's userid to its loaded profile; entries are only added by a successful loadInfo
     * and are never removed, so a user's follow state survives rebinding.
     */
    private final Map<String,HaoYouMainPageInfo> infoMap=new HashMap<>();
    /**
     * Set from the tapped card before the click handlers run.
     */
    private String userid;
    /**
     * Card taken from the last tapped button; goYuyue uses its avatar and realname when the
     * profile is missing.
     */
    private ModeYishengMingPian tappedCard;
    private View vClick;

    /**
     * One listener serves all three buttons; the card each button carries under R.id._item_click
     * says which user it acts on.
     */
    private final View.OnClickListener clickListener=new OnClickDelayed() {
        @Override
        public void click(View v) {

            int ID=v.getId();
            // The shared fields may still hold the last bound card, so they are reset from the
            // tapped button's tag before any branch reads them.
            tappedCard=(ModeYishengMingPian) v.getTag(R.id._item_click);
            userid=tappedCard.userid;
            haoYouMainPageInfo=infoMap.get(userid);

            if(ID==R.id.chat_item_mingpian_tv_yuyue){
                goYuyue();
            }
            else if(ID==R.id.chat_item_mingpian_tv_live){
                LiveModuleHelp.getInstance().openUserHistoryLiveAct(v.getContext(),userid);
            }
            else if(ID==R.id.chat_item_mingpian_tv_guanzhu){
                // Following can only be toggled once the profile is loaded. The local flag is
                // flipped and the label redrawn first, then the new state is passed to
                // DongtaiModuleHelp.
                if(haoYouMainPageInfo!=null){
                    haoYouMainPageInfo.follow=!haoYouMainPageInfo.follow;
                    setGuanzhuState((TextView) v);
                    DongtaiModuleHelp.getInstance().changeGuanZhu(userid,haoYouMainPageInfo.follow);
                    DongtaiModuleHelp.getInstance().sendGuanZhu(userid);
                }
            }
        }
    };

    /**
     * Shows a progress dialog and runs the reservation check on a background thread. It then
     * either opens an existing reservation or starts a new one; every outcome posts back through
     * HandlerUtil to hide the dialog.
     */
    private void goYuyue() {
        staticData.context.showProgressDialog("正在获取信息");

        // The tapped card and its profile are captured here; the card's own name and avatar are
        // used when the profile has not been loaded.
        String userid=this.userid;
        String avatar=haoYouMainPageInfo!=null?haoYouMainPageInfo.avatar:tappedCard.avatar;
        String realname=haoYouMainPageInfo!=null?haoYouMainPageInfo.realname:tappedCard.realname;
        // Captured locals are used here because the shared fields can change while the request
        // runs.
        Runnable runnable= ()->
        {
            BaseResponse<ModeYishengPageInfoReservation> res=ChatService.yuyueStartCheck(userid);

            if(res!=null&&res.errcode==0&&res.data!=null)
            {
                // an existing, still valid reservation is opened directly
                if(res.data.status!=-1&&res.data.status!=2&&res.data.reservationId!=null)
                {
                    HandlerUtil.post(()->{
                        staticData.context.mActivity.hideProgressDialog();
                        YishengModuleHelp.getInstance().openYuyueChatAct(staticData.context,res.data.reservationId,avatar,realname,userid,false);
                    });
                    return;
                }

                // Reached when the check succeeded but gave status -1, status 2 or no
                // reservationId. For example, status 2 with an id still creates a new reservation.
                BaseResponse<ModeYishengPageInfoReservation> res2=ChatService.yuyueStart(userid);

                HandlerUtil.post(()->{
                    staticData.context.mActivity.hideProgressDialog();

                    // The new reservation opens only with errcode 0 and data present; otherwise
                    // the server's errmsg is toasted, or the generic message if it has none.
                    if(res2!=null&&res2.errcode==0&&res2.data!=null){
                        YishengModuleHelp.getInstance().openYuyueChatAct(staticData.context,res2.data.reservationId,avatar,realname,userid,false);
                    }
                    else if(res2!=null&&res2.errmsg!=null){
                        LogUtil.showToast(res2.errmsg);
                    }
                    else{
                        LogUtil.showToast("获取预约信息失败");
                    }
                });
                // Returning here keeps the failure handling below from running after a successful
                // check.
                return;
            }

            HandlerUtil.post(()->{
                staticData.context.mActivity.hideProgressDialog();

                // A failed check whose errmsg is "ok" gets the generic message instead, e.g.
                // errcode 0 but null data.
                if(res!=null&&res.errmsg!=null&&!res.errmsg.equals("ok")){
                    LogUtil.showToast(res.errmsg);
                }
                else{
                    LogUtil.showToast("获取预约信息失败");
                }
            });
        };

        BackgroundThreadUtil.execute(runnable);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Claims only messages whose msgType is exactly "PERSONCARD"; a null msgType would throw
        // here.
        return item instanceof ModeMsgBase&&((ModeMsgBase)item).msgType.equals("PERSONCARD");
    }

    @Override
    public BaseRecyclerHolder<ModeMsgBase> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeMsgBase>(parent, R.layout.wenzheng_chat_item_mingpian) {
            @Override
            public void onBindViewHolder(ViewHelp help, ModeMsgBase item, int position)
            {
                ModeYishengMingPian mode=ModeTypeHelp.getMsgObject(item, ModeYishengMingPian.class);
                // When the card cannot be parsed the recycled views keep whatever the previous
                // bind left.
                if(mode==null){
                    return ;
                }

                userid=mode.userid;


                vClick=help.getView(R.id._item_click);
                vClick.setTag(mode);

                ImageView iv_head=help.getView(R.id.chat_item_mingpian_iv_head);
                TextView tv_name=help.getView(R.id.chat_item_mingpian_tv_name);
                TextView tv_namesec=help.getView(R.id.chat_item_mingpian_tv_namesec);
                TextView tv_hospital=help.getView(R.id.chat_item_mingpian_tv_yiyuan);

                TextView tv_yuyue=help.getView(R.id.chat_item_mingpian_tv_yuyue);
                TextView tv_live=help.getView(R.id.chat_item_mingpian_tv_live);
                TextView tv_guanzhu=help.getView(R.id.chat_item_mingpian_tv_guanzhu);
                // Each button's tag holds the card under R.id._item_click, so the shared listener
                // knows which card was tapped.
                BaseActHelp.addClick(clickListener,tv_yuyue,tv_live,tv_guanzhu);
                tv_yuyue.setTag(R.id._item_click,mode);
                tv_live.setTag(R.id._item_click,mode);
                tv_guanzhu.setTag(R.id._item_click,mode);

                CommModuleHelp.showHead(mode.avatar,iv_head);
                tv_name.setText(mode.realname);
                tv_namesec.setText("");
                tv_hospital.setText(mode.hospitalName);

                // All buttons start dimmed and disabled because holders are reused. A card that
                // was enabled before must not carry its state to this one.
                tv_live.setAlpha(0.5f);
                tv_yuyue.setAlpha(0.5f);
                tv_guanzhu.setAlpha(0.5f);
                tv_live.setEnabled(false);
                tv_guanzhu.setEnabled(false);
                tv_yuyue.setEnabled(false);

                // On the user's own card every button stays disabled. Otherwise live and
                // reservation follow liveStatus and offlineStatus, and follow is always enabled
                // but keeps its 0.5 alpha.
                if(!mode.userid.equals(LoginUserData.getLocalSaveUUID())){

                    if(mode.liveStatus){
                        tv_live.setAlpha(1);
                        tv_live.setEnabled(true);
                    }

                    if(mode.offlineStatus){
                        tv_yuyue.setAlpha(1);
                        tv_yuyue.setEnabled(true);
                    }


                    tv_guanzhu.setEnabled(true);
                }

                // The profile is fetched once per user; later binds of that user reuse it.
                haoYouMainPageInfo=infoMap.get(mode.userid);
                if(haoYouMainPageInfo==null){
                    // Until loadInfo finishes, the label shows the unfollowed text because
                    // haoYouMainPageInfo is null.
                    setGuanzhuState(tv_guanzhu);
                    loadInfo(mode.userid,tv_guanzhu);
                }
                else{
                    setGuanzhuState(tv_guanzhu);
                }
            }
        };
    }

    /**
     * Fetches the profile on a background thread and posts the result back to update the given
     * follow label.
     */
    private void loadInfo(String userid,TextView tv_guanzhu) {

        Runnable runnable = ()->
        {
            BaseResponse<HaoYouMainPageInfo> data = WodeService.getHaoyouMainpage(userid);

            HandlerUtil.post(()->{

                // AbstractService.success returns non-null on failure, so a failed fetch stores
                // no profile for the user and the next bind fetches again.
                if(AbstractService.success(data, "获取数据失败")!=null) {
                    return;
                }

                // Both the shared field and the cache are set before setGuanzhuState, which reads
                // the shared field.
                haoYouMainPageInfo=data.data;
                infoMap.put(userid,data.data);

                setGuanzhuState(tv_guanzhu);
            });

        };

        BackgroundThreadUtil.execute(runnable);
    }

    /**
     * Reads the shared haoYouMainPageInfo, so callers set it first. A missing profile shows the
     * unfollowed text with selected false.
     */
    private void setGuanzhuState(TextView tv_guanzhu) {

        if(haoYouMainPageInfo!=null&&haoYouMainPageInfo.follow){
            tv_guanzhu.setText("已关注");
            tv_guanzhu.setSelected(true);
        }
        else{
            tv_guanzhu.setText("+ 关注");
            tv_guanzhu.setSelected(false);
        }

    }

}
