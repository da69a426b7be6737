package com.lanrazo.new_pedicure.remote;

/**
 * The remote-assist session of this phone: while one is open, the check's tips and report go to
 * the assisting side. exit ends it.
 */
public class RemoteWsQLZHelp {
    private static final RemoteWsQLZHelp instance = new RemoteWsQLZHelp();

    public interface Listener {
        void onMessage(String type, String content);
    }

    private Listener listener;

    public static RemoteWsQLZHelp getRemoteWsQLZHelp() {
        return instance;
    }

    public synchronized void open(Listener listener) {
        this.listener = listener;
    }

    public synchronized boolean isOpen() {
        return listener != null;
    }

    public synchronized void send(String type, String content) {
        if (listener != null) listener.onMessage(type, content);
    }

    public synchronized void exit() {
        listener = null;
    }
}
