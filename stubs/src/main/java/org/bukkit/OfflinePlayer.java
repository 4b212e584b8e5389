/* Stand-in for Bukkit's OfflinePlayer: a player known by UUID. */
package org.bukkit;

/**
 * A player who may or may not be online.
 */
public interface OfflinePlayer {

    /** @return the name, or null for a player never seen */
    String getName();
}
