/*
 * Renders TextMessage content that is not marked destruct as a link-aware text bubble. Creation
 * inflates the layout, stores a ViewHolder as the view's tag, and caches colors and dp paddings in
 * fields. Binding fills the text from a spannable cached on the UiMessage, routes link taps, and
 * forwards clicks and long clicks to the parent view. An asynchronous callback may later replace
 * the cached spannable, which is why the TextView is tagged with the message id. Summaries are the
 * first 100 characters of the text.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.lanrazo.new_pedicure.chat.R;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.myutil.ChatItemHelp;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

import android.text.TextUtils;

public class MyMessageItemProviderText extends BaseMessageItemProvider<TextMessage> {

    private static final String TAG = "TextMessageItemProvider";

    /**
     * Holder kept as the inflated view's tag; binding casts the tag back to this type.
     */
    public static class ViewHolder {
        TextView message;
        boolean longClick;
    }

    /**
     * Set in onCreateMessageContentViewHolder from the parent's context: two resource colors, plus
     * pixel sizes for 8, 12 and 20 dp. Because these are instance fields, each newly created view
     * overwrites them.
     */
    private int colorLeft,colorRight,padding_8,padding_12,padding_20;
    private TextMessageItemProvider textMessageItemProvider;

    public MyMessageItemProviderText() {
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        if (messageContent instanceof TextMessage && !messageContent.isDestruct()) {
            return true;
        }
        return false;
    }

    @Override
    public io.rong.imkit.widget.adapter.ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_destruct_text_message, null);
        colorLeft=context.getResources().getColor(R.color.rc_rich_title);
        colorRight=context.getResources().getColor(R.color.txt_white);
        padding_8 = DensityUtil.dip2px(context,8);
        padding_12 = DensityUtil.dip2px(context,12);
        padding_20 = DensityUtil.dip2px(context,20);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.rc_text);
        view.setTag(holder);
        return new io.rong.imkit.widget.adapter.ViewHolder(parent.getContext(), view);
    }


    @Override
    public void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder outView, io.rong.imkit.widget.adapter.ViewHolder innerView, TextMessage messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolder viewHolder = (ViewHolder) outView.getConvertView().getTag();
        TextView textView = viewHolder.message;

        // align to the view end for a locale direction of 1
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }

        // Tags the view with the id of the message it now shows. A recycled view gets a new tag on
        // each bind, which lets the callback below notice that the view has moved on.
        textView.setTag(uiMessage.getMessageId());

        // The spannable is built once per UiMessage and reused on later binds. getSpannable's
        // return value is stored right away, and the callback may store a newer one afterwards.
        if (uiMessage.getContentSpannable() == null) {

            uiMessage.setContentSpannable(TextViewUtils.getSpannable(messageContent.getContent(), new TextViewUtils.RegularCallBack() {
                @Override
                public void finish(SpannableStringBuilder spannable) {
                    uiMessage.setContentSpannable(spannable);
                    // Repaints only if this TextView still shows the same message; otherwise the
                    // view has been rebound, and the late text would overwrite a different
                    // message. post queues setText onto the UI thread.
                    if (textView.getTag().equals(uiMessage.getMessageId())) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(uiMessage.getContentSpannable());
                            }
                        });
                    }
                }
            }));
        }
        textView.setText(uiMessage.getContentSpannable());

        textView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                // An app-level conversation click listener sees each link first; if it returns
                // true, no further handling happens here.
                if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                    result = RongConfigCenter.conversationConfig()
                            .getConversationClickListener()
                            .onMessageLinkClick(outView.getContext(), link, uiMessage.getMessage());
                }
                if (result) { //消息拦截
                    return true;
                }
                // Lowercasing makes the scheme check case-insensitive: a link starting with
                // "HTTPS:" becomes "https:" and matches. Links with any other scheme leave result
                // false.
                String str = link.toLowerCase();
                if (str.startsWith("http") || str.startsWith("https")) {
                    RouteUtils.routeToWebActivity(textView.getContext(), link);
                    result = true;
                }
                return result;
            }
        }));

        // Plain taps and long taps on the text are handed on to the parent view. This lets the
        // bubble's own listeners receive them even though the TextView has its own movement
        // method.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    ((View) parent).performClick();
                }
            }
        });

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    // Passes back the parent's long-click result; if there is no View parent, the
                    // long tap is reported as not handled.
                    return ((View) parent).performLongClick();
                }
                return false;
            }
        });

        ChatItemHelp.setHolder(innerView,uiMessage);
    }

    @Override
    public boolean onItemClick(io.rong.imkit.widget.adapter.ViewHolder holder, TextMessage s, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage s) {
        // A null message gives a null summary, and so does a message with null content.
        if (s == null) {
            return null;
        }
        String content = s.getContent();
        SpannableString spannableString = null;
        if (content != null) {
            // Cuts the text to 100 UTF-16 char units: a 250-char text yields its first 100 chars,
            // while a 40-char text is kept whole.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            spannableString = new SpannableString(content);
        }
        return spannableString;
    }
}
