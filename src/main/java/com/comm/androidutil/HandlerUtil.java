/*
 * A main-thread message bus. Callbacks register a message key and a Runnable, and sendRequestData
 * posts the Runnable of each callback whose key matches onto the main Looper. The payload can
 * first be stored in MemCacheUtil under the key for getData to read. The lock on
 * listHandlerCallback guards the registered set, the pool of cleared callbacks and the scratch
 * tempList. Removed callbacks are cleared and pooled for reuse by getCallback, and the lazily
 * created main Handler also shows toasts for two message codes.
 */
package com.comm.androidutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.comm.util.BackgroundThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public class HandlerUtil {
    private HandlerUtil() {
    }

    /**
     * Insertion-ordered, so matching callbacks are posted in registration order. HandlerCallback
     * does not override equals, so the same object registered twice is kept once.
     */
    private final static LinkedHashSet<HandlerCallback> listHandlerCallback = new LinkedHashSet<>();
    private static final LinkedList<HandlerCallback> cacheList = new LinkedList<>();
    private static Handler mHandlerMain;
    /**
     * Scratch list shared by the removal paths; it is valid only inside a synchronized block.
     */
    private static ArrayList<HandlerCallback> tempList;

    public static void clear() {
        ToastUtil.clear();
        getMainHandler();
        synchronized (listHandlerCallback) {
            listHandlerCallback.clear();
            cacheList.clear();
        }
    }

    public static HandlerCallback getCallback() {
        // cacheList is only changed under the lock.
        synchronized (listHandlerCallback) {
            // Pooled callbacks were cleared when removed and are cleared again here before reuse.
            return cacheList.size() == 0 ? new HandlerCallback() : cacheList.removeFirst().clear();
        }
    }

    public static Handler getMainHandler() {
        synchronized (listHandlerCallback) {
            if (mHandlerMain == null) {
                // Creating the handler resets both collections, so registrations made before it
                // existed are dropped.
                listHandlerCallback.clear();
                cacheList.clear();
                tempList = new ArrayList<>();
                mHandlerMain = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The first code shows msg.obj as a short toast, the second as a long one.
                        if (msg.what == 19000101) {
                            CharSequence text = (CharSequence) msg.obj;
                            ToastUtil.show(ApplicationUtil.getApplication(), text);
                        } else if (msg.what == 19000102) {
                            CharSequence text = (CharSequence) msg.obj;
                            ToastUtil.show(ApplicationUtil.getApplication(), text, true);
                        }
                    }
                };
            }
            return mHandlerMain;
        }
    }

    public static void post(Runnable runnable) {
        Handler handler = getMainHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delay) {
        Handler handler = getMainHandler();
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    public static void regCallback(HandlerCallback handlerCallback) {
        getMainHandler();
        synchronized (listHandlerCallback) {
            listHandlerCallback.add(handlerCallback);
        }
    }

    public static void regCallback(HandlerCallback... handlerCallbacks) {
        getMainHandler();
        synchronized (listHandlerCallback) {
            Collections.addAll(listHandlerCallback, handlerCallbacks);
        }
    }

    /**
     * Takes a pooled or new callback, fills it and registers it; keep the returned object to
     * remove it later.
     */
    public static HandlerCallback regCallback(String rootKey, String msgKey, Runnable runnable) {
        getMainHandler();
        HandlerCallback handlerCallback = getCallback().init(rootKey, msgKey, runnable);
        synchronized (listHandlerCallback) {
            listHandlerCallback.add(handlerCallback);
        }
        return handlerCallback;
    }

    public static void remove(Runnable runnable) {
        Handler handler = getMainHandler();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Changes the shared collections under the lock, like the other removal paths.
     */
    public static void removeCallback(HandlerCallback handlerCallback) {
        synchronized (listHandlerCallback) {
            handlerCallback.clear();
            cacheList.add(handlerCallback);
            listHandlerCallback.remove(handlerCallback);
        }
    }

    /**
     * Removes every callback with this rootKey, and a null rootKey matches none. Matches are
     * collected first, because removing from the set while iterating it would throw
     * ConcurrentModificationException.
     */
    public static void removeCallback(String rootKey) {
        getMainHandler();
        synchronized (listHandlerCallback) {
            tempList.clear();
            for (HandlerCallback temp : listHandlerCallback) {
                if (temp.rootKey != null && temp.rootKey.equals(rootKey)) {
                    tempList.add(temp);
                }

            }
            removeList(tempList);
        }
    }

    /**
     * Callers must hold the listHandlerCallback lock, since this changes both shared collections.
     */
    private static void removeList(ArrayList<HandlerCallback> list) {
        for (HandlerCallback item : list) {
            item.clear();
            cacheList.add(item);
        }
        listHandlerCallback.removeAll(list);
        list.clear();
    }

    /**
     * Matches callbacks that were cleared while still registered or were registered without a key
     * or runnable.
     */
    private static boolean isBeRemove(HandlerCallback callback) {
        return callback == null || callback.msgkey == null || callback.runnable == null;
    }

    public static void sendRequest(String msg) {
        sendRequestData(msg, null, false);
    }

    public static void sendRequestData(String msg, Object data) {
        sendRequestData(msg, data, true);
    }

    /**
     * Delays delivery so that fresh data arrives about a second after it was made. Data created
     * 300 ms ago causes a 700 ms sleep on the calling thread, while data older than 800 ms is sent
     * at once.
     */
    public static void sendRequestHandler(String msg, HandlerData data) {
        long sub = System.currentTimeMillis() - data.createTime;
        if (sub < 800) {
            BackgroundThreadUtil.sleep(1000 - sub);
        }
        sendRequestData(msg, data, true);
    }

    public static void sendRequestData(String msg, Object data, boolean beCache) {
        if (beCache) {
            // With beCache false, an earlier value stored under the same key stays in
            // MemCacheUtil.
            MemCacheUtil.putData(msg, data);
        }
        getMainHandler();
        synchronized (listHandlerCallback) {
            Iterator<HandlerCallback> iterator = listHandlerCallback.iterator();
            tempList.clear();
            HandlerCallback callback;
            while (iterator.hasNext()) {
                callback = iterator.next();
                if (isBeRemove(callback)) {
                    tempList.add(callback);
                    LogUtil.printLogE("isBeRemove", callback.msgkey + "");
                } else if (callback.msgkey.equals(msg)) {
                    // The runnable is only queued, so it runs later on the main thread after the
                    // lock has been released.
                    mHandlerMain.post(callback.runnable);
                }
            }
            removeList(tempList);
        }
    }


    public static class HandlerData<T> {
        public T obj;
        public Object errorObj;
        public boolean isSuccess = false;
        /**
         * Set at construction and read by sendRequestHandler to work out how long to wait.
         */
        public long createTime;

        public HandlerData() {
            createTime = System.currentTimeMillis();
        }
    }

    public static class HandlerCallback {
        public String rootKey;
        public String msgkey;
        public Runnable runnable;

        @NonNull
        @Override
        public String toString() {
            return msgkey;
        }

        public HandlerCallback init(String rootKey, String msgkey, Runnable runnable) {
            this.rootKey = rootKey;
            this.msgkey = msgkey;
            this.runnable = runnable;
            return this;
        }

        public Object getData() {
            // Reads the current cached value for the key, which a later send may already have
            // replaced.
            return MemCacheUtil.getData(msgkey);
        }


        public HandlerCallback clear() {
            rootKey = null;
            msgkey = null;
            runnable = null;
            return this;
        }
    }

    public static class ToastUtil {
        private ToastUtil() {
        }

        private static long showTime;
        private static String lastText;

        public static void clear() {

        }

        public static void show(Context context, CharSequence text) {
            show(context, text, false);
        }

        @SuppressLint("ShowToast")
        public static void show(Context context, CharSequence text, boolean beLong) {
            // A null text is ignored, and the check below compares text by its string form.
            if (text == null) {
                return;
            }
            // the same text is not shown again within 2.5 seconds
            if (lastText == null || !lastText.equals(text.toString()) || System.currentTimeMillis() - showTime >= 2500) {
                try {
                    // The time and text are recorded before showing, and any exception from Toast
                    // is swallowed.
                    showTime = System.currentTimeMillis();
                    lastText = text.toString();
                    Toast.makeText(context, text, beLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }

            }
        }
    }
}
