package com.ypy.eventbus;

/**
 * Hands on to de.greenrobot:eventbus:2.4.0 (same API, other package): register/unregister/post and
 * the onEvent/onEventMainThread subscriber convention come from de.greenrobot.event.EventBus.
 */
public class EventBus extends de.greenrobot.event.EventBus {

    private static volatile EventBus defaultInstance;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }
}
