/*
 * Holds one picked file's name, absolute path, numeric size, size text and MIME type as plain
 * properties, each with a getter and setter and no checks or conversion between them.
 */
package com.ba.file_picker;

/**
 * One picked file as the script side receives it; fastjson serialises it through the getters.
 */
public class BaFile {
    private String name;
    private String absolutePath;
    /**
     * The numeric size sits beside sizeS, its text form; the two are set separately and nothing
     * here keeps them in step.
     */
    private double size;
    private String sizeS;
    private String mimeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getSizeS() {
        return sizeS;
    }

    public void setSizeS(String sizeS) {
        this.sizeS = sizeS;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
