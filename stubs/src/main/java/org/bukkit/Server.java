/* Stand-in for the Bukkit server: one world, the players who joined, the commands and what reaches the console. */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.TickScheduler;

/**
 * The running server.
 */
public class Server {

    /** Where console lines go; the console shows colour codes as &amp; */
    public Consumer<String> out = line -> System.out.println(line.replace('\u00a7', '&'));

    private final World world = new World("world", 0, 64, 0);
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final TickScheduler scheduler = new TickScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** @param line a line for the console */
    public synchronized void print(String line) {
        out.accept(line);
    }

    /** @return the plug-in manager */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** @return the scheduler */
    public TickScheduler getScheduler() {
        return scheduler;
    }

    /** @return the console */
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** @return the world of that name, or null */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /** @return the players online */
    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** @return the online player of that name, or null */
    public Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** @return the player with that UUID; one never seen has no name */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.containsKey(uuid) ? players.get(uuid) : () -> null;
    }

    /** @return the command of that name, or null */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** @param command a plug-in's command, from its plugin.yml */
    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    /** @return the server software's version */
    public String getVersion() {
        return "stand-in (MC: 1.13)";
    }

    /** @return the server software's name */
    public String getName() {
        return "StandIn";
    }

    /**
     * A player joins, the first time at the world spawn, with a UUID made from the name as in offline mode;
     * one who joins again keeps where he stood and whether he is op.
     *
     * @return the player
     */
    public Player join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = players.computeIfAbsent(uuid, id -> new Player(name, id, world.getSpawnLocation()));
        print(name + " joined at " + player.getLocation());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Runs a command line, without its slash, as that sender.
     *
     * @return whether a plug-in's command took it
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
