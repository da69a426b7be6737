/*
 * Passes a firmware download result back into the OTA screen. On success it stores the downloaded
 * file, moves the screen to READY_NETWORK and redraws it; on failure it puts the screen into its
 * error state with the download message.
 */
package com.zalnoto.esp32sdk.ui;

import com.zalnoto.esp32sdk.R;
import com.zalnoto.esp32sdk.ResultCallback;

import java.io.File;

/**
 * Handles firmware download callback.
 */
public class DownloadCallback implements ResultCallback {

    public final OtaUpdateActivity activity;

    public DownloadCallback(OtaUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The downloader must deliver a File; any other non-null type makes this cast throw
        // ClassCastException.
        onFirmwareDownloaded((File) result);
    }

    @Override
    public void onError(String message) {
        activity.showError(activity.getString(R.string.sdk_msg_download_failed, message));
    }

    public void onFirmwareDownloaded(File result) {
        activity.firmwareFile = result;
        activity.state = OtaUpdateActivity.State.READY_NETWORK;
        activity.refreshViews();
    }
}
