// Stand-in for the RongCloud IM SDK's
// io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig (the SDK is not served by
// the registry): how the row around a message's content is drawn.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showWarning = true;
    public boolean showProgress = true;
    public boolean showReadState = false;
    public boolean showContentBubble = true;
    public boolean showSummaryContent = true;
}
