/*
 * Turns an image reference into a loadable URL, preferring a cached local thumbnail for remote
 * links.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import com.io.rong.imkit.fragment.UpMeidaUtil;

import java.io.File;

public class WenzhengMediaUrlHelp {
    public static String getImageUrl(String originUrl) {
        if (originUrl == null) {
            return originUrl;
        }
        if (originUrl.startsWith("http")) {
            String tumbUrl =  UpMeidaUtil.getThumbPath(originUrl);
            File f = new File(tumbUrl);
            if (f.exists()) {
                return "file://" + tumbUrl;
            } else {
                return originUrl;
            }
        } else if (originUrl.startsWith("file:")) {
            return originUrl;
        } else {
            return "file://" + originUrl;
        }
    }
}
