/*
 * Sends a ModeMingPian model as an IM message tagged Qlz:mingpian and flagged persisted and
 * counted; the base class turns the model into JSON content and back.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * mode名片详情
 */
@MessageTag(value = "Qlz:mingpian", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentMingpian extends MessageContentQLZbase<ModeMingPian> {



    public MessageContentMingpian(byte[] data) {
        super(data);
    }

    public MessageContentMingpian(Parcel in) {
        super(in);
    }

    public MessageContentMingpian(ModeMingPian mode) {
        super(mode);
    }

    public static final Creator<MessageContentMingpian> CREATOR = new Creator<MessageContentMingpian>() {

        @Override
        public MessageContentMingpian createFromParcel(Parcel source) {
            return new MessageContentMingpian(source);
        }

        @Override
        public MessageContentMingpian[] newArray(int size) {
            return new MessageContentMingpian[size];
        }
    };

    /**
     * The base class uses this fixed class to parse content into ModeMingPian, and it calls it
     * while the base constructor is still running.
     */
    @Override
    public Class getClassType() {
        return ModeMingPian.class;
    }

}
