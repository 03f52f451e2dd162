// Bukkit API stand-in.
package org.bukkit.event;

import java.util.*;

public interface Event {
    /**
     * Cancel state lives in one shared identity set, and any event here can be cancelled, unlike
     * Bukkit, where only Cancellable events can.
     */
    Set<Event> CANCELLED = Collections.newSetFromMap(new IdentityHashMap<>());
    default boolean isCancelled() { return CANCELLED.contains(this); }
    default void setCancelled(boolean cancel) {
        if (cancel) CANCELLED.add(this);
        else CANCELLED.remove(this);
    }
}
