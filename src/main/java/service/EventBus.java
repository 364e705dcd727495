package service;

/** Static access to the app's default greenrobot EventBus. */
public class EventBus {

    private static org.greenrobot.eventbus.EventBus bus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    /** Registers the subscriber once; a second register of the same object is ignored. */
    public static void register(Object subscriber) {
        if (subscriber != null && !bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && bus().isRegistered(subscriber)) {
            bus().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        if (event != null) {
            bus().post(event);
        }
    }
}
