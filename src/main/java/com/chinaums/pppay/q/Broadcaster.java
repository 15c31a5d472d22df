/*
 * Fans a payload out to every registered listener. Listeners are keyed by their toString(), so one
 * whose string matches an earlier listener's replaces it, and dispatch calls them in HashMap
 * iteration order, which is unspecified.
 */
package com.chinaums.pppay.q;

import java.util.Collection;
import java.util.HashMap;

public final class Broadcaster {
    public interface Listener {
        public void onEvent(Object payload);
    }

    private HashMap<String, Listener> listeners;

    {
        listeners = new HashMap<String, Listener>();
    }

    public final void register(Listener listener) {
        listeners.put(listener.toString(), listener);
    }

    public final void dispatch(Object payload) {
        Collection<Listener> listeners = this.listeners.values();
        for (Listener listener : listeners) {
            listener.onEvent(payload);
        }
    }
}
