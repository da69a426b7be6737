package com.lanrazo.new_pedicure.activity.check.mode;

import java.util.ArrayList;

/**
 * function ："Get file upload TOKEN"
 */
public class TongueUploadToken {
    public ArrayList<TongueUploadTokenMode> list;
    /**
     * One upload credential entry. domain, keyPrefix and token are used together for a qiniu
     * upload.
     */
    public static class TongueUploadTokenMode {
        public String  domain;//Domain name, qiniu reference
        public String  keyPrefix;//Key prefix
        public String  token;//Qiniu upload Token
        public String  url;//URL


    }
}
