/*
 * Wraps a ShopInfoMode as message content tagged Qlz:shop. Every constructor defers to the base
 * class, which stores the model as JSON content and rebuilds it on decode.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import android.os.Parcel;

import com.lanrazo.new_pedicure.mode.ShopInfoMode;

import io.rong.imlib.MessageTag;

/**
 * 商品详情连接
 */
@MessageTag(value = "Qlz:shop", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MessageContentShop extends MessageContentQLZbase<ShopInfoMode> {

    public MessageContentShop(ShopInfoMode mode) {
        super(mode);
    }

    public MessageContentShop(byte[] data) {
        super(data);

    }

    public MessageContentShop(Parcel in) {
        super(in);
    }


    public static final Creator<MessageContentShop> CREATOR = new Creator<MessageContentShop>() {

        @Override
        public MessageContentShop createFromParcel(Parcel source) {
            return new MessageContentShop(source);
        }

        @Override
        public MessageContentShop[] newArray(int size) {
            return new MessageContentShop[size];
        }
    };

    /**
     * Tells the base which class to parse content into; it returns a constant because the base
     * calls it during construction.
     */
    @Override
    public Class getClassType() {
        return ShopInfoMode.class;
    }
}
