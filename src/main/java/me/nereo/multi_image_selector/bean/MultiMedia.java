/*
 * Describes one media file by its path, name, suffix, type, size, duration, store id and
 * thumbnail, and can be written to and read from a Parcel. Static helpers take a frame from a
 * video as a thumbnail and format byte sizes and durations for display.
 */
package me.nereo.multi_image_selector.bean;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 多媒体实体
 */
public class MultiMedia implements Parcelable {
    /**
     * The format keeps one decimal place, and formatSize removes a ".0" from its output.
     */
    public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#0.0");

    /**
     * 文件路径
     */
    public String path;
    /**
     * 文件名
     */
    public String name;

    /**
     * 文件后缀
     */
    public String suffix;

    /**
     * 时长
     */
    public long duration;//ms

    /**
     * 文件类型。 1 图片   3 视频
     */
    public int mediaType;

    /**
     * 大小
     */
    public long size;//字节长度

    /**
     * Android 的id
     */
    public int mediaId;

    /**
     * 预览图路径
     */
    public String thumbnail;

    /**
     * position is not written to the Parcel, so a copy read back from a Parcel has 0 here.
     */
    public long position;

    /** 视频时长(ms) */
    public long vtime;

    public boolean isVideo() {
        // Compares against MediaStore's video media type constant, which is 3 and matches the type
        // comment above.
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public MultiMedia() {
    }

    public MultiMedia(String path, String name, long duration, int mediaType, long size, int mediaId, String thumbnail) {
        this.path = path;
        this.name = name;
        // The suffix keeps the dot and starts at the last dot, so "clip.final.mp4" gives ".mp4". A
        // null or empty name, or one without a dot, gets the literal string "null".
        if (!TextUtils.isEmpty(name) && name.indexOf(".") != -1) {
            this.suffix = name.substring(name.lastIndexOf("."));
        } else {
            this.suffix = "null";
        }
        this.duration = duration;
        this.mediaType = mediaType;
        this.size = size;
        this.mediaId = mediaId;
        this.thumbnail = thumbnail;
    }

    public MultiMedia(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        try {
            MultiMedia other = (MultiMedia) o;
            // A matching nonzero mediaId decides equality; otherwise the paths are compared
            // ignoring case, so "/a/B.JPG" equals "/a/b.jpg".
            if (this.mediaId != 0 && other.mediaId == mediaId) {
                return true;
            } else {
                return this.path.equalsIgnoreCase(other.path);
            }
        } catch (ClassCastException e) {
            // Objects that are not MultiMedia fall back to identity comparison.
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return path == null ? super.toString() : path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.suffix);
        dest.writeLong(this.duration);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.size);
        dest.writeInt(this.mediaId);
        dest.writeString(this.thumbnail);
        // position is skipped, and the Parcel constructor must read the fields in exactly this
        // order.
        dest.writeLong(this.vtime);
    }

    public MultiMedia(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.suffix = in.readString();
        this.duration = in.readLong();
        this.mediaType = in.readInt();
        this.size = in.readLong();
        this.mediaId = in.readInt();
        this.thumbnail = in.readString();
        this.vtime = in.readLong();
    }

    public static final Creator<MultiMedia> CREATOR = new Creator<MultiMedia>() {
        @Override
        public MultiMedia createFromParcel(Parcel source) {
            return new MultiMedia(source);
        }

        @Override
        public MultiMedia[] newArray(int size) {
            return new MultiMedia[size];
        }
    };

    /**
     * 获取视频缩略图
     */
    public static Bitmap getVideoFrame(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // filePath is the absolute path of the video file. The retriever is released before returning.
        try {
            retriever.setDataSource(filePath);//filePath视频文件绝对路径
            // With no time argument, the retriever picks a representative frame at any position it
            // can.
            Bitmap b = retriever.getFrameAtTime();
            return b;
        } finally {
            try {
                // Errors from release are swallowed, so they cannot replace the returned frame or
                // an exception thrown by setDataSource.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 格式化文件大小
     *
     * @param size ( byte)
     * @return M
     */
    public static String formatSize(long size) {
        // Zero or negative sizes give an empty string.
        if (size <= 0)
            return "";
        // The size is divided by 1024 twice, so 1,572,864 bytes gives 1.5, shown as "1.5M", and
        // 2,097,152 bytes gives 2.0, shown as "2M".
        double result = size / 1024f / 1024f;  // byte--->M
        return SIZE_FORMAT.format(result).replace(".0", "") + "M";
    }

    /**
     * 格式化时间
     *
     * @param time (ms
     * @return mm:ss
     */
    public static String formatDuration(long time) {
        return formatTime(time, false);
    }

    public static String formatTime(long time, boolean isMs) {
        if (time <= 0)
            return "";
        // When isMs is true the value is used directly as seconds; otherwise it is divided by
        // 1000.
        long seconds = isMs ? time : time / 1000;
        long minute = seconds / 60;
        seconds = seconds % 60;
        // Minutes are not folded into hours, so 3,725,000 ms gives 3725 s, which is 62 minutes and
        // 5 seconds, shown as "62:05".
        return (minute < 10 ? "0" : "") + minute + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

}
