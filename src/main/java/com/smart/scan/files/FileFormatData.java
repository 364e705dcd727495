/*
 * Serializable holder of one conversion's source and target formats, passed between screens as an
 * Intent extra. The source side holds the accepted extensions, a display name and an icon
 * resource; the target side holds a name, a single extension and an icon. FileListActivity reads
 * only srcExts and srcFormatName.
 */
package com.smart.scan.files;

import java.io.Serializable;

/**
 * 文件格式转换的源/目标格式：可选的源文件扩展名、名称、图标，以及目标格式的名称、扩展名、图标。
 */
public class FileFormatData implements Serializable {
    /**
     * FileListActivity compares these as case-insensitive suffixes of file names; null or an empty
     * array accepts every file.
     */
    private String[] srcExts;
    private String srcFormatName;
    /**
     * Android resource id; stays 0 when never set.
     */
    private int srcIconResId;
    private String tarFormatName;
    /**
     * A single extension, unlike the array on the source side.
     */
    private String tarExt;
    private int tarIconResId;

    public String[] getSrcExts() {
        return srcExts;
    }

    public void setSrcExts(String[] srcExts) {
        this.srcExts = srcExts;
    }

    public String getSrcFormatName() {
        return srcFormatName;
    }

    public void setSrcFormatName(String srcFormatName) {
        this.srcFormatName = srcFormatName;
    }

    public int getSrcIconResId() {
        return srcIconResId;
    }

    public void setSrcIconResId(int srcIconResId) {
        this.srcIconResId = srcIconResId;
    }

    public String getTarFormatName() {
        return tarFormatName;
    }

    public void setTarFormatName(String tarFormatName) {
        this.tarFormatName = tarFormatName;
    }

    public String getTarExt() {
        return tarExt;
    }

    public void setTarExt(String tarExt) {
        this.tarExt = tarExt;
    }

    public int getTarIconResId() {
        return tarIconResId;
    }

    public void setTarIconResId(int tarIconResId) {
        this.tarIconResId = tarIconResId;
    }
}
