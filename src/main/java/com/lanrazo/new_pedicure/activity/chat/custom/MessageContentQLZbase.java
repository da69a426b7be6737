/*
 * Base for IM message types that carry a model as JSON. A model of type T is serialized to a JSON
 * string held in content, and that string travels inside an outer JSON payload together with
 * sender info, mention info and burn-after-read settings. Subclasses supply the model class
 * through getClassType so that content can be turned back into T on decode. The byte and Parcel
 * constructors both route content through setContent, so dataMode is rebuilt on every incoming
 * path.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.comm.util.GsonUtil;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了MessageContent的内部功能可以直接使用。
 * 但重写了dataMode数据实体来自 用户自定义，减少开发工作负担
 */
public abstract class MessageContentQLZbase<T> extends MessageContent {
    private String content;
    private T dataMode;
    private Class cls;

    //抽象函数，注意泛型的Class类型用法(无法使用，T.class)
    public abstract Class getClassType( );

    public MessageContentQLZbase() {
    }

    /**
     * Keeps the raw JSON and parses it into dataMode using the class from getClassType. This runs
     * during the base constructors, so getClassType must return a fixed class without reading
     * subclass fields.
     */
    private void setContent(String content) {
        this.content = content;
        dataMode = (T) GsonUtil.jsonToBean(content, getClassType());
    }

    public MessageContentQLZbase(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);
        JSONObject jsonObj;

        // Keys are applied only when present; a JSONException is logged and stops parsing, so any
        // later keys stay unread.
        try {
            jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content"))
                setContent(jsonObj.optString("content"));
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            if (jsonObj.has("isBurnAfterRead"))
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            if (jsonObj.has("burnDuration"))
                setDestructTime(jsonObj.getLong("burnDuration"));
        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }
    }

    public MessageContentQLZbase(T dataMode) {
        this.dataMode = dataMode;
        // The model is serialized once here, so later changes to dataMode are not reflected in
        // content or in encode.
        content = GsonUtil.objectToJson(dataMode);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
            if (this.getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
            jsonObj.put("isBurnAfterRead", this.isDestruct());
            jsonObj.put("burnDuration", this.getDestructTime());
            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());

        // The flag is written as an int, 1 or 0, and is read back as true only for exactly 1. The
        // order content, user, mention, flag, time must match the Parcel constructor.
        boolean destruct = this.isDestruct();
        int destructInt = destruct ? 1 : 0;
        ParcelUtils.writeToParcel(dest, destructInt);
        ParcelUtils.writeToParcel(dest, this.getDestructTime());
    }

    public MessageContentQLZbase(Parcel in) {
        this.setContent(ParcelUtils.readFromParcel(in));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        Integer destructint = ParcelUtils.readIntFromParcel(in);
        boolean destruct = destructint == 1;
        this.setDestruct(destruct);
        this.setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    public T getDataMode() {
        return dataMode;
    }

    @Override
    public String toString() {
        return MessageContentQLZbase.class.getName() + "{" + "content=" + content + '}';
    }
}
