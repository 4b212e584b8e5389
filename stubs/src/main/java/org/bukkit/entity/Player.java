/* Stand-in for Bukkit's Player: what reaches the player is printed on the console as [Name] ... */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * A player on the server.
 */
public class Player implements CommandSender, OfflinePlayer {

    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Spigot spigot = new Spigot();
    private Location location;
    private boolean op;

    /** A player standing at that location. */
    public Player(String name, UUID uuid, Location location) {
        this.name = name;
        this.uuid = uuid;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    /** @return the UUID */
    public UUID getUniqueId() {
        return uuid;
    }

    /** @return where the player stands */
    public Location getLocation() {
        return location;
    }

    /** @return the world the player is in */
    public World getWorld() {
        return location.getWorld();
    }

    /** @return whether the player is online: no one leaves the stand-in server */
    public boolean isOnline() {
        return true;
    }

    /** @return whether the player is an operator */
    public boolean isOp() {
        return op;
    }

    /** @param op whether the player is an operator */
    public void setOp(boolean op) {
        this.op = op;
    }

    /** @return whether another plug-in tagged the player, as Citizens tags NPCs: none does here */
    public boolean hasMetadata(String key) {
        return false;
    }

    /** @return the bed spawn: the stand-in world has no beds */
    public Location getBedSpawnLocation() {
        return null;
    }

    /** @param node a permission to grant (true) or deny (false) */
    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    /** @return a grant, else the default that plugin.yml gives the node, else whether the player is op */
    public boolean hasPermission(String node) {
        if (permissions.containsKey(node)) {
            return permissions.get(node);
        }
        String value = String.valueOf(Bukkit.getPluginManager().getPermissionDefault(node));
        return value.equals("not op") ? !op : value.equals("op") || value.equals("null") ? op : Boolean.parseBoolean(value);
    }

    /**
     * Moves the player unless a listener cancels the PlayerTeleportEvent.
     *
     * @return whether the player moved
     */
    public boolean teleport(Location to, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, to);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = event.getTo();
        Bukkit.getServer().print(name + " moved to " + location + " by " + cause);
        return true;
    }

    /** Plays a sound to the player. */
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + name + "] sound " + sound);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    /** @return the Spigot part of the player, for chat components */
    public Spigot spigot() {
        return spigot;
    }

    /**
     * Spigot's additions to the player.
     */
    public class Spigot {

        /** Sends chat components, printed as their JSON. */
        public void sendMessage(BaseComponent... components) {
            Bukkit.getServer().print("[" + name + "] " + ComponentSerializer.toString(components));
        }
    }
}
