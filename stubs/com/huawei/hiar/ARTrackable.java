/* Stand-in for the Huawei AR Engine trackable (com.huawei.hiar.ARTrackable, Huawei's repository only). */
package com.huawei.hiar;

public interface ARTrackable {
    enum TrackingState { TRACKING, PAUSED }

    TrackingState getTrackingState();
}
