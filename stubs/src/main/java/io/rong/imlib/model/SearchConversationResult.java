// Stand-in for the RongCloud IM SDK's io.rong.imlib.model.SearchConversationResult (the SDK is not
// served by the registry): a conversation with a message that matches a search, and the match count.
package io.rong.imlib.model;

public class SearchConversationResult {
    private Conversation conversation;
    private int matchCount;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }
}
