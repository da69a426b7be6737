package com.lanrazo.new_pedicure.remote;

/**
 * Hands the check's tips and its report to the remote-assist session, when one is open.
 */
public class RemoteHelp {
    public static final String type_tip = "tip", type_report = "report";
    private static final RemoteHelp instance = new RemoteHelp();

    public static RemoteHelp getRemoteHelp() {
        return instance;
    }

    public void sendTip(String tip) {
        RemoteWsQLZHelp.getRemoteWsQLZHelp().send(type_tip, tip);
    }

    public void sendReport(String url) {
        RemoteWsQLZHelp.getRemoteWsQLZHelp().send(type_report, url);
    }
}
