/*
 * Wraps a ShouYeTuijian model as message content tagged Qlz:zixun. The base class stores the model
 * as JSON content and rebuilds it from bytes or a Parcel.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

import io.rong.imlib.MessageTag;

@MessageTag(value = "Qlz:zixun", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentZixun extends MessageContentQLZbase<ShouYeTuijian> {


    public MessageContentZixun(ShouYeTuijian data) {
        super(data);
    }

    public MessageContentZixun(byte[] data) {
        super(data);

    }

    public MessageContentZixun(Parcel in) {
        super(in);
    }


    /**
     * Rebuilds instances from a Parcel.
     */
    public static final Creator<MessageContentZixun> CREATOR = new Creator<MessageContentZixun>() {

        @Override
        public MessageContentZixun createFromParcel(Parcel source) {
            return new MessageContentZixun(source);
        }

        @Override
        public MessageContentZixun[] newArray(int size) {
            return new MessageContentZixun[size];
        }
    };

    /**
     * Returns the class the base uses to parse content back into ShouYeTuijian; the base calls it
     * during its own construction.
     */
    @Override
    public Class getClassType() {
        return ShouYeTuijian.class;
    }


}
