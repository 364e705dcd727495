/* Stand-in for the HMS Computer Graphics Kit colour (com.huawei.igraphicskit.IGFXColor, not on Maven Central):
 * only the type the line renderer's setColor takes; nothing is drawn, and the project makes no colour. */
package com.huawei.igraphicskit;

public class IGFXColor {
}
