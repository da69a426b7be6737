/*
 * Renders a short-video chat message: getViewChild inflates the layout and keeps its views,
 * setData binds a ModeShortVideo, and a tap opens VideoPlayAct. getViewChild must run first, since
 * setData uses the views it stores.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comm.help.OnClickDelayed;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.activity.VideoPlayAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ItemViewBase;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.yishenglib.WenzhengMediaUrlHelp;
import com.io.rong.imkit.fragment.UpMeidaUtil;

import com.calrano.ImageLoader;

public class MsgItemVideo extends ItemViewBase<ModeShortVideo> {
    private ImageView imageView;
    private View vClick;
    private View vProlayout;
    private ProgressBar progressBar;
    private TextView tvPro;

    @Override
    public View getViewChild(Context context) {
        contextView=getViewByLayoutId(context,R.layout.wenzheng_chat_item_video);
        imageView= contextView.findViewById(R.id.imageview);
        vClick=contextView.findViewById(R.id._item_click);
        vProlayout=contextView.findViewById(R.id.loadProLayout);
        progressBar=contextView.findViewById(R.id.probar);
        tvPro=contextView.findViewById(R.id.textPro);
        return contextView;
    }

    @Override
    public void setData(Context context,  ModeMsgBase mode,  ModeShortVideo data, int position, boolean send) {
        vClick.setTag(data);
        vClick.setOnClickListener(clickListener);

        // Clears the old picture before the thumbnail loads; WenzhengMediaUrlHelp derives the
        // thumbnail URL from content.
        imageView.setImageResource(R.drawable.transpant_bg);
        ImageLoader.loadThumb(imageView, WenzhengMediaUrlHelp.getImageUrl(data.content));

        // 上传中且一分钟内发出的视频显示进度
        if(data.tempKey!=null && System.currentTimeMillis()-mode.createTime<60*1000 && data.pro<99){
            vProlayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(data.pro);
        }else{
            vProlayout.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener clickListener= new OnClickDelayed() {
        @Override
        public void click(View v) {
            Object o= v.getTag();
            if(o!=null){
                ModeShortVideo mode=(ModeShortVideo)o;
                // The local path passed is the upload util's video folder plus the MD5 of url, so
                // each url maps to one fixed file name.
                VideoPlayAct.open(v.getContext(),mode.content,mode.url, UpMeidaUtil.getVideoPath()+MD5.getMD5(mode.url));
            }
        }
    };
}
