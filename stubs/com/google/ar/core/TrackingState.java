/* Stand-in for ARCore's com.google.ar.core.TrackingState (Google Maven only). */
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED }
