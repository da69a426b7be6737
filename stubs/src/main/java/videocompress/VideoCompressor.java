package videocompress;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video compressor library (not served; its encoder is not rebuilt): compress
 * copies the video unchanged to the save path on a background thread, reporting progress, then
 * success, or failure (code 1) when the file can't be read or written.
 */
public class VideoCompressor {
    public static final int ERROR_IO = 1;

    private final String videoPath, savePath;

    public VideoCompressor(Context context, String videoPath, String savePath) {
        this.videoPath = videoPath;
        this.savePath = savePath;
    }

    public void compress(int width, int height, int bitrate, boolean keepAudioOnly, VideoCompressListener listener) {
        new Thread(() -> {
            try (InputStream in = new FileInputStream(videoPath); OutputStream out = new FileOutputStream(savePath)) {
                long total = Math.max(1, in.available()), done = 0;
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    listener.onProgressUpdate(Math.min(1f, done / (float) total));
                }
            } catch (Exception e) {
                listener.onSaveVideoFailed(ERROR_IO);
                return;
            }
            listener.onSaveVideoSuccess(savePath);
        }).start();
    }
}
