/*
 * Runnable that delivers one event to the handler held as a map entry's key, so the delivery can
 * be handed to an executor; the entry's value is not read here.
 */
package di.runtime;

import java.util.Map;

import eventbus.Event;
import eventbus.EventHandler;

public final class EventDispatchTask implements Runnable {
    public final Map.Entry entry;
    public final Event event;

    public EventDispatchTask(Map.Entry entry, Event event) {
        this.entry = entry;
        this.event = event;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((EventHandler) this.entry.getKey()).handle(this.event);
    }
}
