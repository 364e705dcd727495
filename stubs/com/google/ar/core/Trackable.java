/* Stand-in for ARCore's com.google.ar.core.Trackable (Google Maven only). */
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}
