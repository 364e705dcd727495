/* Stand-in for the HMS Computer Graphics Kit vector (com.huawei.igraphicskit.IGFXVector3, not on Maven
 * Central). */
package com.huawei.igraphicskit;

public class IGFXVector3 {
    public final float x;
    public final float y;
    public final float z;

    public IGFXVector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float dotProduct(IGFXVector3 other) {
        return x * other.x + y * other.y + z * other.z;
    }
}
