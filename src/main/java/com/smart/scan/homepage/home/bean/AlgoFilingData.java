/*
 * Read-only holder of three filing strings, one per media type; with no setters, each stays null
 * unless filled from outside the class.
 */
package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * Algorithm filing numbers for text, image and audio.
 */
@NotProguard
public class AlgoFilingData {
    private String text;
    private String image;
    private String audio;

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }
}
