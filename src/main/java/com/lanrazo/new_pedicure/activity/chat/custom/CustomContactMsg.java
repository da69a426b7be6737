/*
 * Carries a contact notification as IM message content: an operation name, source and target user
 * ids, a note, an extra string and optional sender info. The byte constructor reads these from
 * UTF-8 JSON and encode writes them back. The Parcel methods move them in one fixed order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人通知消息
 */
@MessageTag(value = " QLZ:ContactNtf",flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomContactMsg extends MessageContent {

    public String operation;//请求操作
    public String sourceUserId;//请求者Id
    public String targetUserId;//被请求者Id
    public String message;//备注消息
    public String extra;//扩展信息。

    public CustomContactMsg(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);
        JSONObject jsonObj;

        // Keys are copied only when present, so absent keys leave fields null; when the text is
        // not valid JSON the exception is swallowed and every field stays null.
        try {
            jsonObj = new JSONObject(jsonStr);

            if(jsonObj.has("operation"))
                this.operation=jsonObj.optString("operation");
            if(jsonObj.has("sourceUserId"))
                this.sourceUserId=jsonObj.optString("sourceUserId");
            if(jsonObj.has("targetUserId"))
                this.targetUserId=jsonObj.optString("targetUserId");
            if(jsonObj.has("message"))
                this.message=jsonObj.optString("message");
            if(jsonObj.has("extra"))
                this.extra=jsonObj.optString("extra");
            if(jsonObj.has("user"))
                this.setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));

        } catch (JSONException e) {

        }
    }
    @Override
    public byte[] encode() {
        // Null fields are left out, since put drops a key whose value is null; only a
        // JSONException makes this return null instead of bytes.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("operation",this.operation);
            jsonObj.put("sourceUserId",this.sourceUserId);
            jsonObj.put("targetUserId", this.targetUserId);
            jsonObj.put("message", this.message);
            jsonObj.put("extra", this.extra);
            if(this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {

        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor: operation, sourceUserId,
        // targetUserId, message, extra, then user info.
        ParcelUtils.writeToParcel(dest, this.operation);
        ParcelUtils.writeToParcel(dest, this.sourceUserId);
        ParcelUtils.writeToParcel(dest, this.targetUserId);
        ParcelUtils.writeToParcel(dest, this.message);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the Parcel constructor and create
     * typed arrays.
     */
    public static final Creator<CustomContactMsg> CREATOR = new Creator<CustomContactMsg>() {
        @Override
        public CustomContactMsg createFromParcel(Parcel source) {
            return new CustomContactMsg(source);
        }

        @Override
        public CustomContactMsg[] newArray(int size) {
            return new CustomContactMsg[size];
        }
    };

    public CustomContactMsg(Parcel in) {
        this.operation=ParcelUtils.readFromParcel(in);
        this.sourceUserId=ParcelUtils.readFromParcel(in);
        this.targetUserId=ParcelUtils.readFromParcel(in);
        this.message=ParcelUtils.readFromParcel(in);
        this.extra=ParcelUtils.readFromParcel(in);
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
}
