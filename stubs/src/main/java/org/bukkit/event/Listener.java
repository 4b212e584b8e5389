/* Stand-in for Bukkit's Listener. */
package org.bukkit.event;

/**
 * Holds @EventHandler methods.
 */
public interface Listener {
}
