/*
 * Holds a QR code's id, numeric type, URL and utype. The nested WeixinTongueQrRes is a separate
 * response shape with its own comments.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckQrcode {
    public String id;
    public int qrcodeType;
    public String url;
    public int utype;

    public static class WeixinTongueQrRes{
        //授权id
        public String accountId;
        //授权代码
        public String authCode;
        //扫码链接
        public String qrcode;
    }
}
