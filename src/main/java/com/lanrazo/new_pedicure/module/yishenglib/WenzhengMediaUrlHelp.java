package com.lanrazo.new_pedicure.module.yishenglib;

import com.io.rong.imkit.fragment.UpMeidaUtil;

import java.io.File;

/**
 * 问诊媒体url转换
 */
public class WenzhengMediaUrlHelp {

    /**
     * Maps a media url to a loadable one: a cached thumbnail replaces a remote url when it exists,
     * and bare paths get the file scheme.
     */
    public static String getImageUrl(String url) {
        if(url == null){
            // Null passes through unchanged.
            return url;
        }
        if (url.startsWith("http")) {
            String filePath = UpMeidaUtil.getThumbPath(url);
            File file = new File(filePath);
            if (file.exists()) {
                // "http" also matches "https", so both use the local thumbnail when one is
                // present.
                url = "file://" + filePath;
            }
        } else if (!url.startsWith("file:")) {
            url = "file://" + url;
        }
        return url;
    }


}
