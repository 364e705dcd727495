/*
 * x + width and y + height give the box's right and bottom edges, in the same pixels as x and y.
 */
package com.smart.scan.lib.data;

/**
 * 计数识别的一个目标：在原图上的框（像素），x/y 为左上角。
 */
public class Count {
    public float x;
    public float y;
    public float width;
    public float height;

    public Count() {
    }

    public Count(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
