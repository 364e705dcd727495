package service;

/** Registers subscribers on the default event bus (see EventBus). */
public class EventBusHelper {

    public static void register(Object subscriber) {
        EventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.unregister(subscriber);
    }
}
