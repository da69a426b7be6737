/*
 * An image message whose wire form is a small JSON object with two optional keys: "content" holds
 * the base64 field, and "imageUri" holds the remote image address. The byte[] constructor reads
 * back exactly what encode writes, so the key names on both sides must match. The Parcel
 * constructor and writeToParcel carry the fuller in-process state and must read and write their
 * fields in the same order. The obtain factories build outgoing messages from a thumbnail URI and
 * a local URI.
 */
package com.io.rong.imkit.fragment.image;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.ImageMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "QLZ:ImgMsg", flag = 3, messageHandler = MyImageMessageHandler.class)
public class MyImageMessage extends ImageMessage {
    /**
     * Global switch read when sending: when true, the plugin wraps picked still images in this
     * class, otherwise in the stock ImageMessage.
     */
    public static boolean useQlzMsg = true;
    ImageMessageHandler imageMessageHandler;

    public MyImageMessage(byte[] data) {
        try {
            // new String(data) uses the platform default charset, the same one getBytes() uses in
            // encode.
            JSONObject jsonObj = new JSONObject(new String(data));
            if (jsonObj.has("imageUri")) {
                String imageUriString = jsonObj.optString("imageUri");
                // An empty imageUri is skipped, so the remote URI stays unset instead of becoming
                // an empty Uri.
                if (!TextUtils.isEmpty(imageUriString)) {
                    setRemoteUri(Uri.parse(imageUriString));
                }
            }
            // The content key is copied without an emptiness check, unlike imageUri.
            if (jsonObj.has("content")) {
                setBase64(jsonObj.optString("content"));
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so bad JSON leaves a message with no
            // fields set, and the error is only logged.
            Log.e("JSONException", e.getMessage());
        }
    }

    public static MyImageMessage obtain(Uri thumUri, Uri localUri) {
        return new MyImageMessage(thumUri, localUri);
    }

    public static MyImageMessage obtain(Uri thumUri, Uri localUri, boolean fullImage) {
        return new MyImageMessage(thumUri, localUri, fullImage);
    }

    public static MyImageMessage obtain() {
        return new MyImageMessage();
    }

    public MyImageMessage() {
    }

    /**
     * 构造函数。
     *
     * @param thumUri3 图片消息的略缩图Uri.
     * @param localUri    图片的本地Uri.
     */
    private MyImageMessage(final Uri thumUri3, final Uri localUri) {
        setThumUri(thumUri3);
        setLocalPath(localUri);
    }

    /**
     * 构造函数。
     *
     * @param thumUri3 图片消息的略缩图Uri.
     * @param localUri    图片的本地Uri.
     * @param fullImage   是否发送原图
     */
    private MyImageMessage(final Uri thumUri3, final Uri localUri, boolean fullImage) {
        setThumUri(thumUri3);
        setLocalPath(localUri);
        setIsFull(fullImage);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // content is written on every call; in Android's org.json, putting a null value
            // removes the key, so the decoder's has("content") check then skips it.
            jsonObj.put("content", getBase64());
            // imageUri is written only when a media URL is set, and the decoder likewise treats a
            // missing key as no remote URI.
            if (getMediaUrl() != null) {
                jsonObj.put("imageUri", getMediaUrl().toString());
            }


        } catch (JSONException e) {
            // On failure, the JSON built so far is still returned.
            RLog.e("JSONException", e.getMessage());
        }

        return jsonObj.toString().getBytes();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone would
     * misassign every later field.
     */
    public MyImageMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        setThumUri(ParcelUtils.readFromParcel(in, Uri.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setBase64(ParcelUtils.readFromParcel(in));
        // Booleans travel as ints: 1 means true, and any other value means false.
        setIsFull(ParcelUtils.readIntFromParcel(in) == 1);
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Creator<MyImageMessage> CREATOR = new Creator<MyImageMessage>() {

        /**
         * 实现器材化图片信息Parcelable公共接口的创建方法。
         *
         * @param source 给定的Parcel.
         * @return 返回创建的ImageMessage.
         */
        @Override
        public MyImageMessage createFromParcel(Parcel source) {
            return new MyImageMessage(source);
        }

        /**
         * 给定大小的图片信息新数组。
         * @param size 给定的大小。
         * @return 返回给定大小的ImageMessage数组。
         */
        @Override
        public MyImageMessage[] newArray(int size) {
            return new MyImageMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back: extra, local path,
        // media URL, thumbnail, user info, base64, full flag, destruct flag, destruct time.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, getThumUri());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getBase64());
        ParcelUtils.writeToParcel(dest, isFull() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

}
