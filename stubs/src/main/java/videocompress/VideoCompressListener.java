package videocompress;

/** Stand-in for the video compressor library's listener (not served). */
public interface VideoCompressListener {
    void onProgressUpdate(float percent);

    void onSaveVideoSuccess(String videoPath);

    void onSaveVideoFailed(int code);

    void onSaveVideoCanceled();
}
