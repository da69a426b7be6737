/*
 * Keeps a sorted list of chat conversations in step with the RongIM SDK and pushes snapshots of it
 * to screen observers. initRong reads the list config and registers the SDK listeners. Events then
 * either refetch one conversation (getConversation, then updateByConversation) or schedule a
 * debounced page fetch (getConversationList). Both paths find or create the matching
 * BaseUiConversation, sort the list and call flushAllData. flushAllData copies the instance list
 * into the static dataList and calls every registered ObChange, so dataList and the observers are
 * shared by all instances. Nothing is fetched until initRong has run, and onCleared unregisters
 * the listeners again.
 */
package com.io.rong.imkit.fragment.huihua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MediatorLiveData;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;

import io.rong.common.RLog;
import io.rong.imkit.ConversationEventListener;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.model.GroupConversation;
import io.rong.imkit.conversationlist.model.PublicServiceConversation;
import io.rong.imkit.conversationlist.model.SingleConversation;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.NoticeContent;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.ConversationStatus;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RecallNotificationMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Also registered as a user-data observer in initRong, so user, group and group-member updates
 * reach the three on...Update methods near the end.
 */
public class HuihuaManagerHelp implements RongUserInfoManager.UserDataObserver {

    /**
     * Set only by initRong and never reset here. While it is false, getConversationList and
     * clearAllNotification do nothing.
     */
    private boolean isInit = false;

    /**
     * Empties the static observer and snapshot lists, so building a new instance drops the
     * observers added for any earlier screen. Observers must therefore be added after
     * construction. No listeners are registered until initRong runs.
     */
    public HuihuaManagerHelp(Application mApplication) {
        changeList.clear();
        dataList.clear();
        this.mApplication = mApplication;
    }

    /**
     * Conversation-level SDK events. Several overrides only defer to the interface defaults, while
     * clear, remove, unread and draft changes update the list.
     */
    private final ConversationEventListener mConversationEventListener = new ConversationEventListener() {
        public void onChannelChange(String id, String channelId, IRongCoreEnum.UltraGroupChannelType ultraGroupChannelType) {
            ConversationEventListener.super.onChannelChange(id, channelId, ultraGroupChannelType);
        }

        public void onChannelDelete(String id, String channelId) {
            ConversationEventListener.super.onChannelDelete(id, channelId);
        }

        public void onChannelKicked(String id, String channelId, String reason) {
            ConversationEventListener.super.onChannelKicked(id, channelId, reason);
        }

        public void onClearConversations(Conversation.ConversationType... conversationTypes) {
            RLog.d(HuihuaManagerHelp.TAG, "onClearConversations");
            List<Conversation.ConversationType> types = Arrays.asList(conversationTypes);

            // Removing inside the for-each works because a CopyOnWriteArrayList iterator walks a
            // snapshot. Every row whose type is in the cleared set goes, and the snapshot is then
            // flushed once.
            for (BaseUiConversation baseUiConversation : mUiConversationList) {
                if (types.contains(baseUiConversation.mCore.getConversationType())) {
                    mUiConversationList.remove(baseUiConversation);
                }
            }
            flushAllData();
        }

        public void onClearedMessage(ConversationIdentifier event) {
            ConversationEventListener.super.onClearedMessage(event);
        }

        public void onClearedUnreadStatus(ConversationIdentifier event) {
            ConversationEventListener.super.onClearedUnreadStatus(event);
        }

        public void onConversationRemoved(Conversation.ConversationType conversationType, String targetId) {
            // For a gathered type the lookup matches by type alone, so removing one conversation
            // of a gathered type drops the whole gathered row.
            BaseUiConversation baseUiConversation = findConversationFromList(conversationType, targetId, mDataFilter.isGathered(conversationType));
            if (baseUiConversation != null) {
                mUiConversationList.remove(baseUiConversation);
                flushAllData();
            }
        }

        public void onMessageReceivedStatusChange(int messageId, Conversation.ConversationType conversationType, String targetId, Message.ReceivedStatus receivedStatus) {
            ConversationEventListener.super.onMessageReceivedStatusChange(messageId, conversationType, targetId, receivedStatus);
        }

        public void onOperationFailed(RongIMClient.ErrorCode errorCode) {
        }

        public void onSaveDraft(ConversationIdentifier event, String content) {
            ConversationEventListener.super.onSaveDraft(event, content);
        }

        // These two-argument overloads refetch the conversation from the SDK, so the row's unread
        // count, last message or draft is read from storage rather than from the event.
        public void onClearedMessage(Conversation.ConversationType conversationType, String targetId) {
            refreshConversation(HuihuaManagerHelp.this, conversationType, targetId);
        }

        public void onClearedUnreadStatus(Conversation.ConversationType conversationType, String targetId) {
            refreshConversation(HuihuaManagerHelp.this, conversationType, targetId);
        }

        public void onSaveDraft(Conversation.ConversationType conversationType, String id, String content) {
            refreshConversation(HuihuaManagerHelp.this, conversationType, id);
        }
    };
    /**
     * Per-message events. Each one that passes its check refetches only the affected conversation
     * through refreshConversation.
     */
    private final MessageEventListener mMessageEventListener = new MessageEventListener() {
        public void onClearMessages(ClearEvent event) {
            refreshConversation(HuihuaManagerHelp.this, event.getConversationType(), event.getTargetId());
        }

        public void onDeleteMessage(DeleteEvent event) {
            if (event != null) {
                refreshConversation(HuihuaManagerHelp.this, event.getConversationType(), event.getTargetId());
            }
        }

        public void onDownloadMessage(DownloadEvent event) {
            if (event != null) {
                Conversation.ConversationType conversationType = event.getMessage().getConversationType();
                String targetId = event.getMessage().getTargetId();
                BaseUiConversation baseUiConversation = HuihuaManagerHelp.this.findConversationFromList(conversationType, targetId, mDataFilter.isGathered(conversationType));
                // Refreshes only when the downloaded message is the row's latest message and the
                // event code is not 1. Downloads of other messages leave the row alone.
                if (baseUiConversation != null && baseUiConversation.mCore.getLatestMessageId() == event.getMessage().getMessageId() && event.getEvent() != 1) {
                    refreshConversation(HuihuaManagerHelp.this, conversationType, targetId);
                }
            }
        }

        public void onInsertMessage(InsertEvent event) {
            if (event == null) {
                return;
            }
            Conversation.ConversationType conversationType = event.getMessage().getConversationType();
            String targetId = event.getMessage().getTargetId();
            HuihuaManagerHelp.this.findConversationFromList(conversationType, targetId, mDataFilter.isGathered(conversationType));
            // Refetches even when the conversation is not listed yet, so an inserted message can
            // create a new row through updateByConversation.
            refreshConversation(HuihuaManagerHelp.this, conversationType, targetId);
        }

        public void onRecallEvent(RecallEvent event) {
            if (event != null) {
                refreshConversation(HuihuaManagerHelp.this, event.getConversationType(), event.getTargetId());
            }
        }

        public void onRefreshEvent(RefreshEvent event) {
        }

        public void onSendMediaMessage(SendMediaEvent event) {
            // A null event or message and the event code 2 are skipped; any other code refreshes
            // the row.
            if (event != null && event.getEvent() != 2 && event.getMessage() != null) {
                refreshConversation(HuihuaManagerHelp.this, event.getMessage().getConversationType(), event.getMessage().getTargetId());
            }
        }

        public void onSendMessage(SendEvent event) {
            if (event != null && event.getMessage() != null) {
                refreshConversation(HuihuaManagerHelp.this, event.getMessage().getConversationType(), event.getMessage().getTargetId());
            }
        }
    };
    /**
     * Delay in milliseconds before a scheduled page fetch runs. Calls made during this delay
     * collapse into that one fetch.
     */
    private final int REFRESH_INTERVAL = 500;
    public static final String TAG = HuihuaManagerHelp.class.getSimpleName();
    protected Application mApplication;
    protected Handler mHandler;
    /**
     * Sent time of the last conversation in the most recent non-empty page. It is used as the
     * start time when getConversationList is called with loadMore true.
     */
    protected long mLastSyncTime;
    /**
     * Working list owned by this instance. CopyOnWriteArrayList lets listeners iterate and modify
     * it without locking. Observers see it only through dataList.
     */
    protected CopyOnWriteArrayList<BaseUiConversation> mUiConversationList = new CopyOnWriteArrayList();
    /**
     * Filled from RongConfigCenter in initRong and zero or null before then, like the three fields
     * below it.
     */
    protected int mSizePerPage;
    /**
     * When this is null, isSupported rejects every type, so updateByConversation adds nothing.
     */
    protected Conversation.ConversationType[] mSupportedTypes;
    protected MediatorLiveData<List<BaseUiConversation>> mConversationListLiveData;
    protected DataProcessor<Conversation> mDataFilter;

    /**
     * True while a delayed page fetch is pending. It is cleared at the start of the run and by
     * onCleared.
     */
    private boolean isTaskScheduled;

    /**
     * Static, so observers registered from any screen are notified by every instance.
     */
    private static final ArrayList<ObChange> changeList = new ArrayList<>();
    /**
     * Scratch buffer for checkNull, used only while holding the changeList lock.
     */
    private static final ArrayList<ObChange> tempList = new ArrayList<>();
    /**
     * Snapshot read by list adapters, rebuilt by flushAllData and emptied by clear. getDataList
     * returns this list itself, not a copy.
     */
    private static final ArrayList<BaseUiConversation> dataList = new ArrayList<>();
    public static ArrayList<BaseUiConversation> getDataList() {
        return dataList;
    }

    /**
     * Asks the user to confirm removal. The conversation is removed through IMCenter only when the
     * dialog reports index 3 and the conversation is non-null; any other result does nothing.
     */
    public static void delConversation(Context context, final BaseUiConversation uiConversation) {
        MessageDialogUtil.showMessageCenter(context, "是否从列表中移除", "否", "是", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int index) {
                if (index == 3 && uiConversation != null) {
                    IMCenter.getInstance().removeConversation(
                            uiConversation.mCore.getConversationType(), uiConversation.mCore.getTargetId(), null);
                }
            }
        });
    }

    /**
     * Prunes dead observers first, then adds the change once; an instance already in the list is
     * not added twice. Call setContext before adding, because checkNull drops any observer with no
     * context the next time it runs.
     */
    public static void addChange(ObChange change) {
        checkNull();
        if (changeList.contains(change)) return;
        changeList.add(change);
    }
    public static void removeChange(ObChange change) {
        checkNull();
        changeList.remove(change);
    }
    /**
     * Hands one changed row to every live observer. Unlike flushAllData, it does not touch
     * dataList.
     */
    public static void updateListItem(BaseUiConversation data) {
        checkNull();
        synchronized (changeList) {
            for (ObChange obChange : changeList) {
                obChange.changeItem(data);
            }
        }
    }
    /**
     * Tells every live observer to redraw from dataList. Called by flushAllData, clear and
     * setReadAll.
     */
    public static void notifyDataSetChanged() {
        checkNull();
        synchronized (changeList) {
            for (ObChange obChange : changeList) {
                obChange.changeAll();
            }
        }
    }

    /**
     * Walks the shared snapshot, clears the unread state in the SDK for each conversation that has
     * unread messages, and counts them in mark. The unread counts held in each row's mCore are not
     * changed here.
     */
    public static void setReadAll() {
        int mark = 0;
        for (Object object: dataList) {
            if (object instanceof BaseUiConversation) {
                BaseUiConversation baseUiConversation = (BaseUiConversation) object;
                if (baseUiConversation.mCore.getUnreadMessageCount() > 0) {
                    mark ++;
                    RongIM.getInstance().clearMessagesUnreadStatus(baseUiConversation.mCore.getConversationType(),
                            baseUiConversation.mCore.getTargetId(), null);

                    // For private chats it asks for one history message starting from id -1. On
                    // success it sends a read receipt with that message's type, target and sent
                    // time; errors are ignored.
                    if (baseUiConversation.mCore.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        RongIM.getInstance().getHistoryMessages(
                                baseUiConversation.mCore.getConversationType(), baseUiConversation.mCore.getTargetId(), -1, 1,
                                new RongIMClient.ResultCallback<List<Message>>() {
                                    @Override
                                    public void onSuccess(List<Message> messages) {
                                        if (messages != null && messages.size() > 0) {
                                            RongIMClient.getInstance().sendReadReceiptMessage(
                                                    messages.get(0).getConversationType(), messages.get(0).getTargetId(),
                                                    messages.get(0).getSentTime());
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                }
                        );
                    }
                }
            }
        }

        // Observers are told once, before the asynchronous history requests finish. With no unread
        // conversations, nothing is notified.
        if (mark > 0) {
            notifyDataSetChanged();
        }
    }

    // Drops observers whose activity is gone or finishing.
    private static void checkNull() {
        // Also drops null entries and observers that were never given a context. The cast assumes
        // every stored context is an Activity.
        synchronized (changeList) {
            tempList.clear();
            for (ObChange obChange : changeList) {
                if (obChange == null
                        || ObChange.getContext(obChange) == null
                        || ObChange.getContext(obChange).get() == null
                        || ((Activity)ObChange.getContext(obChange).get()).isFinishing()) {
                    tempList.add(obChange);
                }
            }
            changeList.removeAll(tempList);
            tempList.clear();
        }
    }

    /**
     * Observer base class whose callbacks all default to no-ops, so subclasses override only what
     * they need. setContext keeps the Activity in a WeakReference, so a registered observer does
     * not hold a screen alive, and checkNull reads it to decide when to drop the observer.
     */
    public abstract static class ObChange {
        public void changeAll() {

        }
        public void changeItem(BaseUiConversation data) {

        }
        /**
         * Receives the connection notice text, or null when no notice should be shown.
         */
        public void connectState(String onNotice) {

        }

        private WeakReference<Activity> context;
        public void setContext(Activity context) {
            this.context = new WeakReference<Activity>(context);
        }

        private static WeakReference getContext(ObChange obChange) {
            return obChange.context;
        }
    }

    /**
     * Any received message schedules a whole-page refetch instead of updating one row, so a burst
     * of messages shares the single debounced fetch.
     */
    private final RongIMClient.OnReceiveMessageWrapperListener mOnReceiveMessageListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean offline, boolean hasPackage) {
            getConversationList(false);
            return false;
        }
    };

    /**
     * Fetches one conversation from the SDK and hands it to updateByConversation. A null result or
     * an error leaves the list unchanged.
     */
    private void getConversation(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance()
                .getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation == null) return;
                        // A failed last message that ResendManager still needs to resend is shown
                        // as sending rather than failed.
                        if (StringUtil.equals(conversation.getSentStatus(), Message.SentStatus.FAILED)) {
                            if (ResendManager.getInstance().needResend(conversation.getLatestMessageId())) {
                                conversation.setSentStatus(Message.SentStatus.SENDING);
                            }
                        }
                        updateByConversation(conversation);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }

    /**
     * Wraps the conversation in a one-item list so the configured filter can reject it, and
     * ignores unsupported types. An existing row is updated in place, otherwise a new row is
     * created. Either way the list is re-sorted and flushed.
     */
    public void updateByConversation(Conversation conversation) {
        if (conversation != null) {
            List<Conversation> conversations = new CopyOnWriteArrayList();
            conversations.add(conversation);
            List<Conversation> filteredConversations = this.mDataFilter.filtered(conversations);
            if (filteredConversations != null && filteredConversations.size() > 0 && this.isSupported(conversation.getConversationType())) {
                BaseUiConversation baseUiConversation = this.findConversationFromList(conversation.getConversationType(), conversation.getTargetId(), this.mDataFilter.isGathered(conversation.getConversationType()));
                if (baseUiConversation != null) {
                    baseUiConversation.onConversationUpdate(conversation);
                } else {
                    // Row type is chosen in this order: gathered types first, then GROUP, then
                    // anything other than the two public-service types as a single chat, and
                    // public-service types last. For example, a GROUP type that the filter gathers
                    // becomes a GatheredConversation, not a GroupConversation.
                    if (this.mDataFilter.isGathered(conversation.getConversationType())) {
                        this.mUiConversationList.add(new GatheredConversation(this.mApplication.getApplicationContext(), conversation));
                    } else if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        this.mUiConversationList.add(new GroupConversation(this.mApplication.getApplicationContext(), conversation));
                    } else if (!conversation.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE) && !conversation.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                        this.mUiConversationList.add(new SingleConversation(this.mApplication.getApplicationContext(), conversation));
                    } else {
                        this.mUiConversationList.add(new PublicServiceConversation(this.mApplication.getApplicationContext(), conversation));
                    }
                }

                this.sort();
                this.flushAllData();
            }

        }
    }

    /**
     * Only read receipts change the list; the request and response callbacks are empty.
     */
    private final RongIMClient.ReadReceiptListener mReadReceiptListener = new RongIMClient.ReadReceiptListener() {
        @Override
        public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String targetId, String messageUId) {
        }

        @Override
        public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String targetId, String messageUId, HashMap<String, Long> hashMap) {
        }

        @Override
        public void onReadReceiptReceived(Message message) {
            if (message != null && message.getContent() instanceof ReadReceiptMessage) {
                Conversation.ConversationType conversationType = message.getConversationType();
                BaseUiConversation baseUiConversation = HuihuaManagerHelp.this.findConversationFromList(conversationType, message.getTargetId(), mDataFilter.isGathered(conversationType));
                // Marks the row read only for a private chat whose sent time equals the receipt's
                // last message send time. For example, a row sent at 1000 with a receipt for 1000
                // becomes READ, while a receipt for 900 leaves it unchanged.
                if (baseUiConversation != null && conversationType.equals(Conversation.ConversationType.PRIVATE) && baseUiConversation.mCore.getSentTime() == ((ReadReceiptMessage) message.getContent()).getLastMessageSendTime()) {
                    baseUiConversation.mCore.setSentStatus(Message.SentStatus.READ);
                    HuihuaManagerHelp.this.flushAllData();
                }
            }
        }
    };

    private final RongIMClient.OnRecallMessageListener mOnRecallMessageListener = new RongIMClient.OnRecallMessageListener() {
        @Override
        public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
            if (message != null) {
                // Refetches the row from the SDK after a recall. Returns false in every case.
                refreshConversation(HuihuaManagerHelp.this, message.getConversationType(), message.getTargetId());
            }
            return false;
        }
    };

    /**
     * The static helpers in this class only forward to the instance method.
     */
    private static void refreshConversation(HuihuaManagerHelp huihuaManagerHelp, Conversation.ConversationType conversationType, String targetId) {
        huihuaManagerHelp.getConversation(conversationType, targetId);
    }

    private final RongIMClient.SyncConversationReadStatusListener mSyncConversationReadStatusListener = new RongIMClient.SyncConversationReadStatusListener() {
        @Override
        public void onSyncConversationReadStatus(Conversation.ConversationType type, String targetId) {
            // Zeroes the row's unread count locally and flushes, without an SDK fetch. A
            // conversation that is not listed is ignored.
            BaseUiConversation baseUiConversation = HuihuaManagerHelp.this.findConversationFromList(type, targetId, mDataFilter.isGathered(type));
            if (baseUiConversation != null) {
                baseUiConversation.mCore.setUnreadMessageCount(0);
                HuihuaManagerHelp.this.flushAllData();
            }
        }
    };

    private final RongIMClient.ConnectionStatusListener mConnectionStatusListener = new RongIMClient.ConnectionStatusListener() {
        @Override
        public void onChanged(ConnectionStatus status) {
            // A new connection triggers a page refetch. Every status change, connected or not,
            // also updates the observers' notice text.
            if (status.equals(ConnectionStatus.CONNECTED)) {
                getConversationList(false);
            }
            updateNoticeStatus(HuihuaManagerHelp.this, status);
        }
    };

    private static void updateNoticeStatus(HuihuaManagerHelp huihuaManagerHelp, RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        huihuaManagerHelp.updateNoticeContent(status);
    }

    private final RongIMClient.ConversationStatusListener mConversationStatusListener = new RongIMClient.ConversationStatusListener() {
        @Override
        public void onStatusChanged(ConversationStatus[] conversationStatuses) {
            handleConversationStatus(HuihuaManagerHelp.this, conversationStatuses);
        }
    };

    private static void handleConversationStatus(HuihuaManagerHelp huihuaManagerHelp, ConversationStatus[] conversationStatuses) {
        huihuaManagerHelp.onConversationStatusChange(conversationStatuses);
    }

    /**
     * Applies each status to its listed row. A conversation not in the list is fetched instead, so
     * it can be added through updateByConversation.
     */
    private void onConversationStatusChange(ConversationStatus[] conversationStatuses) {
        for (ConversationStatus conversationStatus : conversationStatuses) {
            Conversation.ConversationType conversationType = conversationStatus.getConversationType();
            BaseUiConversation baseUiConversation = this.findConversationFromList(conversationType, conversationStatus.getTargetId(), this.mDataFilter.isGathered(conversationType));
            if (baseUiConversation != null) {
                // The status map's "2" entry gates the top flag and its "1" entry gates the
                // notification status. Either, both or neither may be applied.
                if (conversationStatus.getStatus().get("2") != null) {
                    baseUiConversation.mCore.setTop(conversationStatus.isTop());
                }

                if (conversationStatus.getStatus().get("1") != null) {
                    baseUiConversation.mCore.setNotificationStatus(conversationStatus.getNotifyStatus());
                }

                // Sorting and flushing happen once per listed status, so a change to the top flag
                // moves the row right away.
                this.sort();
                this.flushAllData();
            } else {
                getConversation(conversationType, conversationStatus.getTargetId());
            }
        }

    }

    /**
     * A configured listener that returns true takes over the click. Otherwise a gathered row opens
     * the sub-list for its gathered type and any other row opens its conversation. A null row or a
     * row without a core only logs.
     */
    public static void click(Context context, View view, BaseUiConversation data) {
        ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getListener();
        if (listener != null && listener.onConversationClick(view.getContext(), view, data)) {
            RLog.d(TAG, "ConversationList item click event has been intercepted by App.");
        } else if (data == null || data.mCore == null) {
            RLog.e(TAG, "invalid conversation.");
        } else {
            if (data instanceof GatheredConversation) {
                RouteUtils.routeToSubConversationListActivity(view.getContext(), ((GatheredConversation) data).mGatheredType, data.mCore.getConversationTitle());
            } else {
                RouteUtils.routeToConversationActivity(view.getContext(), data.mCore.getConversationType(), data.mCore.getTargetId());
            }
        }

    }

    /**
     * Maps the connection status to notice text for the observers. When the notice is disabled in
     * config, it only logs and observers hear nothing.
     */
    private void updateNoticeContent(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        NoticeContent noticeContent = new NoticeContent();
        Resources resources = this.mApplication.getResources();
        if (!RongConfigCenter.conversationListConfig().isEnableConnectStateNotice()) {
            RLog.e(TAG, "rc_is_show_warning_notification is disabled.");
        } else {
            String noticeInfo = null;
            int resId = 0;
            boolean isShownotice = true;
            // For example, NETWORK_UNAVAILABLE sends the network-unavailable string, and CONNECTED
            // turns the notice off. Statuses not listed keep isShownotice true but have no text,
            // so observers receive null for them as well.
            if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
                noticeInfo = resources.getString(R.string.rc_conversation_list_notice_network_unavailable);
                resId = R.drawable.rc_ic_error_notice;
            } else if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                noticeInfo = resources.getString(R.string.rc_conversation_list_notice_kicked);
                resId = R.drawable.rc_ic_error_notice;
            } else if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                isShownotice = false;
            } else if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
                noticeInfo = resources.getString(R.string.rc_conversation_list_notice_disconnect);
                resId = R.drawable.rc_ic_error_notice;
            } else if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) || status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.SUSPEND)) {
                noticeInfo = resources.getString(R.string.rc_conversation_list_notice_connecting);
                resId = R.drawable.rc_conversationlist_notice_connecting_animated;
            }

            noticeContent.setContent(noticeInfo);
            noticeContent.setShowNotice(isShownotice);
            noticeContent.setIconResId(resId);

            String onNotice = isShownotice ? noticeInfo : null;
            synchronized (changeList) {
                for (ObChange obChange : changeList) {
                    obChange.connectState(onNotice);
                }
            }
        }
    }

    /**
     * Linear scan of the configured types. A null config means no type is supported.
     */
    public boolean isSupported(Conversation.ConversationType type) {
        if (this.mSupportedTypes == null) {
            return false;
        } else {
            Conversation.ConversationType[] types = this.mSupportedTypes;
            int length = types.length;

            for (int i = 0; i < length; ++i) {
                Conversation.ConversationType type1 = types[i];
                if (type1.equals(type)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Empties only the shared snapshot and redraws. The working list is kept, so the next
     * flushAllData restores every row.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Pinned rows come before unpinned ones; within each group, newer sent time comes first and
     * equal times compare as 0. For example, pinned A at 100 precedes unpinned B at 200, and
     * unpinned B at 200 precedes unpinned C at 100. The sort runs on a copied array, and the
     * working list is then cleared and refilled in the new order.
     */
    public void sort() {
        List list = Arrays.asList(this.mUiConversationList.toArray());
        Collections.sort(list, new Comparator<BaseUiConversation>() {
            public int compare(BaseUiConversation o1, BaseUiConversation o2) {
                if ((!o1.mCore.isTop() || !o2.mCore.isTop()) && (o1.mCore.isTop() || o2.mCore.isTop())) {
                    if (o1.mCore.isTop() && !o2.mCore.isTop()) {
                        return -1;
                    } else if (!o1.mCore.isTop() && o2.mCore.isTop()) {
                        return 1;
                    } else if (o1.mCore.getSentTime() > o2.mCore.getSentTime()) {
                        return -1;
                    } else {
                        return o1.mCore.getSentTime() < o2.mCore.getSentTime() ? 1 : 0;
                    }
                } else if (o1.mCore.getSentTime() > o2.mCore.getSentTime()) {
                    return -1;
                } else {
                    return o1.mCore.getSentTime() < o2.mCore.getSentTime() ? 1 : 0;
                }
            }
        });
        this.mUiConversationList.clear();
        this.mUiConversationList.addAll(list);
    }

    /**
     * Replaces the snapshot with the working list in its current order and tells every observer to
     * redraw. Most paths that change rows end here.
     */
    public void flushAllData() {
        dataList.clear();
        dataList.addAll(mUiConversationList);
        notifyDataSetChanged();
    }

    /**
     * Returns the first matching row, or null. With isGathered true, any GatheredConversation of
     * the same type matches and the id is ignored; with isGathered false, both type and target id
     * must match. For example, (GROUP, "g1", false) skips a GROUP row with id "g2" and returns the
     * one with id "g1".
     */
    public BaseUiConversation findConversationFromList(Conversation.ConversationType conversationType, String id, boolean isGathered) {
        Iterator iterator = this.mUiConversationList.iterator();

        BaseUiConversation baseUiConversation;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            baseUiConversation = (BaseUiConversation) iterator.next();
        } while ((!isGathered || !(baseUiConversation instanceof GatheredConversation) || !StringUtil.equals(conversationType, baseUiConversation.mCore.getConversationType())) && (isGathered || !baseUiConversation.mCore.getConversationType().equals(conversationType) || !StringUtil.equals(baseUiConversation.mCore.getTargetId(), id)));

        return baseUiConversation;
    }

    /**
     * Drops every row from both lists without notifying observers, then schedules a page fetch to
     * refill them. The fetch is skipped if initRong has not run.
     */
    public void loginFlush() {
        if (mUiConversationList != null) mUiConversationList.clear();
        dataList.clear();
        getConversationList(false);
    }

    /**
     * Debounced page fetch: only a call made while none is pending schedules a run 500 ms later on
     * the main looper. Later calls in that window are dropped, and so is their loadMore value.
     * Nothing happens before initRong.
     */
    public void getConversationList(final boolean loadMore) {
        if (!isTaskScheduled && isInit) {
            isTaskScheduled = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isTaskScheduled = false;
                    // With loadMore, the end time of the previous page is passed as the start;
                    // otherwise 0 is passed.
                    long time = loadMore ? mLastSyncTime : 0;
                    RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
                        @Override
                        public void onSuccess(List<Conversation> conversations) {
                            // A null or empty page leaves both the list and mLastSyncTime
                            // unchanged.
                            if (conversations != null && conversations.size() != 0) {
                                RLog.d(HuihuaManagerHelp.TAG, "getConversationListByPage. size:" + conversations.size());
                                // For example, a page whose last conversation was sent at 5000
                                // sets mLastSyncTime to 5000, which the next loadMore call uses as
                                // its start.
                                HuihuaManagerHelp.this.mLastSyncTime = conversations.get(conversations.size() - 1).getSentTime();
                                List<Conversation> filteredConversation = new CopyOnWriteArrayList(conversations);
                                filteredConversation = HuihuaManagerHelp.this.mDataFilter.filtered(filteredConversation);
                                if (filteredConversation != null && filteredConversation.size() > 0) {
                                    Iterator iterator = filteredConversation.iterator();

                                    while (iterator.hasNext()) {
                                        Conversation conversation = (Conversation) iterator.next();
                                        boolean isGathered = HuihuaManagerHelp.this.mDataFilter.isGathered(conversation.getConversationType());
                                        // An existing row is updated in place, so a conversation
                                        // seen again gets no second row. New rows follow the same
                                        // type rules as updateByConversation.
                                        BaseUiConversation baseUiConversation = HuihuaManagerHelp.this.findConversationFromList(conversation.getConversationType(), conversation.getTargetId(), isGathered);
                                        if (baseUiConversation != null) {
                                            baseUiConversation.onConversationUpdate(conversation);
                                        } else if (isGathered) {
                                            HuihuaManagerHelp.this.mUiConversationList.add(new GatheredConversation(HuihuaManagerHelp.this.mApplication.getApplicationContext(), conversation));
                                        } else if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                            HuihuaManagerHelp.this.mUiConversationList.add(new GroupConversation(HuihuaManagerHelp.this.mApplication.getApplicationContext(), conversation));
                                        } else if (!conversation.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE) && !conversation.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                                            HuihuaManagerHelp.this.mUiConversationList.add(new SingleConversation(HuihuaManagerHelp.this.mApplication.getApplicationContext(), conversation));
                                        } else {
                                            HuihuaManagerHelp.this.mUiConversationList.add(new PublicServiceConversation(HuihuaManagerHelp.this.mApplication.getApplicationContext(), conversation));
                                        }
                                    }

                                    sort();
                                    flushAllData();
                                }
                            }

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    }, time, mSizePerPage, mSupportedTypes);
                }
            }, REFRESH_INTERVAL);
        }
    }

    /**
     * Runs once; later calls return at once. Reads the list config, then registers this instance
     * with the user-info manager and all eight IMCenter listeners, which onCleared removes again.
     */
    public void initRong() {
        if (isInit) return;
        mHandler = new Handler(Looper.getMainLooper()); // before isInit, which lets the main thread's fetches use it
        isInit = true;

        mSupportedTypes = RongConfigCenter.conversationListConfig().getDataProcessor().supportedTypes();
        mSizePerPage = RongConfigCenter.conversationListConfig().getConversationCountPerPage();
        mDataFilter = RongConfigCenter.conversationListConfig().getDataProcessor();
        mConversationListLiveData = new MediatorLiveData<>();
        RongUserInfoManager.getInstance().addUserDataObserver(this);

        IMCenter.getInstance().addOnReceiveMessageListener(mOnReceiveMessageListener);
        IMCenter.getInstance().addConnectionStatusListener(mConnectionStatusListener);
        IMCenter.getInstance().addConversationStatusListener(mConversationStatusListener);
        IMCenter.getInstance().addReadReceiptListener(mReadReceiptListener);
        IMCenter.getInstance().addSyncConversationReadStatusListener(mSyncConversationReadStatusListener);
        IMCenter.getInstance().addOnRecallMessageListener(mOnRecallMessageListener);
        IMCenter.getInstance().addConversationEventListener(mConversationEventListener);
        IMCenter.getInstance().addMessageEventListener(mMessageEventListener);
    }

    /**
     * Passes the group-member update to every row, then flushes unconditionally, even if no row
     * changed.
     */
    public void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo) {
        if (groupUserInfo == null) {
            return;
        }
        Iterator iterator = this.mUiConversationList.iterator();

        while (iterator.hasNext()) {
            BaseUiConversation baseUiConversation = (BaseUiConversation) iterator.next();
            baseUiConversation.onGroupMemberUpdate(groupUserInfo);
        }

        this.flushAllData();
    }

    /**
     * Same pattern as the method above, for group info.
     */
    public void onGroupUpdate(Group group) {
        if (group == null) {
            return;
        }
        Iterator iterator = this.mUiConversationList.iterator();

        while (iterator.hasNext()) {
            BaseUiConversation baseUiConversation = (BaseUiConversation) iterator.next();
            baseUiConversation.onGroupInfoUpdate(group);
        }

        this.flushAllData();
    }

    /**
     * Same pattern again, for user info.
     */
    public void onUserUpdate(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        Iterator iterator = this.mUiConversationList.iterator();

        while (iterator.hasNext()) {
            BaseUiConversation baseUiConversation = (BaseUiConversation) iterator.next();
            baseUiConversation.onUserInfoUpdate(userInfo);
        }

        this.flushAllData();
    }

    /**
     * Cancels a pending page fetch and unregisters every listener that initRong added. isInit
     * stays true, so a later initRong call on this instance returns without registering them
     * again.
     */
    public void onCleared() {
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        this.isTaskScheduled = false;
        RongUserInfoManager.getInstance().removeUserDataObserver(this); // else a gone screen's list refills the shared one
        IMCenter.getInstance().removeConnectionStatusListener(this.mConnectionStatusListener);
        IMCenter.getInstance().removeOnReceiveMessageListener(this.mOnReceiveMessageListener);
        IMCenter.getInstance().removeConversationStatusListener(this.mConversationStatusListener);
        IMCenter.getInstance().removeMessageEventListener(this.mMessageEventListener);
        IMCenter.getInstance().removeReadReceiptListener(this.mReadReceiptListener);
        IMCenter.getInstance().removeOnRecallMessageListener(this.mOnRecallMessageListener);
        IMCenter.getInstance().removeConversationEventListener(this.mConversationEventListener);
        IMCenter.getInstance().removeSyncConversationReadStatusListeners(this.mSyncConversationReadStatusListener);
    }

    public void onDestroy() {
        this.onCleared();
    }

    /**
     * Clears system notifications each time the screen resumes, when the conditions below allow
     * it.
     */
    public void onResume() {
        this.clearAllNotification();
    }

    public void clearAllNotification() {
        // Runs only after initRong and only when the feature config's wipe-out flag is set.
        if (this.isInit && RongConfigCenter.featureConfig().rc_wipe_out_notification_message) {
            RongNotificationManager.getInstance().clearAllNotification();
        }

    }
}
