/*
 * Reads a recognised text line and converts its position into a RectF, or gives null when the
 * position is missing.
 */
package com.smart.scan.lib.data;

import android.graphics.RectF;

/**
 * 文字识别的一行：文字和它在原图上的位置（像素）。
 */
public class Line {
    public String name;
    public Position position;

    public String optName() {
        return name;
    }

    public RectF optPosition() {
        if (position == null) {
            return null;
        }
        // Edges come from the origin plus size: left 10, top 20, width 100, height 30 gives (10,
        // 20, 110, 50).
        return new RectF(position.left, position.top, position.left + position.width, position.top + position.height);
    }

    public static class Position {
        public float left;
        public float top;
        public float width;
        public float height;
    }
}
