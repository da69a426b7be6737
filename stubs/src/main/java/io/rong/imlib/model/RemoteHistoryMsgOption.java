// Stand-in for the RongCloud IM SDK's io.rong.imlib.model.RemoteHistoryMsgOption (the SDK is not
// served by the registry): which page of a conversation's history to fetch.
package io.rong.imlib.model;

public class RemoteHistoryMsgOption {
    private long dataTime;
    private int count;
    private int order;
    private boolean includeLocalExistMessage;

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isIncludeLocalExistMessage() {
        return includeLocalExistMessage;
    }

    public void setIncludeLocalExistMessage(boolean includeLocalExistMessage) {
        this.includeLocalExistMessage = includeLocalExistMessage;
    }
}
