/* Stand-in for Bukkit's EventPriority: handlers run from LOWEST to MONITOR. */
package org.bukkit.event;

/**
 * The order in which handlers run.
 */
public enum EventPriority {
    /**
     * Unlike Bukkit's enum, this stub has no getSlot().
     */
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
