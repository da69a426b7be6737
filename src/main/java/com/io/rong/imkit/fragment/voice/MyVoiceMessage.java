/*
 * Custom message content carrying a voice clip, registered under the QLZ:VcMsg tag with
 * MyVoiceMessageHandler as its handler. On the wire it is JSON with only content (held in mBase64)
 * and duration. The local file Uri travels only through the parcel path. Messages are built
 * locally with obtain, rebuilt from received bytes with the byte-array constructor, and passed
 * between components as a Parcelable through CREATOR.
 */
package com.io.rong.imkit.fragment.voice;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "QLZ:VcMsg", flag = 3, messageHandler = MyVoiceMessageHandler.class)
public class MyVoiceMessage extends MessageContent {

    public boolean isZixun=false;
    protected String extra;
    private RecallNotificationMessage recallNotificationMessage;

    /**
     * Holds either an inline data: URI or a remote address; the handler picks decoding or
     * downloading by the data: prefix.
     */
    private String mBase64;
    private int mDuration;
    /**
     * Local audio file, set by the handler on decode or by the upload helper on send.
     */
    private Uri mUri;

    /**
     * Keys that are absent leave the defaults (null content, zero duration); a parse error is
     * logged and leaves the object in that default state.
     */
    public MyVoiceMessage( byte[] data ) {

        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("duration")) {
                setDuration(jsonObj.optInt("duration"));
            }

            if (jsonObj.has("content")) {
                setBase64(jsonObj.optString("content"));
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    private MyVoiceMessage( Uri uri, int duration ) {
        this.mUri = uri;
        this.mDuration = duration;
    }

    public static MyVoiceMessage obtain( Uri uri, int duration ) {

        MyVoiceMessage voiceMessage = new MyVoiceMessage(uri, duration);

        return voiceMessage;
    }

    public int describeContents( ) {
        return 0;
    }

    /**
     * Builds a JSON object with content and duration only; with org.json, putting a null content
     * removes the key, so a message without content encodes just its duration.
     */
    @Override
    public byte[] encode( ) {

        JSONObject jsonObj = new JSONObject();


        try {
            jsonObj.put("content", this.mBase64);
            jsonObj.put("duration", this.mDuration);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        this.mBase64 = null;
        return jsonObj.toString().getBytes();
    }

    public String getBase64( ) {
        return mBase64;
    }

    public int getDuration( ) {
        return mDuration;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public Uri getUri( ) {
        return mUri;
    }

    public void setBase64( String base ) {
        this.mBase64 = base;
    }

    public void setDuration( int duration ) {
        this.mDuration = duration;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUri( Uri uri ) {
        this.mUri = uri;
    }

    /**
     * The field order here (content, Uri, duration) must match the reads in the Parcel constructor
     * below, or every later field would be read misaligned.
     */
    public void writeToParcel( Parcel dest, int flags ) {
        ParcelUtils.writeToParcel(dest, this.mBase64);
        ParcelUtils.writeToParcel(dest, this.mUri);
        ParcelUtils.writeToParcel(dest, this.mDuration);
    }

    public MyVoiceMessage( Parcel in ) {

        this.setBase64(ParcelUtils.readFromParcel(in));
        this.mUri = ParcelUtils.readFromParcel(in, Uri.class);
        this.mDuration = ParcelUtils.readIntFromParcel(in);
    }

    public static final Parcelable.Creator<MyVoiceMessage> CREATOR = new Parcelable.Creator<MyVoiceMessage>() {

        public MyVoiceMessage createFromParcel( Parcel source ) {
            return new MyVoiceMessage(source);
        }

        public MyVoiceMessage[] newArray( int size ) {
            return new MyVoiceMessage[size];
        }
    };
}
