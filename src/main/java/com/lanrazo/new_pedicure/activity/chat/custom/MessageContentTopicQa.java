/*
 * Message content tagged Qlz:topicQa that holds a ModeTopicQa. The base class keeps the model's
 * JSON in content and restores the model whenever bytes or a Parcel are read.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicQa;

import io.rong.imlib.MessageTag;

/**
 * 患者端话题回复，被回复的消息
 */
@MessageTag(value = "Qlz:topicQa", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentTopicQa extends MessageContentQLZbase<ModeTopicQa> {

    public MessageContentTopicQa(ModeTopicQa data) {
        super(data);
    }

    public MessageContentTopicQa(byte[] data) {
        super(data);

    }

    public MessageContentTopicQa(Parcel in) {
        super(in);
    }


    public static final Creator<MessageContentTopicQa> CREATOR = new Creator<MessageContentTopicQa>() {

        @Override
        public MessageContentTopicQa createFromParcel(Parcel source) {
            return new MessageContentTopicQa(source);
        }

        @Override
        public MessageContentTopicQa[] newArray(int size) {
            return new MessageContentTopicQa[size];
        }
    };

    /**
     * Must stay a constant return, since the base class calls it from its own constructor before
     * this subclass is fully set up.
     */
    @Override
    public Class getClassType() {
        return ModeTopicQa.class;
    }
}
