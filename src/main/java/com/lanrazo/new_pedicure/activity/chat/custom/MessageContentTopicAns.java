/*
 * Carries a ModeTopicAns model as message content tagged Qlz:topicAns, marked persisted and
 * counted. The base class handles serializing the model to JSON and back.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeTopicAns;

import io.rong.imlib.MessageTag;

/**
 * 回复话题消息，并消息回复的消息
 */
@MessageTag(value = "Qlz:topicAns", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentTopicAns extends MessageContentQLZbase<ModeTopicAns> {


    public MessageContentTopicAns(ModeTopicAns data) {
        super(data);
    }

    public MessageContentTopicAns(byte[] data) {
        super(data);

    }

    public MessageContentTopicAns(Parcel in) {
        super(in);
    }


    /**
     * The platform needs this to recreate the type from a Parcel and to make typed arrays.
     */
    public static final Creator<MessageContentTopicAns> CREATOR = new Creator<MessageContentTopicAns>() {

        @Override
        public MessageContentTopicAns createFromParcel(Parcel source) {
            return new MessageContentTopicAns(source);
        }

        @Override
        public MessageContentTopicAns[] newArray(int size) {
            return new MessageContentTopicAns[size];
        }
    };

    /**
     * Names ModeTopicAns as the target when content is parsed.
     */
    @Override
    public Class getClassType() {
        return ModeTopicAns.class;
    }
}
