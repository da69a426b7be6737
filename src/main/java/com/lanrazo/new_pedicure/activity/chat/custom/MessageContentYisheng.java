/*
 * Sends a YishengMainPageMode model as message content tagged Qlz:yisheng. The base class
 * serializes it into JSON content for encode and Parcel, and parses it back on receipt.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.lanrazo.new_pedicure.mode.YishengMainPageMode;

import io.rong.imlib.MessageTag;

/**
 * 普通消息-医生资料卡片，点击可进入医生资料卡
 */
@MessageTag(value = "Qlz:yisheng", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentYisheng extends MessageContentQLZbase<YishengMainPageMode> {

    public MessageContentYisheng(YishengMainPageMode mode) {
        super(mode);
    }

    public MessageContentYisheng(byte[] data) {
        super(data);
    }

    public MessageContentYisheng(Parcel in) {
        super(in);
    }

    /**
     * Platform entry point for rebuilding instances from a Parcel.
     */
    public static final Creator<MessageContentYisheng> CREATOR = new Creator<MessageContentYisheng>() {

        @Override
        public MessageContentYisheng createFromParcel(Parcel source) {
            return new MessageContentYisheng(source);
        }

        @Override
        public MessageContentYisheng[] newArray(int size) {
            return new MessageContentYisheng[size];
        }
    };

    /**
     * The base uses this class when parsing content, so decoded messages expose a
     * YishengMainPageMode through getDataMode.
     */
    @Override
    public Class getClassType() {
        return YishengMainPageMode.class;
    }

}
