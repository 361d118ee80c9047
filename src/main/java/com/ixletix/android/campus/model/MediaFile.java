/*
 * Holds one attached media item (its type code, URI, title, folder and optional entry,
 * compressed-copy and context ids) as a mutable bean that can pass between Android components as a
 * Parcel. writeToParcel and the Parcel constructor must handle the seven fields in the same order,
 * because a Parcel is read back by position. Equality and hashing use only type, uri, title and
 * folderName, so two files that differ only in entryId, compressedUri or contextId count as equal
 * in sets and maps.
 */
package com.ixletix.android.campus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Media file model
 */
public class MediaFile implements Parcelable {

    /**
     * Holds one of the Type constants. An int field defaults to 0, so a file made with the no-arg
     * constructor counts as an image until setType is called.
     */
    private int type;
    private String uri;
    private String title;
    private String folderName;
    private String entryId;
    private String compressedUri;
    private String contextId;

    public MediaFile() {

    }

    public MediaFile(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    /**
     * The fileName argument is stored in title, which getTitle returns.
     */
    public MediaFile(int type, String uri, String fileName) {
        this.type = type;
        this.uri = uri;
        this.title = fileName;
    }

    public MediaFile(int type, String uri, String fileName, String folderName) {
        this.type = type;
        this.uri = uri;
        this.title = fileName;
        this.folderName = folderName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Type of attached media
     */
    public static final class Type {
        /**
         * Plain int codes kept in the type field; they go into and come out of a Parcel with
         * writeInt and readInt.
         */
        public static final int IMAGE = 0;
        public static final int VIDEO = 1;
        public static final int FILE = 2;
    }

    public boolean isImage() {
        return type == Type.IMAGE;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getCompressedUri() {
        return compressedUri;
    }

    public void setCompressedUri(String compressedUri) {
        this.compressedUri = compressedUri;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    public String getStringType() {
        return type == Type.IMAGE ? "image" : "video";
    }

    public String getPostContentType() {
        return type == Type.IMAGE ? "wall-attachment-photo" : "wall-attachment-video";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor below. A new field has
        // to be added at the same position in both.
        dest.writeInt(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.folderName);
        dest.writeString(this.entryId);
        dest.writeString(this.compressedUri);
        dest.writeString(this.contextId);
    }

    protected MediaFile(Parcel in) {
        this.type = in.readInt();
        this.uri = in.readString();
        this.title = in.readString();
        this.folderName = in.readString();
        this.entryId = in.readString();
        this.compressedUri = in.readString();
        this.contextId = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name when it unparcels a MediaFile, so it must stay
     * public static final.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFile mediaFile = (MediaFile) o;

        // Null-safe comparisons: two null uris, titles or folder names count as equal, while null
        // against non-null does not.
        if (type != mediaFile.type) return false;
        if (uri != null ? !uri.equals(mediaFile.uri) : mediaFile.uri != null) return false;
        if (title != null ? !title.equals(mediaFile.title) : mediaFile.title != null)
            return false;
        return folderName != null ? folderName.equals(mediaFile.folderName) : mediaFile.folderName == null;

    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals checks, so equal objects hash alike. For
        // example, type 1 with all strings null gives ((1*31+0)*31+0)*31+0 = 29791.
        int result = type;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (folderName != null ? folderName.hashCode() : 0);
        return result;
    }
}
