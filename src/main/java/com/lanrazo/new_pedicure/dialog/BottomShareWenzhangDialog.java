/*
 * Shows a fixed article-share pop-up with targets for WeChat friend, WeChat moments, Weibo, copy
 * and forward, plus a cancel view. Each target view is tagged with its type constant. One listener
 * dismisses the pop-up and, for any view other than cancel, reads the tag and passes it to
 * OnItemSelect.select. The forward view is hidden at construction, and the QQ and Qzone constants
 * are not tagged on any view here.
 */
package com.lanrazo.new_pedicure.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.dongtai.R;

import app.ui.BottomPopupDialog;

/**文章分享*/
public class BottomShareWenzhangDialog {
    Context context;

    View view;
    private final View vShareWx;
    private final View vShareWxFriend;
    private final View vZhuanfa;
    private final View vShareWeibo;
    private final View vShareCopy;
    private final View vCancel;
    OnItemSelect onItemSelect;
    /**
     * 微信好友
     */
    public static final int type_share_wx = 10;
    /**微信朋友圈*/
    public static final int type_share_wx_friend = 11;
    public static final int type_share_qq = 12;
    public static final int type_share_qzone = 13;
    public static final int type_share_weibo = 14;
    public static final int type_share_copy = 15;
    public static final int type_share_zhuanfa = 16;

    BottomPopupDialog shareBottomPopupDialog;

    /**
     * The parameter is final because the click listener below calls it directly.
     */
    public BottomShareWenzhangDialog(Context context, final OnItemSelect onItemSelect) {
        this.context = context;
        this.onItemSelect = onItemSelect;
        view = LayoutInflater.from(context).inflate(  R.layout.dialog_bottom_share_wenzhang,null);
        vCancel = view.findViewById(  R.id.dialog_cancel);
        shareBottomPopupDialog = new BottomPopupDialog(context,view);
        View.OnClickListener onClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBottomPopupDialog.dismissPopup();

                // Cancel only dismisses. Its view has no tag, so it must not reach the cast in the
                // other branch.
                if(v == vCancel){
                }else{

                    // Checks the field but calls the captured parameter. The field is assigned
                    // from that parameter and nowhere else in this class, so both refer to the
                    // same object.
                    if(BottomShareWenzhangDialog.this.onItemSelect!=null){
                        int position = (int) v.getTag();
                        onItemSelect.select(position);
                    }
                }
            }
        };
        vShareWx = view.findViewById(R.id.share_wx_haoyou);
        vShareWx.setTag(  type_share_wx);
        vShareWxFriend = view.findViewById(R.id.share_wx_friend);
        vShareWxFriend.setTag(  type_share_wx_friend);
        vShareWeibo = view.findViewById(R.id.share_weibo);
        vShareWeibo.setTag( type_share_weibo);
        vShareCopy = view.findViewById(R.id.share_copy);
        vShareCopy.setTag( type_share_copy);
        vZhuanfa = view.findViewById(R.id.share_zhunfa);
        vZhuanfa.setTag( type_share_zhuanfa);
        // The forward view is hidden but still tagged 16 and still given the listener, so making
        // it visible makes it report type_share_zhuanfa.
        vZhuanfa.setVisibility(View.GONE);
        BaseActHelp.addClick(onClickListener1, vShareCopy,vShareWeibo,vShareWx,vShareWxFriend,vCancel,vZhuanfa);
    }

    public   interface OnItemSelect{
        void select(int type);
    }



    /**是否显示*/
    public boolean isShow(){
        return shareBottomPopupDialog.isShowing();
    }

    /**在底部弹出*/
    public void showDialog(View rootView) {
        shareBottomPopupDialog.show(rootView);
    }
    public void cancel(){
        shareBottomPopupDialog.cancel();
    }
}
