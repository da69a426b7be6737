/*
 * Message content tagged Qlz:topic that carries a ModeTopic model. The three constructors build it
 * from a model, from encoded bytes or from a Parcel, all through the base class.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopic;

import io.rong.imlib.MessageTag;

/**
 * 患者端话题概要消息
 */
@MessageTag(value = "Qlz:topic", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentTopic extends MessageContentQLZbase<ModeTopic> {


    public MessageContentTopic(ModeTopic data) {
        super(data);
    }

    public MessageContentTopic(byte[] data) {
        super(data);

    }

    public MessageContentTopic(Parcel in) {
        super(in);
    }


    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<MessageContentTopic> CREATOR = new Creator<MessageContentTopic>() {

        @Override
        public MessageContentTopic createFromParcel(Parcel source) {
            return new MessageContentTopic(source);
        }

        @Override
        public MessageContentTopic[] newArray(int size) {
            return new MessageContentTopic[size];
        }
    };

    /**
     * Gives the base ModeTopic.class, so incoming content is parsed back into a ModeTopic.
     */
    @Override
    public Class getClassType() {
        return ModeTopic.class;
    }
}
