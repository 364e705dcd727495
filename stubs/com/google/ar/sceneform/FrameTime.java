/* Stand-in for Sceneform's com.google.ar.sceneform.FrameTime (Google Maven only): what an update listener is
 * handed; the project's listener reads nothing from it. */
package com.google.ar.sceneform;

public class FrameTime {
    FrameTime() {
    }
}
