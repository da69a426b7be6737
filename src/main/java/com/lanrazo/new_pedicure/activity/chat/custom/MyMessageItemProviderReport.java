/*
 * Renders MessageReport chat items as a card that names whose report it is, and opens the report
 * when the card is tapped. onCreateMessageContentViewHolder inflates the card and stores a
 * ViewHolder as the view's tag. bindMessageContentViewHolder reads that tag back to fill in the
 * name, so binding relies on the view having been created here. The message-list summary is the
 * fixed label "[健康报告]".
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeReport;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class MyMessageItemProviderReport extends BaseMessageItemProvider<MessageReport> {

    /**
     * Child views are cached as the inflated view's tag; only imageView and name are looked up on
     * creation.
     */
    public class ViewHolder{
        ImageView imageView;
        TextView name;
        TextView message;
        TextView time;
    }


    public MyMessageItemProviderReport() {
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Self-destructing report messages are refused, so only ordinary MessageReport content
        // takes this layout.
        if (messageContent instanceof MessageReport && !messageContent.isDestruct()) {
            return true;
        }
        return false;
    }

    @Override
    public io.rong.imkit.widget.adapter.ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_rc_report, null);
        ViewHolder holder = new ViewHolder();
        holder.imageView = view.findViewById(R.id.item_rc_report_img);
        holder.name = view.findViewById(R.id.item_rc_report_name);
        view.setTag(holder);

        return new io.rong.imkit.widget.adapter.ViewHolder(parent.getContext(), view);
    }


    @Override
    public void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, io.rong.imkit.widget.adapter.ViewHolder parentHolder, MessageReport messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolder viewHolder = (ViewHolder) holder.getConvertView().getTag();

        ModeReport modeReport = messageContent.getDataMode();
        // With a payload, the title is realname followed by "的检测报告", so realname "X" shows
        // "X的检测报告". A missing payload falls back to the bare "检测报告".
        if(modeReport!=null){
            viewHolder.name.setText(modeReport.realname+"的检测报告");
        }else{
            viewHolder.name.setText("检测报告");
        }
        ChatItemHelp.setHolder(parentHolder,uiMessage);

    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageReport messageContent) {
        // Returns the shared static label, which is the same object for every message.
        return spannable;
    }

    @Override
    public boolean onItemClick(io.rong.imkit.widget.adapter.ViewHolder view, MessageReport messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {

        ModeReport modeReport = messageContent.getDataMode();
        // The payload's recordid tells CommModuleHelp which report to open. Without a payload the
        // user gets a "数据丢失" toast instead. Either way the method returns true.
        if(modeReport!=null){
            CommModuleHelp.openReportId(modeReport.recordid,view.getContext());
        }else {
            LogUtil.showToast("数据丢失");
        }
        return true;
    }

    public static final Spannable spannable = new SpannableString("[健康报告]");
}
