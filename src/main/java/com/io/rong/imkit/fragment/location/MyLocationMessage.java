/*
 * Carries a location with latitude, longitude, an optional place text and an optional content
 * string, which may hold an http address or a data: image string. encode and the byte[]
 * constructor map these fields to and from JSON. writeToParcel and the Parcel constructor carry
 * them, plus the local image Uri, in a fixed order. MyLocationMessageHandler sets the image Uri
 * after decoding.
 */
package com.io.rong.imkit.fragment.location;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag names MyLocationMessageHandler as the handler that turns the content string into a local
 * image Uri.
 */
@MessageTag(value = "QLZ:LBSMsg", flag = 3, messageHandler = MyLocationMessageHandler.class)
public class MyLocationMessage extends MessageContent {

    /**
     * Neither encode nor writeToParcel writes this flag, so it lives only on this instance;
     * sendQlZLocation resets it to false before building the upload key.
     */
    public  boolean isZixun = false;

    /**
     * latitude and longitude are required because getDouble throws when either is missing, and the
     * catch only logs. For example, {"latitude":1.5} leaves lat 1.5, lng 0 and poi null. A missing
     * poi otherwise becomes the empty string.
     */
    public MyLocationMessage(byte[] data) {
        String jsonStr = new String(data);

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.setLat(jsonObject.getDouble("latitude"));
            this.setLng(jsonObject.getDouble("longitude"));
            if (jsonObject.has("content")) {
                setBase64(jsonObject.optString("content"));
            }
            if (jsonObject.has("poi")) {
                this.setPoi(jsonObject.optString("poi"));
            } else {
                this.setPoi("");
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    public static MyLocationMessage obtain(double lat, double lng, String poi, Uri uri) {
        return new MyLocationMessage(lat, lng, poi, uri);
    }

    public int describeContents() {
        return 0;
    }

    public Uri getImgUri() {
        return mImgUri;
    }

    public void setImgUri(Uri imgUri) {
        mImgUri = imgUri;
    }

    private MyLocationMessage(double lat, double lng, String poi, Uri uri) {
        this.mLat = lat;
        this.mLng = lng;
        this.mPoi = poi;
        this.mImgUri = uri;
    }

    /**
     * The image Uri is never written, and content and poi are written only when non-empty. mBase64
     * is cleared after the JSON is built, so a second encode on the same object omits content.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {

            if (!TextUtils.isEmpty(mBase64)){
                jsonObj.put("content", mBase64);
            }

            jsonObj.put("latitude", this.mLat);
            jsonObj.put("longitude", this.mLng);

            if (!TextUtils.isEmpty(mPoi)){
                jsonObj.put("poi", this.mPoi);
            }

        } catch (JSONException e) {
        }
        mBase64 = null;

        return jsonObj.toString().getBytes();
    }

    /**
     * The write order must match the Parcel constructor: lat, lng, poi, image Uri, then the
     * content string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, Double.valueOf(this.mLat));
        ParcelUtils.writeToParcel(dest, Double.valueOf(this.mLng));
        ParcelUtils.writeToParcel(dest, this.mPoi);
        ParcelUtils.writeToParcel(dest, this.mImgUri);
        ParcelUtils.writeToParcel(dest, mBase64);
    }

    /**
     * extra is held only here, because neither encode nor writeToParcel writes it.
     */
    protected String extra;

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return this.extra;
    }


    public static final Creator<MyLocationMessage> CREATOR = new Creator<MyLocationMessage>() {
        public MyLocationMessage createFromParcel(Parcel source) {
            return new MyLocationMessage(source);
        }

        public MyLocationMessage[] newArray(int size) {
            return new MyLocationMessage[size];
        }
    };

    public MyLocationMessage(Parcel in) {
        this.mLat = ParcelUtils.readDoubleFromParcel(in).doubleValue();
        this.mLng = ParcelUtils.readDoubleFromParcel(in).doubleValue();
        this.mPoi = ParcelUtils.readFromParcel(in);
        this.mImgUri = ParcelUtils.readFromParcel(in, Uri.class);
        this.mBase64 = ParcelUtils.readFromParcel(in);
    }

    private double mLat;
    private double mLng;
    private String mPoi;
    private Uri mImgUri;
    private String mBase64;

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        mLng = lng;
    }

    public String getPoi() {
        return mPoi;
    }

    public void setPoi(String poi) {
        mPoi = poi;
    }

    public String getBase64() {
        return mBase64;
    }

    public void setBase64(String base64) {
        mBase64 = base64;
    }

    /**
     * Copies lat, lng, poi and the image Uri; the content string stays null until setBase64 fills
     * it.
     */
    public static MyLocationMessage obtain(LocationMessage locationMessage) {
        MyLocationMessage myLocationMessage = new MyLocationMessage(locationMessage.getLat(),locationMessage.getLng(),locationMessage.getPoi(),locationMessage.getImgUri());
        return myLocationMessage;
    }


    private LocationMessage locationMessage;
    /**
     * The object is built from the current fields on the first call and then cached, so later
     * setter calls are not reflected in it.
     */
    public LocationMessage getLocationMessage() {
        if (this.locationMessage == null){
            this.locationMessage = LocationMessage.obtain(mLat,mLng,mPoi,mImgUri);
        }
        return locationMessage;
    }
}
