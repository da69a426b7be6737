/*
 * Groups MultiMedia items under a named folder and can pass the folder through a Parcel together
 * with its items. Two folders are equal when their folderId strings match. getCount reports the
 * size of the list rather than the stored count field.
 */
package me.nereo.multi_image_selector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Folder实体
 */
public class MultiFolder implements Parcelable {

    public String name;
    public String folderId;
    public int count;
    /** 文件夹的路径 */
    public String path;

    /**
     * The list starts empty so addMedia and addMedias work right after construction; the Parcel
     * constructor replaces it with the list it reads.
     */
    public ArrayList<MultiMedia> medias = new ArrayList<>();

    public MultiFolder(String name) {
        this.name = name;
    }

    public void addMedias(ArrayList<MultiMedia> multiMedias) {
        medias.addAll(multiMedias);
    }

    public void addMedia(MultiMedia multiMedia) {
        medias.add(multiMedia);
    }

    public int getCount() {
        return medias.size();
    }

    public ArrayList<MultiMedia> getMedias() {
        return medias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        try {
            MultiFolder other = (MultiFolder) o;
            // TextUtils.equals treats two null ids as equal, so folders with no id match each
            // other.
            return TextUtils.equals(other.folderId, folderId);//ID相同，认为是同一个文件夹
        } catch (ClassCastException e) {
            // Objects that are not folders fall back to identity comparison.
            return super.equals(o);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // folderId and path are written so a folder read back from a Parcel keeps its identity.
        dest.writeString(this.name);
        dest.writeString(this.folderId);
        // count is written as stored and may differ from medias.size().
        dest.writeInt(this.count);
        dest.writeString(this.path);
        // Each item is written by its own writeToParcel and read back through MultiMedia.CREATOR
        // in the Parcel constructor.
        dest.writeTypedList(medias);
    }

    public static final Creator<MultiFolder> CREATOR = new Creator<MultiFolder>() {
        @Override
        public MultiFolder createFromParcel(Parcel source) {
            return new MultiFolder(source);
        }

        @Override
        public MultiFolder[] newArray(int size) {
            return new MultiFolder[size];
        }
    };

    /**
     * Must read fields in the same order writeToParcel writes them: name, folderId, count, path, medias.
     */
    public MultiFolder(Parcel in) {
        this.name = in.readString();
        this.folderId = in.readString();
        this.count = in.readInt();
        this.path = in.readString();
        this.medias = in.createTypedArrayList(MultiMedia.CREATOR);
    }
}
