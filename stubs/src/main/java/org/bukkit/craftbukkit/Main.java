/*
 * Stand-in for the Minecraft server program: makes the world, enables the GriefPrevention stand-in, loads the
 * jars in ./plugins, ticks 20 times a second and runs the console lines read from standard input between ticks.
 */
package org.bukkit.craftbukkit;

import com.google.common.collect.ImmutableMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.ClaimPermission;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The stand-in server's console program.
 */
public final class Main {

    private Main() {
    }

    /**
     * Starts a server with the world "world" and, when asked, the GriefPrevention stand-in enabled.
     *
     * @return the server, which Bukkit's static calls reach
     */
    public static Server start(boolean griefPrevention) throws ReflectiveOperationException {
        Server server = new Server();
        Bukkit.setServer(server);
        if (griefPrevention) {
            PluginDescriptionFile description = new PluginDescriptionFile(ImmutableMap.<String, Object>of(
                    "name", "GriefPrevention", "version", "16.18", "main", GriefPrevention.class.getName()));
            server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(Main.class.getClassLoader(), description));
        }
        return server;
    }

    /** Runs the server until "stop" or the end of the input; --no-griefprevention leaves GriefPrevention out. */
    public static void main(String[] args) throws Exception {
        Server server = start(!Arrays.asList(args).contains("--no-griefprevention"));
        PluginManager pluginManager = server.getPluginManager();
        List<JavaPlugin> plugins = new ArrayList<>();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            // Each jar gets its own loader under the server's, so one plug-in cannot load
            // another's classes. The real server's plug-in loaders can look up classes across
            // plug-ins.
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Main.class.getClassLoader());
            plugins.add(pluginManager.loadPlugin(loader, new PluginDescriptionFile(loader.findResource("plugin.yml").openStream())));
        }
        // Plug-ins are enabled in the order the folder listing gives. Unlike the real server,
        // nothing orders them by depend or softdepend.
        plugins.forEach(pluginManager::enablePlugin);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long nextTick = System.currentTimeMillis() + 50;
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals("stop")) {
                    // Here stop only disables the plug-ins and exits, while the real server also
                    // saves its worlds on stop.
                    pluginManager.disablePlugins();
                    System.exit(0);
                }
                try {
                    run(server, line);
                } catch (RuntimeException e) {
                    server.print("Could not run \"" + line + "\": " + e);
                }
            }
            server.getScheduler().tick();
            Thread.sleep(Math.max(0, nextTick - System.currentTimeMillis()));
        }
    }

    private static void run(Server server, String line) {
        String[] words = line.split("\\s+");
        DataStore dataStore = GriefPrevention.instance == null ? null : GriefPrevention.instance.dataStore;
        switch (words[0]) {
            case "":
                return;
            case "join":
                server.join(words[1]);
                return;
            case "op":
                player(server, words[1]).setOp(true);
                return;
            case "perm":
                player(server, words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                return;
            case "tp":
                Player player = player(server, words[1]);
                player.teleport(new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), words.length > 5 ? Float.parseFloat(words[5]) : 0, 0), TeleportCause.COMMAND);
                return;
            case "claim":
                Claim claim = dataStore.createClaim(server.getWorld("world"), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        Integer.parseInt(words[4]), Integer.parseInt(words[5]), words[1].equals("admin") ? null : player(server, words[1]).getUniqueId());
                server.print("Claim " + claim.getID() + " made for " + words[1]);
                return;
            case "trust":
                claim(dataStore, words[1]).setPermission(player(server, words[2]).getUniqueId(), ClaimPermission.Build);
                return;
            case "abandon":
                dataStore.deleteClaim(claim(dataStore, words[1]));
                return;
            case "tab":
                CommandSender sender = words[1].equals("console") ? server.getConsoleSender() : player(server, words[1]);
                PluginCommand command = server.getPluginCommand(words[2]);
                /* With no argument typed yet, the one being typed is empty */
                String[] args = words.length > 3 ? Arrays.copyOfRange(words, 3, words.length) : new String[] {""};
                List<String> completions = command.getTabCompleter() == null ? null
                        : command.getTabCompleter().onTabComplete(sender, command, words[2], args);
                if (completions == null) {
                    completions = server.getOnlinePlayers().stream().map(Player::getName)
                            .filter(name -> name.toLowerCase().startsWith(args[args.length - 1].toLowerCase())).collect(Collectors.toList());
                }
                server.print("Completions: " + completions);
                return;
            default:
                if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                    server.dispatchCommand(player(server, words[0].substring(0, words[0].length() - 1)), line.substring(line.indexOf('/') + 1));
                } else {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private static Claim claim(DataStore dataStore, String id) {
        return dataStore.getClaims().stream().filter(claim -> claim.getID() == Long.parseLong(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no claim " + id));
    }
}
