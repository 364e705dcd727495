package com.lib.filepicker.data;

/**
 * A picked image: its file path.
 */
public class ImagePickData {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
