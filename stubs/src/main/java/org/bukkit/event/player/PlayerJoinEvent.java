/* Stand-in for Bukkit's PlayerJoinEvent. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * A player joined the server.
 */
public class PlayerJoinEvent extends Event {

    private final Player player;

    /** The join of that player. */
    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    /** @return the player */
    public Player getPlayer() {
        return player;
    }
}
