package com.lanrazo.new_pedicure.util;

import android.content.Context;

import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.Constants;
import com.rentarex.UserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Uploads the images put into the article editor as they are added, and swaps each local path in
 * the article for the uploaded image's address.
 */
public class ImageUploadManager {
    private final Context context;
    private final Map<String, String> uploaded = new LinkedHashMap<>(); // local path -> image address
    private final Set<String> pending = new HashSet<>(); // local paths not uploaded (yet, or failed)

    public ImageUploadManager(Context context) {
        this.context = context;
    }

    public void addImage(String path) {
        synchronized (uploaded) {
            pending.add(path);
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeUploadToken> token = UserService.getUploadToken();
            if (token == null || token.errcode != 0 || token.data == null) return;
            String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
            String key = QiNiuUtil.getSendImageKey(LoginUserData.getLoginUUID(context), file, QiNiuUtil.getWHBuyFile(file) + ".jpg");
            String domain = token.data.domain != null ? token.data.domain : Constants.url_qiniu;
            QiNiuUtil.uploadFiles(file, key, token.data.token, (k, info, res) -> {
                if (info != null && info.isOK()) {
                    synchronized (uploaded) {
                        uploaded.put(path, domain + k);
                        pending.remove(path);
                    }
                }
            }, null);
        });
    }

    /**
     * The article with the local path of each image uploaded so far replaced by its address.
     */
    public String reSetUrl(String html, String[] ids) {
        synchronized (uploaded) {
            for (Map.Entry<String, String> e : uploaded.entrySet()) {
                html = html.replace(e.getKey(), e.getValue());
            }
        }
        return html;
    }

    /**
     * null when the article still holds an image that is not uploaded.
     */
    public ShouYeSendZixun reSetUrl(String content, String[] ids, ShouYeSendZixun mode) {
        mode.content = reSetUrl(content, ids);
        mode.images = new ArrayList<>();
        synchronized (uploaded) {
            for (String path : pending) {
                if (mode.content.contains(path)) return null;
            }
            for (String url : uploaded.values()) {
                if (mode.content.contains(url)) mode.images.add(url);
            }
        }
        return mode;
    }
}
