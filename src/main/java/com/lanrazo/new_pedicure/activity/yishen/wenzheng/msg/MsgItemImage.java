/*
 * Renders an image chat message: getViewChild inflates the layout and keeps its views, setData
 * binds a ModeImage to them, and a tap opens the full image. getViewChild must run before setData,
 * which uses the views it stores.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ItemViewBase;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

import com.calrano.ImageLoader;

public class MsgItemImage extends ItemViewBase<ModeImage> {
    private ImageView imageView;
    private View vClick,vProlayout;
    private TextView tvPro;

    @Override
    public View getViewChild(Context context) {
        contextView=getViewByLayoutId(context,R.layout.wenzheng_chat_item_image);
        imageView= contextView.findViewById(R.id.imageview);
        vClick=contextView.findViewById(R.id._item_click);
        vProlayout=contextView.findViewById(R.id.loadProLayout);
        tvPro=contextView.findViewById(R.id.textPro);
        return contextView;
    }

    @Override
    public void setData(Context context,  ModeMsgBase mode,  ModeImage data, int position,  boolean send) {
        // The single shared listener reads the tapped row's image from this tag.
        vClick.setTag(data);
        vClick.setOnClickListener(clickListener);

        ImageLoader.loadImage(imageView,data.content);

        imageView.requestLayout();

        // 上传中且一分钟内发出的图片显示进度
        if(data.tempKey!=null && System.currentTimeMillis()-mode.createTime<60*1000 && data.pro<99){
            vProlayout.setVisibility(View.VISIBLE);
            tvPro.setText(data.pro+"%");
        }else{
            vProlayout.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener clickListener= new OnClickDelayed() {
        @Override
        public void click(View v) {
            Object tag=v.getTag();
            if(tag!=null){
                ModeImage mode= (ModeImage) tag;
                ImageInfoActivity.setImageData(v.getContext(),0,null,mode.imageUri);
            }
        }
    };
}
