// Stand-in for the RongCloud IM SDK's io.rong.imkit.config.RongConfigCenter (the SDK is not served
// by the registry): the kit's settings for the conversation screen, the list and features.
package io.rong.imkit.config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.messgelist.processor.IConversationUIRenderer;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.SightMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imlib.model.Conversation;

public class RongConfigCenter {
    public static class ConversationConfig {
        private final List<BaseMessageItemProvider<?>> providers = new ArrayList<>();
        private final List<IConversationUIRenderer> viewProcessors = new ArrayList<>();
        private ConversationClickListener conversationClickListener;

        ConversationConfig() {
            // Only text, image, sight and voice providers are set up here, while the RongCloud kit
            // registers many more by default (files, rich content and notices among them), so
            // other content is drawn by the adapter's fallback row in this stub.
            providers.add(new TextMessageItemProvider());
            providers.add(new ImageMessageItemProvider());
            providers.add(new SightMessageItemProvider());
            providers.add(new VoiceMessageItemProvider());
        }

        /** A later provider is asked first, so the app's own providers win over earlier ones. */
        public void addMessageProvider(BaseMessageItemProvider<?> provider) {
            providers.add(0, provider);
        }

        public List<BaseMessageItemProvider<?>> getMessageListProvider() {
            return providers;
        }

        public List<IConversationUIRenderer> getViewProcessors() {
            return viewProcessors;
        }

        public ConversationClickListener getConversationClickListener() {
            return conversationClickListener;
        }

        public void setConversationClickListener(ConversationClickListener listener) {
            conversationClickListener = listener;
        }
    }

    public static class ConversationListConfig {
        private DataProcessor<Conversation> dataProcessor = new BaseDataProcessor<>();
        private ConversationListBehaviorListener listener;
        private int countPerPage = 100;
        private boolean enableConnectStateNotice = true;

        public DataProcessor<Conversation> getDataProcessor() {
            return dataProcessor;
        }

        public void setDataProcessor(DataProcessor<Conversation> processor) {
            dataProcessor = processor;
        }

        public ConversationListBehaviorListener getListener() {
            return listener;
        }

        public void setBehaviorListener(ConversationListBehaviorListener listener) {
            this.listener = listener;
        }

        public int getConversationCountPerPage() {
            return countPerPage;
        }

        public void setCountPerPage(int count) {
            countPerPage = count;
        }

        public boolean isEnableConnectStateNotice() {
            return enableConnectStateNotice;
        }

        public void setEnableConnectStateNotice(boolean enable) {
            enableConnectStateNotice = enable;
        }
    }

    public static class FeatureConfig {
        public boolean rc_wipe_out_notification_message = true;
    }

    private static final ConversationConfig CONVERSATION = new ConversationConfig();
    private static final ConversationListConfig CONVERSATION_LIST = new ConversationListConfig();
    private static final FeatureConfig FEATURE = new FeatureConfig();

    public static ConversationConfig conversationConfig() {
        return CONVERSATION;
    }

    public static ConversationListConfig conversationListConfig() {
        return CONVERSATION_LIST;
    }

    public static FeatureConfig featureConfig() {
        return FEATURE;
    }
}
