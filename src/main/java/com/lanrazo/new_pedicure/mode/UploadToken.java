/*
 * Upload credentials: target url, token and key.
 */
package com.lanrazo.new_pedicure.mode;

public class UploadToken {
    public String url;
    public String token;
    public String key;
}
