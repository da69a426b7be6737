// Stand-in for the RongCloud IM SDK's io.rong.message.ImageMessageHandler (the SDK is not served
// by the registry): the handler of stock picture messages; nothing to prepare locally here.
package io.rong.message;

import android.content.Context;

public class ImageMessageHandler extends MessageHandler<ImageMessage> {
    public ImageMessageHandler(Context context) {
        super(context);
    }
}
