/*
 * register and unregister check isRegistered first. Calling either one twice, or unregistering a
 * subscriber that was never registered, does nothing, and null is ignored.
 */
package core;

import org.greenrobot.eventbus.EventBus;

/** Registers subscribers on the default EventBus, once each. */
public final class BusHelper {

    private BusHelper() {
    }

    public static void register(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
