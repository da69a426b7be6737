/*
 * Plain holder for a scan result: numeric type, text content and a Gson JsonObject payload.
 */
package com.lanrazo.new_pedicure.mode;

import com.google.gson.JsonObject;

public class ScanQrcodeRes {
    public int type;
    public String content;
    public JsonObject data;
}
