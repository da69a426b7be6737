/*
 * A short-video chat message under its own message tag, decoded by MySightMessageHandler. It is
 * built locally from a recorded file through obtain, then sent in two forms. The JSON from encode
 * carries url, size, content and duration. The Parcel also carries local paths, name, extra, user
 * info and burn settings. The "content" key carries the value held by setBase64, which the handler
 * turns into a local thumbnail file.
 */
package com.io.rong.imkit.fragment.sight;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.SightMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "QLZ:SVdMsg", flag = 3, messageHandler = MySightMessageHandler.class)
public class MySightMessage extends SightMessage {

    public String scal="1";

    /**
     * Does not check the URIs, so name and size stay unset here.
     */
    public static MySightMessage obtain( Uri thumbUri, Uri videoUri, int duration) {
        MySightMessage model = new MySightMessage(thumbUri, videoUri, duration);
        return model;
    }

    public static MySightMessage obtain(Uri videoUri, int duration) {
        MySightMessage model = null;

        if(videoUri != null && videoUri.toString().startsWith("file")) {
            // use the decoded path of the file uri
            File file = new File(videoUri.getPath());
            if(file.exists() && file.isFile()) {
                model = new MySightMessage(file, videoUri, duration);
            }
        }

        return model;
    }

    private MySightMessage( Uri thumbUri, Uri videoUri, int duration) {

        setThumbUri(thumbUri);
        setLocalPath(videoUri);
        setDuration(duration);
    }

    private MySightMessage(File file, Uri localUri, int duration) {

        setLocalPath(localUri);
        setDuration(duration);

        setName(file.getName());
        setSize(file.length());

    }


    /**
     * Keys missing from the JSON leave their fields unset. getLong throws JSONException when
     * "size" is not a number; the exception is only logged, so fields set before that point are
     * kept.
     */
    public MySightMessage(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("url")) {
                setMediaUrl(Uri.parse(jsonObj.optString("url")));
            }
            if (jsonObj.has("size")) {
                setSize(jsonObj.getLong("size"));
            }
            if (jsonObj.has("content")) {
                setBase64(jsonObj.optString("content"));
            }
            if (jsonObj.has("duration")) {
                setDuration(jsonObj.optInt("duration"));
            }

        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        // "content" is written only when non-empty and "url" only when non-null, while size and
        // duration are always written. Any exception is swallowed, so the bytes hold whatever was
        // put before it.
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(getBase64()))
                jsonObj.put("content", getBase64());
            jsonObj.put("size", getSize());
            if(getMediaUrl()!=null)
            jsonObj.put("url", getMediaUrl().toString());
            jsonObj.put("duration", getDuration());

        } catch (Exception e) {
        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below; the burn flag
        // travels as the int 1 or 0.
        ParcelUtils.writeToParcel(dest, getThumbUri());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, getDuration());
        ParcelUtils.writeToParcel(dest, getName());
        ParcelUtils.writeToParcel(dest, getSize());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
        ParcelUtils.writeToParcel(dest, getBase64());

    }


    public static final Parcelable.Creator<MySightMessage> CREATOR = new Parcelable.Creator<MySightMessage>() {

        @Override
        public MySightMessage createFromParcel(Parcel source) {
            return new MySightMessage(source);
        }

        @Override
        public MySightMessage[] newArray(int size) {
            return new MySightMessage[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other misaligns every later field.
     */
    public MySightMessage(Parcel in) {
        setThumbUri(ParcelUtils.readFromParcel(in, Uri.class));
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        setDuration(ParcelUtils.readIntFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setSize(ParcelUtils.readLongFromParcel(in));

        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
        setBase64(ParcelUtils.readFromParcel(in));

    }

    public MySightMessage() {

    }

}
