/*
 * Mutable media item that can be passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the nine fields in the same order, and CREATOR is the hook Android
 * uses to rebuild instances from that stream. Equality and hash use only the path.
 */
package com.brirato.wn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 本地媒体（图片、视频）。flag 0 为图片，2 为视频；size、duration 为显示文本，sizeV、durationV 为字节数和毫秒数。
 */
public class MediaModel implements Parcelable {
    private String name;
    private String path;
    private String size;
    private long sizeV;
    private String duration;
    private long durationV;
    private int width;
    private int height;
    private int flag;

    public MediaModel() {
    }

    /**
     * Reads must follow writeToParcel's order and types exactly. A new field must be added at the
     * same place in both, or every later value is read from the wrong position.
     */
    protected MediaModel(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readString();
        sizeV = in.readLong();
        duration = in.readString();
        durationV = in.readLong();
        width = in.readInt();
        height = in.readInt();
        flag = in.readInt();
    }

    /**
     * Android looks up this public static field by name when unmarshalling, so it must keep this
     * name.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(size);
        dest.writeLong(sizeV);
        dest.writeString(duration);
        dest.writeLong(durationV);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getSizeV() {
        return sizeV;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getDurationV() {
        return durationV;
    }

    public void setDurationV(long durationV) {
        this.durationV = durationV;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * One file is one media item, so a list reloaded from storage still finds the selected items.
     */
    @Override
    public boolean equals(Object o) {
        // Items with the same path are equal even when size, duration or the other fields differ.
        return o instanceof MediaModel && Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Uses only the path, in step with equals.
        return Objects.hashCode(path);
    }
}
