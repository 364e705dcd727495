/*
 * A mutable record for one scanned file, holding timestamps, name, path, category, OCR text, and
 * question and answer strings. DataManager stores and queries it, and Android can pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor use one fixed field order,
 * which also matches the long constructor's parameter order. The two parcel methods must stay in
 * step, or every field after the first mismatch is read into the wrong place.
 */
package com.smart.scan.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanResultBean implements Parcelable {
    /**
     * Known values for the type field; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    /**
     * A Long so that it can be null; the parcel code marks that case with a leading flag byte.
     */
    public Long recordId;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 更新时间
     */
    public long updateTime;
    /**
     * 同步时间
     */
    public long syncTime;
    /**
     * 文件名称
     */
    public String name;
    /**
     * 文件路径
     */
    public String path;
    /**
     * 文件的类型
     */
    public String category;
    /**
     * 文件的来源
     */
    public String source;
    /**
     * MD5
     */
    public String md5;
    /**
     * 备注
     */
    public String remark;
    /**
     * 图片缩略图
     */
    public String thumbnail;
    /**
     * ocr 识别的结果
     */
    public String ocrResult;
    /**
     * 标签
     */
    public String tag;
    /**
     * 题目
     */
    public String question;
    /**
     * 答案
     */
    public String answer;
    public String text;
    /**
     * Written as an int between thumbnail and remark in the parcel.
     */
    public int type;

    /**
     * Parameters follow parcel order, not field declaration order: thumbnail, type, remark and
     * text come before ocrResult. Check positional arguments against this list.
     */
    public ScanResultBean(Long recordId, long createTime, long updateTime,
                          long syncTime, String name, String path, String category,
                          String source, String md5, String thumbnail, int type,
                          String remark, String text, String ocrResult, String question,
                          String answer, String tag) {
        this.recordId = recordId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.syncTime = syncTime;
        this.name = name;
        this.path = path;
        this.category = category;
        this.source = source;
        this.md5 = md5;
        this.thumbnail = thumbnail;
        this.type = type;
        this.remark = remark;
        this.text = text;
        this.ocrResult = ocrResult;
        this.question = question;
        this.answer = answer;
        this.tag = tag;
    }

    public ScanResultBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A flag byte of 0 means recordId was null
     * and no long follows, so the next read is createTime. Any other byte means the following long
     * is the id. readString returns null for strings that were written as null.
     */
    public ScanResultBean(Parcel in) {
        if (in.readByte() == 0) {
            recordId = null;
        } else {
            recordId = in.readLong();
        }
        createTime = in.readLong();
        updateTime = in.readLong();
        syncTime = in.readLong();
        name = in.readString();
        path = in.readString();
        category = in.readString();
        source = in.readString();
        md5 = in.readString();
        thumbnail = in.readString();
        type = in.readInt();
        remark = in.readString();
        text = in.readString();
        ocrResult = in.readString();
        question = in.readString();
        answer = in.readString();
        tag = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild beans from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<ScanResultBean> CREATOR = new Creator<ScanResultBean>() {
        @Override
        public ScanResultBean createFromParcel(Parcel in) {
            return new ScanResultBean(in);
        }

        @Override
        public ScanResultBean[] newArray(int size) {
            return new ScanResultBean[size];
        }
    };

    public int getType() {
        return this.type;
    }

    public String getText() {
        return this.text;
    }

    public String getSource() {
        return this.source;
    }

    public String getQuestion() {
        return this.question;
    }

    public String getCategory() {
        return this.category;
    }

    public String getAnswer() {
        return this.answer;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getRemark() {
        return this.remark;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getOcrResult() {
        return this.ocrResult;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getTag() {
        return this.tag;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public long getSyncTime() {
        return this.syncTime;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOcrResult(String ocrResult) {
        this.ocrResult = ocrResult;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * updateTime is the sort key for every scan result list in DataManager, so changing it moves
     * the record in those lists once it is saved.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, recordId 42 is written as byte 1 followed by long 42. A null id is written
        // as byte 0 alone, which the reader decodes back to null.
        if (recordId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(recordId);
        }
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeLong(syncTime);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(category);
        dest.writeString(source);
        dest.writeString(md5);
        dest.writeString(thumbnail);
        dest.writeInt(type);
        dest.writeString(remark);
        dest.writeString(text);
        dest.writeString(ocrResult);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(tag);
    }
}
