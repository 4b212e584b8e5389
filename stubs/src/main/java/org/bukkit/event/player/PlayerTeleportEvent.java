/* Stand-in for Bukkit's PlayerTeleportEvent. */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * A player is about to be teleported.
 */
public class PlayerTeleportEvent extends Event implements Cancellable {

    private final Player player;
    private final Location to;
    private boolean cancelled;

    /** The teleport of that player. */
    public PlayerTeleportEvent(Player player, Location to) {
        this.player = player;
        this.to = to;
    }

    /** @return the player */
    public Player getPlayer() {
        return player;
    }

    /** @return where the player goes */
    public Location getTo() {
        return to;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    /**
     * Why a player is teleported.
     */
    public enum TeleportCause {
        COMMAND, PLUGIN
    }
}
