/*
 * Carries a YishengFujinYiyuanMode model in a message tagged Qlz:yiyuan, persisted and counted.
 * All encoding and decoding of the model as JSON content lives in the base class.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.lanrazo.new_pedicure.mode.YishengFujinYiyuanMode;

import io.rong.imlib.MessageTag;

/**
 * 发送医院信息为了在聊天中展示mode
 */
@MessageTag(value = "Qlz:yiyuan", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentYiyuan extends MessageContentQLZbase<YishengFujinYiyuanMode> {

    public MessageContentYiyuan(YishengFujinYiyuanMode mode) {
        super(mode);
    }

    public MessageContentYiyuan(byte[] data) {
        super(data);
    }

    public MessageContentYiyuan(Parcel in) {
        super(in);
    }

    /**
     * The platform uses this to read instances back from a Parcel.
     */
    public static final Creator<MessageContentYiyuan> CREATOR = new Creator<MessageContentYiyuan>() {

        @Override
        public MessageContentYiyuan createFromParcel(Parcel source) {
            return new MessageContentYiyuan(source);
        }

        @Override
        public MessageContentYiyuan[] newArray(int size) {
            return new MessageContentYiyuan[size];
        }
    };

    /**
     * Supplies the parse target, so getDataMode returns a YishengFujinYiyuanMode after decoding
     * bytes or a Parcel.
     */
    @Override
    public Class getClassType() {
        return YishengFujinYiyuanMode.class;
    }

}
