/*
 * Keeps a process-wide list of conversation rows for a chat list screen, fed by the IM SDK, and
 * passes changes on to registered observers. Each instance registers SDK listeners in its
 * constructor. Message, status, read-receipt, recall and conversation events either patch a
 * matching row in mUiConversationList or fetch that one conversation again through
 * getConversation, while getConversationList rebuilds rows a page at a time. Most changes end with
 * sort and then flushAllData, which copies the rows into the static dataList and calls changeAll
 * on each observer whose Activity is still alive. The observers and dataList are static, so all
 * instances share them and a new instance resets them; onCleared must be called to unregister the
 * SDK listeners.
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
import androidx.lifecycle.Observer;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;

import io.rong.common.RLog;
import io.rong.imkit.ConversationEventListener;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.ConversationListFragment;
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
import io.rong.imkit.userinfo.db.model.Group;
import io.rong.imkit.userinfo.db.model.GroupMember;
import io.rong.imkit.userinfo.db.model.User;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationStatus;
import io.rong.imlib.model.Message;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.sight.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HuihuaManagerHelp2 {



    /**
     * Registered observers. checkNull, the notify loops and updateNoticeContent all lock on this
     * list itself while they walk it.
     */
    private static final ArrayList<ObChange> changeList = new ArrayList<>();
    /**
     * Scratch list reused by checkNull to collect the entries to drop, because removing from
     * changeList inside its own for-each would throw ConcurrentModificationException. It is
     * cleared before and after each use.
     */
    private static final ArrayList<ObChange> tempList = new ArrayList<>();


    /**
     * Drops an observer when the entry is null, when it was never given an Activity through
     * setContext, when the garbage collector has cleared the weak reference, or when the Activity
     * is finishing. Every public entry point on the observer list calls this first, so no callback
     * reaches a screen that is gone.
     */
    private static void checkNull() {
        synchronized (changeList) {
            tempList.clear();
            for (ObChange change : changeList) {
                if (change == null) {
                    tempList.add(change);
                    System.out.println("remove");
                    continue;
                }
                if (change.context == null) {
                    tempList.add(change);
                    System.out.println("remove");
                    continue;
                }

                if (change.context.get() == null) {
                    tempList.add(change);
                    System.out.println("remove");
                    continue;
                }

                if (change.context.get().isFinishing()) {
                    tempList.add(change);
                    System.out.println("remove");
                    continue;
                }
            }
            changeList.removeAll(tempList);
            tempList.clear();
        }
    }

    /**
     * Pruning runs first, then the observer is added only if it is not already present, so
     * registering it twice still gives one callback per notification. setContext must be called
     * before this; an observer with a null context is removed by the next checkNull, including the
     * one run by the next add.
     */
    public static void addChange(ObChange obChange) {
        checkNull();
        if (changeList.contains(obChange))
            return;
        changeList.add(obChange);
    }

    /**
     * Removes one occurrence; an observer that is not registered is simply ignored.
     */
    public static void removeChange(ObChange obChange) {
        checkNull();
        changeList.remove(obChange);
    }


    /**
     * Calls changeAll on each surviving observer while holding the list lock. The new rows are not
     * passed in; observers read them from getDataList.
     */
    public static void notifyDataSetChanged() {
        checkNull();
        synchronized (changeList) {
            for (ObChange change : changeList) {
                change.changeAll();
            }
        }
    }

    /**
     * Hands one row to each observer's changeItem. dataList is not touched, so this only tells
     * observers that this row's contents changed.
     */
    public static void updateListItem(BaseUiConversation converstion) {
        checkNull();
        synchronized (changeList) {
            for (ObChange change : changeList) {
                change.changeItem(converstion);
            }
        }
    }

    /**
     * Base for screen observers. Every hook has an empty body, so a subclass overrides only the
     * ones it needs. It must get an Activity through setContext before addChange, or pruning
     * removes it.
     */
    public abstract static class ObChange {
        /**
         * Held weakly so that the static changeList does not keep a destroyed Activity in memory.
         * The outer class reads this private field directly in checkNull.
         */
        private WeakReference<Activity> context;

        public void setContext(Activity context) {
            this.context = new WeakReference<>(context);
        }

        public void changeAll() {

        }

        public void changeItem(BaseUiConversation converstion) {

        }

        /**
         * Receives the connection notice text from updateNoticeContent, or null when no notice
         * should be shown.
         */
        public void connectState(String content) {

        }
    }

    /**
     * Static snapshot of mUiConversationList that observers read. flushAllData replaces its
     * contents, and the constructor, clear and loginFlush empty it. Every instance shares it.
     */
    private static ArrayList<BaseUiConversation> dataList = new ArrayList<>();


    /**
     * Clears system notifications whenever the screen resumes, if the feature config allows it.
     */
    public void onResume() {
        clearAllNotification();
    }

    /**
     * Only unregisters the SDK listeners. Registered observers and both lists stay as they are.
     */
    public void onDestroy() {
        onCleared();
    }


    /**
     * Empties the working list and the snapshot, then schedules a fetch of the first page
     * (loadMore false means start time 0), so no earlier row survives. Observers are not notified
     * here; they see the new rows when the fetch completes and calls flushAllData.
     */
    public void loginFlush() {
        if (mUiConversationList != null) {
            mUiConversationList.clear();
        }
        dataList.clear();
        getConversationList(false);
    }

    /**
     * Empties only the snapshot and notifies. mUiConversationList is kept, so the next
     * flushAllData brings every row back.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Works on the static snapshot, not on mUiConversationList. For each row with unread messages
     * it clears the unread state locally and remotely. For a private chat it also loads the newest
     * message and sends a read receipt for that message's sent time. The unread counts held in the
     * rows are not changed here.
     */
    public static void setReadAll() {
        boolean flag = false;
        for (Object o : dataList) {
            if (o instanceof BaseUiConversation) {
                BaseUiConversation uiConversation = (BaseUiConversation) o;
                if (uiConversation.mCore.getUnreadMessageCount() > 0) {
                    flag = true;
                    //清除本地和远端的未读数
                    RongIM.getInstance().clearMessagesUnreadStatus(
                            uiConversation.mCore.getConversationType(),
                            uiConversation.mCore.getTargetId(), null);

                    //如果是私聊, 发送已读回执
                    if (uiConversation.mCore.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        RongIM.getInstance().getHistoryMessages(
                                uiConversation.mCore.getConversationType(),
                                uiConversation.mCore.getTargetId(), -1, 1, new RongIMClient.ResultCallback<List<Message>>() {
                                    @Override
                                    public void onSuccess(List<Message> messages) {
                                        // An empty or null history sends no receipt; errors are
                                        // ignored.
                                        if (messages != null && messages.size() > 0) {
                                            RongIMClient.getInstance().sendReadReceiptMessage(messages.get(0).getConversationType(), messages.get(0).getTargetId(), messages.get(0).getSentTime());
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                    }
                }
            }
        }
        // Notifies only when at least one row had unread messages, so calling this when everything
        // is already read does not redraw anything.
        if (flag)
            notifyDataSetChanged();
    }


    /**
     * Asks for confirmation in a dialog. Only button code 3 removes the conversation through
     * IMCenter. The row itself leaves the list only through onConversationRemoved in
     * mConversationEventListener, not here.
     */
    public static void delConversation(Context context, final BaseUiConversation mBaseUiConversation) {
        MessageDialogUtil.showMessageCenter(context, "是否从列表中移除", "否", "是", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int btn) {
                if (btn == 3) {
                    // The null check runs inside the callback, so the dialog is still shown when
                    // the row is null.
                    if (mBaseUiConversation == null) {
                        return;
                    }
                    IMCenter.getInstance().removeConversation(mBaseUiConversation.mCore.getConversationType(), mBaseUiConversation.mCore.getTargetId(),null);                }
            }
        });
    }


    /**
     * An app-level behavior listener gets the click first; if it returns true, routing stops. That
     * call happens before the null check below, so the listener can receive a null row. A gathered
     * row opens the sub-list for its gathered type; any other row opens the chat for its type and
     * target id. Both use the view's context.
     */
    public static void click(Context content, View view, BaseUiConversation uiConversation) {
        ConversationListBehaviorListener behaviorListener =
                RongConfigCenter.conversationListConfig().getListener();
        if (behaviorListener != null
                && behaviorListener.onConversationClick(view.getContext(), view, uiConversation)) {
            RLog.d(TAG, "ConversationList item click event has been intercepted by App.");
            return;
        }
        if (uiConversation == null || uiConversation.mCore == null) {
            RLog.e(TAG, "invalid conversation.");
            return;
        }

        if (uiConversation instanceof GatheredConversation) {
            RouteUtils.routeToSubConversationListActivity(
                    view.getContext(),
                    ((GatheredConversation) uiConversation).mGatheredType,
                    uiConversation.mCore.getConversationTitle());
        } else {
            RouteUtils.routeToConversationActivity(
                    view.getContext(),
                    uiConversation.mCore.getConversationType(),
                    uiConversation.mCore.getTargetId());
        }
    }

    /**
     * Returns the live static list, not a copy. Callers see later flushAllData changes, and
     * anything they change is seen by every other reader.
     */
    public static ArrayList<BaseUiConversation> getDataList() {
        return dataList;
    }

    /**
     * Copies the working list into the snapshot and notifies observers. SDK-driven changes reach
     * observers through this method.
     */
    public void flushAllData() {
        dataList.clear();
        dataList.addAll(mUiConversationList);
        notifyDataSetChanged();
    }

    public static final String TAG = HuihuaManagerHelp2.class.getSimpleName();

    /**
     * Only holds the user, group and group-member sources added in the constructor; no value is
     * set on it here. By the MediatorLiveData contract, those source observers run only while this
     * LiveData has an active observer.
     */
    protected MediatorLiveData<List<BaseUiConversation>> mConversationListLiveData;

    /**
     * Types requested by the paged fetch and accepted by isSupported; taken from the configured
     * data processor.
     */
    protected Conversation.ConversationType[] mSupportedTypes;

    protected int mSizePerPage;
    /**
     * Configured processor that drops unwanted conversations and decides which conversation types
     * are gathered into one row.
     */
    protected DataProcessor<Conversation> mDataFilter;
    /**
     * Bound to the main looper, so the debounced fetch in getConversationList starts on the main
     * thread.
     */
    protected Handler mHandler;

    /**
     * Working list of rows. CopyOnWriteArrayList lets loops such as onClearConversations remove
     * entries while iterating without a ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<BaseUiConversation> mUiConversationList =
            new CopyOnWriteArrayList<>();

    protected Application mApplication;

    /**
     * Sent time of the last conversation on the most recent page; a loadMore fetch continues from
     * this point.
     */
    protected long mLastSyncTime;

    /**
     * Debounce delay in milliseconds for getConversationList.
     */
    private final int REFRESH_INTERVAL = 500;
    /**
     * True while a fetch is waiting on the handler; more requests in that window are dropped.
     */
    private boolean isTaskScheduled;

    ConversationListFragment conversationListFragment;
    /**
     * Clearing the static lists here means any observers registered before this instance was built
     * are dropped, and they must register again. The supported types, page size and filter are
     * read from the config once, so later config changes do not reach this instance. Each listener
     * registered below stays until onCleared.
     */
    public HuihuaManagerHelp2(Application application) {
        changeList.clear();
        dataList.clear();
        mApplication = application;
        mHandler = new Handler(Looper.getMainLooper());
        mSupportedTypes = RongConfigCenter.conversationListConfig().getDataProcessor().supportedTypes();
        mSizePerPage = RongConfigCenter.conversationListConfig().getConversationCountPerPage();
        mDataFilter = RongConfigCenter.conversationListConfig().getDataProcessor();

        mConversationListLiveData = new MediatorLiveData<>();
        mConversationListLiveData.addSource(
                RongUserInfoManager.getInstance().getAllUsersLiveData(),
                new Observer<List<User>>() {
                    @Override
                    public void onChanged(List<User> users) {
                        RLog.d(TAG, "Users changed.");
                        // No rows yet, so there is nothing to update.
                        if (mUiConversationList.size() == 0) {
                            return;
                        }
                        // All rows are updated first, then one flush publishes them together.
                        if (users != null && users.size() > 0) {
                            for (BaseUiConversation uiConversation : mUiConversationList) {
                                uiConversation.onUserInfoUpdate(users);
                            }
                            flushAllData();
                        }
                    }
                });

        mConversationListLiveData.addSource(
                RongUserInfoManager.getInstance().getAllGroupsLiveData(),
                new Observer<List<Group>>() {
                    @Override
                    public void onChanged(List<Group> groups) {
                        // Only group rows take the new group info; a null or empty list is
                        // ignored.
                        if (groups != null && groups.size() > 0) {
                            RLog.d(TAG, "on group list info changed. notify ui to update.");
                            for (BaseUiConversation uiConversation : mUiConversationList) {
                                if (uiConversation instanceof GroupConversation) {
                                    ((GroupConversation) uiConversation).onGroupInfoUpdate(groups);
                                }
                                flushAllData();
                            }
                        }
                    }
                });

        mConversationListLiveData.addSource(
                RongUserInfoManager.getInstance().getAllGroupMembersLiveData(),
                new Observer<List<GroupMember>>() {
                    @Override
                    public void onChanged(List<GroupMember> groupMembers) {

                        // Only group rows take member updates; a null or empty list is ignored.
                        if (groupMembers != null && groupMembers.size() > 0) {
                            for (BaseUiConversation uiConversation : mUiConversationList) {
                                if (uiConversation instanceof GroupConversation) {
                                    ((GroupConversation) uiConversation)
                                            .onGroupMemberUpdate(groupMembers);
                                    flushAllData();
                                }
                            }
                        }
                    }
                });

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
     * Debounced: the first call schedules a fetch 500 ms later, and any call before it runs is
     * ignored, together with its loadMore value. For example, loadMore true followed 200 ms later
     * by loadMore false gives one fetch that continues from mLastSyncTime. The page request,
     * filtering, row creation, sort and flush all happen in the callback.
     */
    public void getConversationList(final boolean loadMore) {
        if (isTaskScheduled)
            return;
        isTaskScheduled = true;
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the request is sent, so an event that arrives
                        // while the request is in flight schedules another fetch.
                        isTaskScheduled = false;
                        // A start time of 0 asks for the first page; loadMore continues from the
                        // cursor kept by the previous page.
                        long time = 0;
                        if (loadMore) {
                            time = mLastSyncTime;
                        }
                        RongIMClient.getInstance()
                                .getConversationListByPage(
                                        new RongIMClient.ResultCallback<List<Conversation>>() {
                                            @Override
                                            public void onSuccess(List<Conversation> conversations) {
                                                // An empty page changes neither the list nor
                                                // mLastSyncTime.
                                                if (conversations == null
                                                        || conversations.size() == 0) {
                                                    return;
                                                }
                                                RLog.d(TAG, "getConversationListByPage. size:" + conversations.size());
                                                // The sent time of the page's last entry becomes the
                                                // cursor for the next loadMore.
                                                mLastSyncTime =
                                                        conversations.get(conversations.size() - 1).getSentTime();
                                                // The filter gets its own copy, so whatever it does
                                                // to the list does not touch the SDK's result.
                                                CopyOnWriteArrayList<Conversation> resource =
                                                        new CopyOnWriteArrayList<>(conversations);
                                                List<Conversation> filtered =
                                                        mDataFilter.filtered(resource);
                                                if (filtered == null || filtered.size() <= 0) {
                                                    return;
                                                }

                                                // An existing row is updated in place. Otherwise a
                                                // new row is created, checking in this order:
                                                // gathered types, then group, then public or app
                                                // public service, and any other type becomes a
                                                // single-chat row.
                                                for (Conversation conversation : filtered) {
                                                    boolean isGathered =
                                                            mDataFilter.isGathered(
                                                                    conversation.getConversationType()
                                                            );
                                                    BaseUiConversation uiConversation =
                                                            findConversationFromList(
                                                                    conversation.getConversationType(),
                                                                    conversation.getTargetId(),
                                                                    isGathered
                                                            );
                                                    if (uiConversation != null) {
                                                        uiConversation.onConversationUpdate(conversation);
                                                    } else if (isGathered) {
                                                        mUiConversationList.add(
                                                                new GatheredConversation(
                                                                        mApplication.getApplicationContext(),
                                                                        conversation
                                                                )
                                                        );
                                                    } else if (conversation.getConversationType().
                                                            equals(Conversation.ConversationType.GROUP)) {
                                                        mUiConversationList.add(
                                                                new GroupConversation(
                                                                        mApplication.getApplicationContext(),
                                                                        conversation
                                                                )
                                                        );
                                                    } else if (conversation.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                                                            || conversation.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                                                        mUiConversationList.add(
                                                                new PublicServiceConversation(
                                                                        mApplication.getApplicationContext(),
                                                                        conversation
                                                                )
                                                        );
                                                    } else {
                                                        mUiConversationList.add(
                                                                new SingleConversation(
                                                                        mApplication.getApplicationContext(),
                                                                        conversation
                                                                )
                                                        );
                                                    }
                                                }
                                                // New rows were appended at the end, so sorting must
                                                // come before the snapshot is taken.
                                                sort();
                                                flushAllData();
                                            }

                                            // Errors are ignored; the flag is already cleared, so
                                            // the next event will try again.
                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }
                                        },
                                        time,
                                        mSizePerPage,
                                        mSupportedTypes);
                    }
                },
                REFRESH_INTERVAL);
    }

    /**
     * Returns the first matching row, or null. A gathered lookup does not compare ids, so it finds
     * the first gathered row of that type. Other lookups need both type and target id to match.
     * Every row must have a non-null mCore.
     */
    protected BaseUiConversation findConversationFromList(
            Conversation.ConversationType conversationType,
            String id,
            boolean isGathered) {
        for (BaseUiConversation uiConversation : mUiConversationList) {
            if (isGathered) {
                // gathered lookups only match gathered entries of the same type
                if (!(uiConversation instanceof GatheredConversation)
                        || !StringUtil.equals(
                        conversationType, uiConversation.mCore.getConversationType())) {
                    continue;
                }
            } else {
                if (!uiConversation.mCore.getConversationType().equals(conversationType)) {
                    continue;
                }
                if (!StringUtil.equals(uiConversation.mCore.getTargetId(), id)) {
                    continue;
                }
            }
            return uiConversation;
        }
        return null;
    }

    /**
     * Sorts a copied array and then replaces the list's contents. Pinned rows come before unpinned
     * ones; within each group a newer sentTime comes first. Collections.sort is stable, so rows
     * with equal keys keep their order. Example: A pinned at 100, B unpinned at 300 and C unpinned
     * at 200 give the order A, B, C.
     */
    protected void sort() {
        List<BaseUiConversation> copyList =
                Arrays.asList(mUiConversationList.toArray(new BaseUiConversation[0]));
        Collections.sort(
                copyList,
                new Comparator<BaseUiConversation>() {
                    public int compare(BaseUiConversation conversation1, BaseUiConversation conversation2) {
                        if ((conversation1.mCore.isTop() && conversation2.mCore.isTop())
                                || (!conversation1.mCore.isTop() && !conversation2.mCore.isTop())) {
                            if (conversation1.mCore.getSentTime() > conversation2.mCore.getSentTime()) {
                                return -1;
                            } else if (conversation1.mCore.getSentTime() < conversation2.mCore.getSentTime()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else if (conversation1.mCore.isTop() && !conversation2.mCore.isTop()) {
                            return -1;
                        } else if (!conversation1.mCore.isTop() && conversation2.mCore.isTop()) {
                            return 1;
                        }
                        return 0;
                    }
                });

        mUiConversationList.clear();
        mUiConversationList.addAll(copyList);
    }

    /**
     * Every incoming message requests a debounced first-page fetch, not a single-conversation
     * lookup, so a burst of messages leads to one reload.
     */
    private RongIMClient.OnReceiveMessageWrapperListener mOnReceiveMessageListener =
            new RongIMClient.OnReceiveMessageWrapperListener() {
                @Override
                public boolean onReceived(
                        Message message, int i, boolean b, boolean b1) {
                    getConversationList(false);
                    return false;
                }
            };

    /**
     * Acts only on private chats. The row is marked READ only when the receipt's last message send
     * time equals the row's sent time, meaning the receipt covers the newest message shown.
     * Receipts for an older message change nothing.
     */
    private RongIMClient.ReadReceiptListener mReadReceiptListener =
            new RongIMClient.ReadReceiptListener() {
                @Override
                public void onReadReceiptReceived(final Message message) {
                    if (message == null) {
                        return;
                    }
                    if (message.getContent() instanceof ReadReceiptMessage) {
                        Conversation.ConversationType conversationType = message.getConversationType();
                        BaseUiConversation tempConverstion =
                                findConversationFromList(
                                        conversationType,
                                        message.getTargetId(),
                                        mDataFilter.isGathered(conversationType));
                        if (tempConverstion != null
                                && conversationType.equals(Conversation.ConversationType.PRIVATE)
                                && tempConverstion.mCore.getSentTime()
                                == ((ReadReceiptMessage) message.getContent())
                                .getLastMessageSendTime()) {
                            tempConverstion.mCore.setSentStatus(Message.SentStatus.READ);
                            flushAllData();
                        }
                    }
                }

                @Override
                public void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId) {

                }

                @Override
                public void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList) {

                }
            };

    /**
     * A recall fetches the affected conversation again, so the row's last-message preview gets
     * updated.
     */
    private RongIMClient.OnRecallMessageListener mOnRecallMessageListener =
            new RongIMClient.OnRecallMessageListener() {
                @Override
                public boolean onMessageRecalled(
                        final Message message,
                        final RecallNotificationMessage recallNotificationMessage) {
                    if (message != null) {
                        getConversation(message.getConversationType(), message.getTargetId());
                    }
                    return false;
                }
            };

    /**
     * Another device read this conversation: the unread count is set to zero locally with no fetch
     * and no sort.
     */
    private RongIMClient.SyncConversationReadStatusListener mSyncConversationReadStatusListener =
            new RongIMClient.SyncConversationReadStatusListener() {
                @Override
                public void onSyncConversationReadStatus(Conversation.ConversationType type, String targetId) {
                    BaseUiConversation tempConverstion =
                            findConversationFromList(
                                    type, targetId, mDataFilter.isGathered(type));
                    if (tempConverstion != null) {
                        tempConverstion.mCore.setUnreadMessageCount(0);
                        flushAllData();
                    }
                }
            };

    /**
     * On CONNECTED the first page is fetched again to pick up anything missed while offline. Every
     * status, CONNECTED included, is passed to updateNoticeContent.
     */
    private RongIMClient.ConnectionStatusListener mConnectionStatusListener =
            new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus connectionStatus) {
                    if (connectionStatus.equals(ConnectionStatus.CONNECTED)) {
                        getConversationList(false);
                    }
                    updateNoticeContent(connectionStatus);
                }
            };

    private RongIMClient.ConversationStatusListener mConversationStatusListener =
            new RongIMClient.ConversationStatusListener() {
                @Override
                public void onStatusChanged(ConversationStatus[] conversationStatus) {
                    onConversationStatusChange(conversationStatus);
                }
            };

    /**
     * For each status, a known row gets only the flags present in the status map. It is sorted
     * again because pinning may have changed, and then published. A row not in the list is fetched
     * and added through getConversation. Sort and flush run once per status entry.
     */
    private void onConversationStatusChange(ConversationStatus[] conversationStatuses) {
        for (ConversationStatus status : conversationStatuses) {
            Conversation.ConversationType conversationType = status.getConversationType();
            boolean isGathered = mDataFilter.isGathered(conversationType);
            BaseUiConversation uiConversation =
                    findConversationFromList(conversationType, status.getTargetId(), isGathered);
            if (uiConversation != null) {
                // "2" is the top flag, "1" the notification flag
                if (status.getStatus().get("2") != null) {
                    uiConversation.mCore.setTop(status.isTop());
                }
                if (status.getStatus().get("1") != null) {
                    uiConversation.mCore.setNotificationStatus(status.getNotifyStatus());
                }
                sort();
                flushAllData();
            } else {
                getConversation(conversationType, status.getTargetId());
            }
        }
    }

    /**
     * Asynchronous single-conversation fetch; a null result or an error leaves the list unchanged.
     */
    private void getConversation(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance()
                .getConversation(
                        type,
                        targetId,
                        new RongIMClient.ResultCallback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation conversation) {
                                if (conversation == null) {
                                    return;
                                }
                                // When the latest message failed but ResendManager reports that it
                                // still needs resending, the row shows SENDING instead of FAILED.
                                if (StringUtil.equals(conversation.getSentStatus(), Message.SentStatus.FAILED)
                                        && ResendManager.getInstance()
                                        .needResend(conversation.getLatestMessageId())) {
                                    conversation.setSentStatus(Message.SentStatus.SENDING);
                                }
                                updateByConversation(conversation);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
    }

    /**
     * Wraps the one conversation in a list so it goes through the same filter as a page. It is
     * dropped if the filter removes it or its type is not in mSupportedTypes. The paged fetch does
     * not need the type check because it asks only for supported types. Rows are found or created
     * in the same order as in getConversationList.
     */
    protected void updateByConversation(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        List<Conversation> conversations = new CopyOnWriteArrayList<>();
        conversations.add(conversation);

        List<Conversation> filtered = mDataFilter.filtered(conversations);
        if (filtered == null || filtered.size() <= 0 || !isSupported(conversation.getConversationType())) {
            return;
        }

        BaseUiConversation uiConversation =
                findConversationFromList(
                        conversation.getConversationType(),
                        conversation.getTargetId(),
                        mDataFilter.isGathered(conversation.getConversationType()));
        if (uiConversation != null) {
            uiConversation.onConversationUpdate(conversation);
        } else if (mDataFilter.isGathered(conversation.getConversationType())) {
            mUiConversationList.add(
                    new GatheredConversation(
                            mApplication.getApplicationContext(), conversation));
        } else if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            mUiConversationList.add(
                    new GroupConversation(
                            mApplication.getApplicationContext(), conversation));
        } else if (conversation.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                || conversation.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            mUiConversationList.add(
                    new PublicServiceConversation(
                            mApplication.getApplicationContext(), conversation));
        } else {
            mUiConversationList.add(
                    new SingleConversation(
                            mApplication.getApplicationContext(), conversation));

        }

        // Sorting and publishing happen for both updates and inserts, since a new message moves
        // the row.
        sort();
        flushAllData();
    }


    /**
     * Null supported types mean no type is accepted, so updateByConversation then ignores every
     * single-conversation update.
     */
    protected boolean isSupported(Conversation.ConversationType conversationType) {
        if (mSupportedTypes == null) {
            return false;
        }
        for (Conversation.ConversationType type : mSupportedTypes) {
            if (type.equals(conversationType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the eight SDK listeners that the constructor added. The static observers and
     * dataList are left as they are.
     */
    public void onCleared() {
        IMCenter.getInstance().removeConnectionStatusListener(mConnectionStatusListener);
        IMCenter.getInstance().removeOnReceiveMessageListener(mOnReceiveMessageListener);
        IMCenter.getInstance().removeConversationStatusListener(mConversationStatusListener);
        IMCenter.getInstance().removeMessageEventListener(mMessageEventListener);
        IMCenter.getInstance().removeReadReceiptListener(mReadReceiptListener);
        IMCenter.getInstance().removeOnRecallMessageListener(mOnRecallMessageListener);
        IMCenter.getInstance().removeConversationEventListener(mConversationEventListener);
        IMCenter.getInstance()
                .removeSyncConversationReadStatusListeners(mSyncConversationReadStatusListener);
    }

    /**
     * Maps the connection status to a notice. Network unavailable, kicked, disconnected and
     * connecting or suspended each get an error or connecting icon and a text. CONNECTED hides the
     * notice. Any other status shows it with no text and icon 0. Observers get the text only when
     * a notice is shown, so a shown notice with no text also reaches them as null. Nothing happens
     * unless the config enables connect-state notices.
     */
    private void updateNoticeContent(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        NoticeContent content = new NoticeContent();
        Resources resources = mApplication.getResources();
        if (RongConfigCenter.conversationListConfig().isEnableConnectStateNotice()) {
            String message = null;
            boolean isShowNotify = false;
            int iconId = 0;
            if (connectionStatus.equals(ConnectionStatus.NETWORK_UNAVAILABLE)) {
                isShowNotify = true;
                iconId = R.drawable.rc_ic_error_notice;
                message = resources.getString(R.string.rc_conversation_list_notice_network_unavailable);
            } else if (connectionStatus.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                isShowNotify = true;
                iconId = R.drawable.rc_ic_error_notice;
                message = resources.getString(R.string.rc_conversation_list_notice_kicked);
            } else if (connectionStatus.equals(ConnectionStatus.CONNECTED)) {
                isShowNotify = false;
                iconId = 0;
                message = null;
            } else if (connectionStatus.equals(ConnectionStatus.UNCONNECTED)) {
                isShowNotify = true;
                iconId = R.drawable.rc_ic_error_notice;
                message = resources.getString(R.string.rc_conversation_list_notice_disconnect);
            } else if (connectionStatus.equals(ConnectionStatus.CONNECTING) || connectionStatus.equals(ConnectionStatus.SUSPEND)) {
                isShowNotify = true;
                iconId = R.drawable.rc_conversationlist_notice_connecting_animated;
                message = resources.getString(R.string.rc_conversation_list_notice_connecting);
            } else {
                isShowNotify = true;
            }

            content.setContent(message);
            content.setShowNotice(isShowNotify);
            content.setIconResId(iconId);
            synchronized (changeList) {
                for (ObChange change : changeList) {
                    change.connectState(isShowNotify ? message : null);
                }
            }
        } else {
            RLog.e(TAG, "rc_is_show_warning_notification is disabled.");
        }
    }

    /**
     * Clears system notifications only when the feature config allows it.
     */
    public void clearAllNotification() {
        if (RongConfigCenter.featureConfig().rc_wipe_out_notification_message) {
            RongNotificationManager.getInstance().clearAllNotification();
        }
    }

    /**
     * Most message events just fetch the affected conversation again, so its preview, status and
     * time are updated and the list is sorted again.
     */
    private MessageEventListener mMessageEventListener =
            new MessageEventListener() {

                @Override
                public void onSendMessage(final SendEvent sendEvent) {
                    if (sendEvent == null || sendEvent.getMessage() == null) {
                        return;
                    }
                    getConversation(sendEvent.getMessage().getConversationType(), sendEvent.getMessage().getTargetId());
                }

                @Override
                public void onSendMediaMessage(SendMediaEvent sendMediaEvent) {
                    if (sendMediaEvent == null) {
                        return;
                    }
                    // Media send events with code 2 are skipped; all other codes refresh the row.
                    if (sendMediaEvent.getEvent() == 2) {
                        return;
                    }
                    if (sendMediaEvent.getMessage() == null) {
                        return;
                    }
                    getConversation(sendMediaEvent.getMessage().getConversationType(), sendMediaEvent.getMessage().getTargetId());
                }

                @Override
                public void onRefreshEvent(RefreshEvent refreshEvent) {

                }

                // Refetches only when the event is about the row's latest message and its code is
                // not 1. Downloads of older messages never change the preview.
                @Override
                public void onDownloadMessage(DownloadEvent downloadEvent) {
                    if (downloadEvent == null) {
                        return;
                    }
                    Conversation.ConversationType conversationType = downloadEvent.getMessage().getConversationType();
                    String targetId = downloadEvent.getMessage().getTargetId();
                    BaseUiConversation tempConverstion = findConversationFromList(conversationType, targetId, mDataFilter.isGathered(conversationType));
                    if (tempConverstion != null
                            && tempConverstion.mCore.getLatestMessageId() == downloadEvent.getMessage().getMessageId()) {
                        if (downloadEvent.getEvent() != 1) {
                            getConversation(conversationType, targetId);
                        }
                    }
                }

                @Override
                public void onDeleteMessage(final DeleteEvent deleteEvent) {
                    if (deleteEvent == null) {
                        return;
                    }
                    getConversation(deleteEvent.getConversationType(), deleteEvent.getTargetId());
                }

                @Override
                public void onRecallEvent(final RecallEvent recallEvent) {
                    if (recallEvent == null) {
                        return;
                    }
                    getConversation(recallEvent.getConversationType(), recallEvent.getTargetId());
                }

                @Override
                public void onInsertMessage(final InsertEvent insertEvent) {
                    if (insertEvent == null) {
                        return;
                    }
                    Conversation.ConversationType conversationType = insertEvent.getMessage().getConversationType();
                    String targetId = insertEvent.getMessage().getTargetId();
                    findConversationFromList(conversationType, targetId, mDataFilter.isGathered(conversationType));
                    getConversation(conversationType, targetId);
                }

                @Override
                public void onClearMessages(ClearEvent clearEvent) {
                    getConversation(clearEvent.getConversationType(), clearEvent.getTargetId());
                }

            };

    /**
     * Draft, cleared-message and cleared-unread events fetch the conversation again, while removal
     * and clearing edit the list directly.
     */
    private ConversationEventListener mConversationEventListener =
            new ConversationEventListener() {
                @Override
                public void onSaveDraft(Conversation.ConversationType type, String targetId, String content) {
                    getConversation(type, targetId);
                }

                @Override
                public void onClearedMessage(Conversation.ConversationType type, String targetId) {
                    getConversation(type, targetId);
                }

                @Override
                public void onClearedUnreadStatus(Conversation.ConversationType conversationType, String targetId) {
                    getConversation(conversationType, targetId);
                }

                // The row is removed locally without a fetch. The remaining order is unchanged, so
                // no sort is needed.
                @Override
                public void onConversationRemoved(Conversation.ConversationType type, String targetId) {
                    BaseUiConversation remove = findConversationFromList(type, targetId, mDataFilter.isGathered(type));
                    if (remove != null) {
                        mUiConversationList.remove(remove);
                        flushAllData();
                    }
                }

                // Removes every row whose type is in the cleared types. It removes entries while
                // iterating, which the copy-on-write list allows, and it publishes even when
                // nothing matched.
                @Override
                public void onClearConversations(Conversation.ConversationType... conversationTypes) {
                    RLog.d(TAG, "onClearConversations");
                    List<Conversation.ConversationType> list =
                            Arrays.asList(conversationTypes);
                    for (BaseUiConversation i : mUiConversationList) {
                        if (list.contains(i.mCore.getConversationType())) {
                            mUiConversationList.remove(i);
                        }
                    }
                    flushAllData();
                }

                @Override
                public void onOperationFailed(RongIMClient.ErrorCode errorCode) {
                }
            };

}
