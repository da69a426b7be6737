// Stand-in for the RongCloud IM SDK's io.rong.imkit.config.DataProcessor (the SDK is not served by
// the registry): which conversation types the list shows, which are gathered, and its filter.
package io.rong.imkit.config;

import java.util.List;

import io.rong.imlib.model.Conversation;

public interface DataProcessor<T> {
    Conversation.ConversationType[] supportedTypes();

    List<T> filtered(List<T> data);

    boolean isGathered(Conversation.ConversationType type);
}
