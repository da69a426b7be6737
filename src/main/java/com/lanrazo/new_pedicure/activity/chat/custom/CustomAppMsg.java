/*
 * Carries a server-pushed app notification as IM message content tagged QLZ:AppNtf. It holds a
 * display type, a text body, an extra string, a show flag and optional sender info. The byte
 * constructor and encode convert these to and from a UTF-8 JSON object. writeToParcel and the
 * Parcel constructor move the same fields in one fixed order, and CREATOR connects the Parcel side
 * to the platform.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.comm.androidutil.StringUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台推送的应用通知消息
 */
@MessageTag(value = "QLZ:AppNtf",flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomAppMsg extends MessageContent {
    public int msgtype;//int,以何种界面形式展现
    public String extra;//String
    public String message;//String,根据msgtype处理
    /**
     * Starts at 1 and keeps that value when a decoded payload has no show key.
     */
    public int show=1;//是否显示，默认显示

    /**
     * The msgtype field is compared against these values; a payload without msgtype leaves the
     * field at 0, which matches msgtype_pinglun.
     */
    public final static int msgtype_text=999;
    public final static int msgtype_pinglun=0;
    public final static int msgtype_report=1;
    public final static int msgtype_huida=2;
    public final static int msgtype_fuce=3;
    public final static int msgtype_zixun=4;
    public final static int msgtype_yuyue=5;
    public final static int msgtype_qunliao=7;

    /**
     * Picks the string to act on. When message passes StringUtil.notNull and starts with a brace,
     * and extra also passes, extra wins; otherwise a passing message is returned, and failing that
     * extra. For example, message {"id":3} with extra abc gives abc, message hello gives hello,
     * and a null message gives extra as it is.
     */
    public String getMsgData(){
        if(StringUtil.notNull(message)){
            if(message.startsWith("{")&&StringUtil.notNull(extra)){
                return extra;
            }
            return message;
        }
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra=extra;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int y1n0) {
        show = y1n0;
    }

    public CustomAppMsg(byte[] data) {

        String jsonStr = new String(data, StandardCharsets.UTF_8);
        JSONObject jsonObj;

        // Each key is applied only when present, so missing keys keep the field defaults; a
        // malformed payload is swallowed and leaves an object with only those defaults.
        try {
            jsonObj = new JSONObject(jsonStr);
            if(jsonObj.has("msgtype"))
                setMsgtype(jsonObj.optInt("msgtype"));
            if(jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            if(jsonObj.has("message"))
                setMessage(jsonObj.optString("message"));
            if(jsonObj.has("show"))
                setShow(jsonObj.optInt("show"));
            if(jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // msgtype and show are always written; a null message or extra is dropped by put, so
            // decoding leaves that field null.
            jsonObj.put("msgtype", msgtype);
            jsonObj.put("message", message);
            jsonObj.put("extra", extra);
            jsonObj.put("show", show);
            if(this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

        } catch (JSONException e) {

        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field, or
        // values land in the wrong fields.
        ParcelUtils.writeToParcel(dest, msgtype);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, show);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<CustomAppMsg> CREATOR = new Creator<CustomAppMsg>() {
        @Override
        public CustomAppMsg createFromParcel(Parcel source) {
            return new CustomAppMsg(source);
        }

        @Override
        public CustomAppMsg[] newArray(int size) {
            return new CustomAppMsg[size];
        }
    };

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     *
     * @param in 实现了Parcelable接口的对象
     */
    public CustomAppMsg(Parcel in) {
        msgtype=ParcelUtils.readIntFromParcel(in);
        message=ParcelUtils.readFromParcel(in);
        extra=ParcelUtils.readFromParcel(in);
        show=ParcelUtils.readIntFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
}
