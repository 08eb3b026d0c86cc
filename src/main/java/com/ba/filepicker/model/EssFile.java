/*
 * Wraps one path string. Each getter builds a new File from it, so existence, folder state and
 * name are read from the file system at call time. The object parcels as that string alone.
 */
package com.ba.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ba.filepicker.util.Const;

import java.io.File;
import java.util.Locale;

/**
 * A file by its path; two EssFiles of one path are equal, so a selection holds a file once.
 */
public class EssFile implements Parcelable {

    /**
     * Compared exactly, so "/a/b" and "/a/./b" count as different files.
     */
    private final String mFilePath;

    public EssFile(String path) {
        mFilePath = path;
    }

    public File getFile() {
        return new File(mFilePath);
    }

    public String getAbsolutePath() {
        return getFile().getAbsolutePath();
    }

    public String getName() {
        return getFile().getName();
    }

    public boolean isExits() {
        return getFile().exists();
    }

    public boolean isDirectory() {
        return getFile().isDirectory();
    }

    /** From the extension through Const.mimeTypeMap; an unknown one gives any type. */
    public String getMimeType() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        String mimeType = dot < 0 ? null : Const.mimeTypeMap.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mimeType == null ? "*/*" : mimeType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EssFile && mFilePath.equals(((EssFile) o).mFilePath);
    }

    @Override
    public int hashCode() {
        return mFilePath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilePath);
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel source) {
            // Reads back the single string writeToParcel wrote; the two must stay in step.
            return new EssFile(source.readString());
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}
