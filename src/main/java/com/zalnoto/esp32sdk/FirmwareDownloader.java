/*
 * Downloads a firmware image on a daemon worker pool with a 60-second timeout. It writes the image
 * to a new firmware_<millis>.bin file in the cache directory and returns the File, or the error
 * text, through the callback on the main thread.
 */
package com.zalnoto.esp32sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;

/**
 * Downloads a firmware image into the app's cache; the File comes back on the main thread.
 */
public class FirmwareDownloader {
    private final ExecutorService pool = Http.pool();

    public void download(Context context, String url, ResultCallback<File> cb) {
        // The cache directory is looked up on the caller's thread, before the work is queued.
        File dir = context.getCacheDir();
        Http.async(pool, cb, () -> {
            byte[] data = Http.request(url, null, null, 60000);
            // An empty answer, such as a 204, is reported as an error instead of being written as
            // an empty file.
            if (data.length == 0) throw new java.io.IOException("empty firmware");
            File file = new File(dir, "firmware_" + System.currentTimeMillis() + ".bin");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file;
        });
    }

    public void shutdown() {
        pool.shutdown();
    }
}
