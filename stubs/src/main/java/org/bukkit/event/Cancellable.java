/* Stand-in for Bukkit's Cancellable. */
package org.bukkit.event;

/**
 * An event that a listener can cancel.
 */
public interface Cancellable {

    /** @return whether the event is cancelled */
    boolean isCancelled();

    /** @param cancel whether to cancel the event */
    void setCancelled(boolean cancel);
}
