// Stand-in for the RongCloud IM SDK's io.rong.imlib.location.message.LocationMessageHandler (the
// SDK is not served by the registry): the handler of stock location messages.
package io.rong.imlib.location.message;

import android.content.Context;

import io.rong.message.MessageHandler;

public class LocationMessageHandler extends MessageHandler<LocationMessage> {
    public LocationMessageHandler(Context context) {
        super(context);
    }
}
