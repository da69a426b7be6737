/*
 * Defines the chat message type tagged "Qlz:report", which carries a ModeReport payload. It can be
 * built from a model, from a Parcel through CREATOR, or from raw bytes, and its tag flags mark it
 * as both counted and persisted. MyMessageItemProviderReport renders it in the message list.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeReport;

import io.rong.imlib.MessageTag;

@MessageTag(value = "Qlz:report", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class MessageReport extends MessageContentQLZbase<ModeReport> {

    public MessageReport(ModeReport data) {
        super(data);
    }

    @Override
    public Class getClassType() {
        return ModeReport.class;
    }

    public static final Parcelable.Creator<MessageReport> CREATOR = new Parcelable.Creator<MessageReport>() {

        @Override
        public MessageReport createFromParcel(Parcel source) {
            return new MessageReport(source);
        }

        @Override
        public MessageReport[] newArray(int size) {
            return new MessageReport[size];
        }
    };

    public MessageReport(Parcel in) {
        super(in);
    }

    public MessageReport(byte[] data) {
        super(data);
    }


}
