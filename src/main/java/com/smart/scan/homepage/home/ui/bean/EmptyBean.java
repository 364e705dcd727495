package com.smart.scan.homepage.home.ui.bean;

/**
 * A blank spacer row of the home list: its background colour (-1 for none) and height in px.
 */
public class EmptyBean {
    public int color;
    public int h;

    public EmptyBean(int color, int h) {
        this.color = color;
        this.h = h;
    }
}
