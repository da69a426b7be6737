package com.io.rong.imkit.fragment;

import com.comm.androidutil.FileUtil;
import com.comm.util.MD5;

import java.io.File;

/**
 * Where the chat keeps media on this device: thumbnails, voice clips and videos, each under the
 * app cache. A path for a remote address is the folder plus the MD5 of that address.
 */
public class UpMeidaUtil {

    private static String dir(String name) {
        String path = FileUtil.getCachePath(name);
        new File(path).mkdirs();
        return path;
    }

    public static String getThumbPath() {
        return dir("thumb");
    }

    public static String getThumbPath(String url) {
        return getThumbPath() + MD5.getMD5(url);
    }

    public static String getVoicePath() {
        return dir("voice");
    }

    public static String getVideoPath() {
        return dir("video");
    }
}
