/* Stand-in for the HMS Computer Graphics Kit render object (com.huawei.igraphicskit.IGFXObject, not on Maven
 * Central): only its render-queue levels. */
package com.huawei.igraphicskit;

public class IGFXObject {
    public enum IGFXIGFXRenderQueue {
        IGRAPHICS_PRIORITY_1(10), IGRAPHICS_PRIORITY_7(70), IGRAPHICS_PRIORITY_8(80), IGRAPHICS_PRIORITY_MAX(100);

        private final int value;

        IGFXIGFXRenderQueue(int value) {
            this.value = value;
        }

        public final int swigValue() {
            return value;
        }
    }
}
