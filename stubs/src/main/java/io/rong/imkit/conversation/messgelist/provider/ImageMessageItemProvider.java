// Stand-in for the RongCloud IM SDK's
// io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider (the SDK is not served by
// the registry): shows a picture message's thumbnail.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class ImageMessageItemProvider extends BaseMessageItemProvider<ImageMessage> {
    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ImageMessage && !messageContent.isDestruct();
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setId(R.id.rc_image);
        int size = (int) (120 * parent.getContext().getResources().getDisplayMetrics().density);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundResource(R.drawable.rc_image_placeholder);
        return new ViewHolder(parent.getContext(), image);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Only a file: URI whose file exists is decoded; any other, such as a remote thumbnail,
        // leaves the view blank, whereas the SDK loads it.
        Uri uri = message.getThumUri() != null ? message.getThumUri() : message.getLocalUri();
        ((ImageView) holder.getConvertView()).setImageBitmap(uri != null && "file".equals(uri.getScheme()) && new java.io.File(uri.getPath()).exists()
                ? BitmapFactory.decodeFile(uri.getPath()) : null);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, ImageMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // The SDK opens the picture viewer on click; this stub does nothing.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage message) {
        return new SpannableString(context.getString(R.string.rc_message_content_image));
    }
}
