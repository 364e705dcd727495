/*
 * getItem returns the status text as received. itemCoord may be null when the response gives no
 * box.
 */
package com.smart.scan.lib.data.homework.math;

/**
 * 数学批改的一道题：item 为 "YES"（对）、"NO"（错）或 "EMPTY"（未答），itemCoord 为它在原图上的框（像素）。
 */
public class Item {
    public String item;
    public ItemCoord itemCoord;

    public String getItem() {
        return item;
    }

    public static class ItemCoord {
        public float x;
        public float y;
        public float width;
        public float height;
    }
}
