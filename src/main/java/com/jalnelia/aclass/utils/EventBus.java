/*
 * One shared bus. post sends an event on the LiveEventBus channel named by the event's full class
 * name, so observers must subscribe with that same name as key.
 */
package com.jalnelia.aclass.utils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.LiveEvent;

/** The app's event bus over LiveEventBus: an event goes to the observers of its class. */
public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        // A subclass instance goes to its own class's channel, not to its superclass's channel.
        LiveEventBus.get(event.getClass().getName()).post(event);
    }

    /** The replay's play state: 0 play, 1 pause, 2 speed changed to speed. */
    public static final class PlayerEvent implements LiveEvent {
        public final int type;
        public final float speed;

        public PlayerEvent(int type) {
            // Play and pause events carry the default speed of 1.0.
            this(type, 1.0f);
        }

        public PlayerEvent(int type, float speed) {
            this.type = type;
            this.speed = speed;
        }
    }
}
