/*
 * Carries one recognition item through a Parcel. writeToParcel writes name, score, otherInfo and
 * the baikeInfo url in that order, and the Parcel constructor reads them back in the same order.
 */
package com.smart.scan.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 物体识别的一项：名称、相似度（0-100）、其它信息和百科链接。
 */
public class OutputItemData implements Parcelable {
    public String name;
    public double score;
    public String otherInfo;
    public BaikeInfo baikeInfo;

    public OutputItemData() {
    }

    protected OutputItemData(Parcel in) {
        name = in.readString();
        score = in.readDouble();
        otherInfo = in.readString();
        // Only the url of baikeInfo is written. A null url means baikeInfo was null, so it stays
        // null after reading.
        String url = in.readString();
        if (url != null) {
            baikeInfo = new BaikeInfo();
            baikeInfo.url = url;
        }
    }

    public String optName() {
        return name;
    }

    /**
     * score is boxed, so the result is never null; it is 0 when the response gave no score.
     */
    public Number optScore() {
        return score;
    }

    public String optOtherInfo() {
        return otherInfo;
    }

    public BaikeInfo optBaikeInfo() {
        return baikeInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, or the fields shift into each
        // other.
        dest.writeString(name);
        dest.writeDouble(score);
        dest.writeString(otherInfo);
        dest.writeString(baikeInfo == null ? null : baikeInfo.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OutputItemData> CREATOR = new Creator<OutputItemData>() {
        @Override
        public OutputItemData createFromParcel(Parcel in) {
            return new OutputItemData(in);
        }

        @Override
        public OutputItemData[] newArray(int size) {
            return new OutputItemData[size];
        }
    };

    public static class BaikeInfo {
        public String url;
    }
}
