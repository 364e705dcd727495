/* Stand-in for the HMS Computer Graphics Kit colour (com.huawei.igraphicskit.IGFXColor, not on Maven Central). */
package com.huawei.igraphicskit;

public class IGFXColor {
    public final float r;
    public final float g;
    public final float b;
    public final float a;

    public IGFXColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
