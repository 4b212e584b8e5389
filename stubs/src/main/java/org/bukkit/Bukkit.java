/* Stand-in for Bukkit's static Bukkit class: passes each call to the one running stand-in Server. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Static access to the running server.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** @return the running server */
    public static Server getServer() {
        return server;
    }

    /** @param running the server that the static calls reach from now on */
    public static void setServer(Server running) {
        server = running;
    }

    /** @return the server's plug-in manager */
    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    /** @return the console */
    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    /** @return the scheduler */
    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /** @return the world of that name, or null */
    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    /** @return the players online */
    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** @return the online player of that name, or null */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    /** @return the player with that UUID, known or not */
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return server.getOfflinePlayer(uuid);
    }

    /** @return the command of that name that a plug-in registered, or null */
    public static PluginCommand getPluginCommand(String name) {
        return server.getPluginCommand(name);
    }

    /** @return whether the server checks accounts: the stand-in does not */
    public static boolean getOnlineMode() {
        return false;
    }

    /** @return the server's version */
    public static String getVersion() {
        return server.getVersion();
    }

    /** @return the server's name */
    public static String getName() {
        return server.getName();
    }
}
