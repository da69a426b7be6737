/*
 * Shows a bottom grid of share and report menu entries and runs the action of the entry tapped.
 * showShare refills the list that backs the adapter and fills each entry's blank description,
 * title and image URL from the page values. It then posts the display step through HandlerUtil,
 * which opens BottomShareDialog with the adapter. Tapping a cell closes the dialog and passes the
 * entry stored in the cell's tag to exe. exe either calls the report API, shares through the
 * ShareReportMenuData helpers, or sends the title and URL to chats picked through ChatModuleHelp.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData.ShareData;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.webview.R;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class WebviewShareDialog {
    private final Context context;
    private final View rootView;
    /**
     * The adapter reads this list. showShare refills it in place, so the adapter built once in the
     * constructor keeps seeing the current entries.
     */
    private final ArrayList<ShareReportMenuData> reportMenuData;
    private final BaseAdapter baseAdapter;
    private final BottomShareDialog bottomShareDialog;

    public WebviewShareDialog(Context context, View rootView, View.OnClickListener onZhuanfa) {
        this.context=context;
        this.rootView=rootView;
        reportMenuData=new ArrayList<>();
        // One listener serves every cell. It reads bottomShareDialog, which is assigned only at
        // the end of the constructor, but clicks can only arrive once the dialog is showing.
        OnClickDelayed onClick = new OnClickDelayed() {
            @Override
            public void click(View v) {
                bottomShareDialog.cancel();

                // A cell without a tag gives null, so the dialog still closes but nothing runs.
                ShareReportMenuData o = (ShareReportMenuData) v.getTag();
                if(o!=null){
                    exe(o);
                }
            }
        };
        // Each cell gets its entry as its tag, which the shared click listener reads back.
        baseAdapter=new CommonAdapter<ShareReportMenuData>(context,reportMenuData,R.layout.dialog_bottom_grid_item) {
            @Override
            public void convert(CommViewHolder holder, ShareReportMenuData item, int position) {
                ImageView iv = holder.getView(R.id.share_item_img);
                TextView tv = holder.getView(R.id.share_item_text);
                View share_item = holder.getView(R.id.share_item);
                ImageLoader.loadImage(item.menuIcon,iv);
                tv.setText(item.menuName);
                share_item.setTag(item);
                share_item.setOnClickListener(onClick);
            }
        };
        bottomShareDialog=new BottomShareDialog(context,onZhuanfa);
    }



    /**
     * menuType "0" sends menuData.url to the report API. menuType "1" picks a share route:
     * shareType 2 wins over any platformType, then platformType 0, 1 or 2. For example, shareType
     * 2 with platformType 0 goes to shareProgram. Any other value does nothing. menuType must be
     * non-null because equals is called on it, and for "1" menuData must be non-null.
     */
    private void exe(ShareReportMenuData o){
        if(o.menuType.equals("0")){
            CommModuleService.callReportMenuApi(o.menuData.url);
            LogUtil.showToast("\u8bf7\u6c42\u5df2\u63d0\u4ea4");
        }else if(o.menuType.equals("1")){
            ShareData d=o.menuData;
            if(d.shareType==2){
                ShareReportMenuData.shareProgram(context, o.menuData, o.menuData.title);
            }else if(d.platformType==0){
                ShareReportMenuData.shareWx(context, o.menuData, o.menuData.title);
            }else if(d.platformType==1){
                ShareReportMenuData.shareWxFriend(context, o.menuData, o.menuData.title);
            }else if(d.platformType==2){
                zhuanfa(d.title, d.webPageUrl);
            }
        }
    }

    /**
     * Shows the adapter, which reads the field reportMenuData, anchored on rootView.
     */
    private void showDialog(final ArrayList<ShareReportMenuData> reportMenuData){
        bottomShareDialog.showDialog(baseAdapter, rootView);
    }

    /**
     * Runs only if LoginUserData.isLogin passes. The chosen chats each get the text title, a
     * newline, then the URL. context is cast to Activity, so this dialog must be built with an
     * Activity.
     */
    private void zhuanfa(String title, String url) {
        if (LoginUserData.isLogin(context, true)) {
            ChatModuleHelp.getInstance().openSelectChat((Activity) context,  list-> {
                ChatModuleHelp.getInstance().sendTextMessage(list,title + "\n" + url);
                LogUtil.showToast("\u5df2\u8f6c\u53d1");
            });
        }
    }

    public void cancel(){
        bottomShareDialog.cancel();
    }

    /**
     * A null list leaves the menu empty, and the dialog is still posted. addAll copies references,
     * so the defaults are written into the caller's ShareData objects. Entries whose menuData is
     * null are kept unchanged.
     */
    public void showShare(final ArrayList<ShareReportMenuData> list, final String title, final String descr, final String imageUrl) {
        reportMenuData.clear();
        if(list!=null){
            reportMenuData.addAll(list);
            for(ShareReportMenuData o:reportMenuData){
                ShareData d=o.menuData;
                if(d!=null){
                    // Page-level values only replace fields that StringUtil.notNull rejects, so an
                    // entry's own title, description or image URL is never overwritten.
                    if(!StringUtil.notNull(d.descr)){
                        d.descr=descr;
                    }
                    if(!StringUtil.notNull(d.title)){
                        d.title=title;
                    }
                    if(!StringUtil.notNull(d.imageUrl)){
                        d.imageUrl=imageUrl;
                    }
                }
            }
        }
        // The list is fully prepared before the post, so the display step sees the final entries.
        HandlerUtil.post(()->{
            showDialog(reportMenuData);
        });
    }
}
