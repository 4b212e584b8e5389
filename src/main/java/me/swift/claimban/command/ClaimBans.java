/*
 * Handles the plugin's admin command for players and for the console, building every reply from
 * message templates in the main config with the %prefix% and %cmd-label% placeholders filled in.
 * Players need op or the claimbans.admin permission. Without it they get a centered credits banner
 * instead of an error. With exactly one argument, an admin can store their current position as the
 * spawn location in the config, reload the config, or see help. The console can only reload or see
 * help, and any other input from either sender shows the matching help list.
 */
package me.swift.claimban.command;

import lombok.NonNull;

import me.swift.claimban.ClaimBanPlugin;
import me.swift.claimban.api.MessageAPI;
import me.swift.claimban.api.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClaimBans implements CommandExecutor {

    private final ClaimBanPlugin plugin;
    /**
     * Read once in the constructor, so a config reload does not change the prefix this instance
     * uses.
     */
    private final String prefix;

    public ClaimBans(@NonNull ClaimBanPlugin source) {
        this.plugin = source;
        this.prefix = plugin.getMainConfig().getOrDefault("Messages.prefix", "&7[&bClaim&cBans&7]");
    }

    @Override
    public boolean onCommand(CommandSender executor, Command cmd, String label, String[] args) {
        if (executor instanceof Player) {
            Player player = (Player) executor;

            // All three player messages are built before the permission check, even though each
            // call sends at most one of them. %cmd-label% is replaced as plain text, while
            // %prefix% goes through replaceAll, which treats it as a regular expression.
            String reloadedConfig = plugin.getMainConfig().getOrDefault("Messages.reloaded-config", "%prefix% &aThe " +
                    "config.yml has been reloaded!")
                    .replace("%cmd-label%", label)
                    .replaceAll("%prefix%", prefix);
            String sameSpawn = plugin.getMainConfig().getOrDefault("Messages.same-spawn", "%prefix% &cThe location " +
                    "you're at is already the same spawn in the config!")
                    .replace("%cmd-label%", label)
                    .replaceAll("%prefix%", prefix);
            String spawnSet = plugin.getMainConfig().getOrDefault("Messages.set-spawn", "%prefix% &aYou've set the " +
                    "spawn at &6%x%&a, &6%y%&a, &6%z% &awith a yaw of &6%yaw% &ain the world &6%world%&a!")
                    .replace("%cmd-label%", label)
                    .replaceAll("%prefix%", prefix);

            // A player without rights is shown the credits banner rather than a denial. The method
            // still returns true, so Bukkit prints no usage text.
            if (!player.isOp() && !player.hasPermission("claimbans.admin")) {
                sendDevMessage(player);
                return true;
            }
            // Only a single argument is dispatched. No arguments, or two or more, fall through to
            // the help list.
            if (args.length == 1) {
                switch (args[0].toLowerCase()) {
                    case "setspawn":
                    case "setspawnpoint":
                        World world = player.getWorld();
                        // The adjusted values from the plugin are both compared with the stored
                        // spawn and written as the new spawn. Running setspawn again on the same
                        // spot therefore yields the values that were stored last time.
                        double coordX = plugin.getImprovedCoordinate(player.getLocation().getX());
                        double coordY = plugin.getImprovedCoordinate(player.getLocation().getY());
                        double coordZ = plugin.getImprovedCoordinate(player.getLocation().getZ());
                        float coordYaw = plugin.getImprovedYaw(player.getLocation().getYaw());

                        // Bukkit.getWorld returns null when the configured world is not loaded. In
                        // that case the duplicate check below is skipped and the spawn is
                        // overwritten.
                        World configWorld = Bukkit.getWorld(plugin.getMainConfig()
                                .getOrDefault("Data.spawn-location.world", "world"));
                        double configX = plugin.getMainConfig().getOrDefault("Data.spawn-location.x", 0.0);
                        double configY = plugin.getMainConfig().getOrDefault("Data.spawn-location.y", 70.0);
                        double configZ = plugin.getMainConfig().getOrDefault("Data.spawn-location.z", 0.0);
                        float configYaw = plugin.getMainConfig().getOrDefault("Data.spawn-location.yaw", 90);

                        // Every field must match exactly, using == on the doubles and the float.
                        // For example, standing where the last setspawn ran gives identical x, y,
                        // z, yaw and world name, so the player hears a bass note and nothing is
                        // written.
                        if (configWorld != null && world.getName().equals(configWorld.getName()) && (coordX == configX)
                                && (coordY == configY) && (coordZ == configZ) && (coordYaw == configYaw)) {
                            MessageAPI.send(player, sameSpawn);
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                            return true;
                        }
                        // All five keys are written together, so the world and the coordinates
                        // always describe one location.
                        plugin.getMainConfig().set("Data.spawn-location.world", world.getName());
                        plugin.getMainConfig().set("Data.spawn-location.x", coordX);
                        plugin.getMainConfig().set("Data.spawn-location.y", coordY);
                        plugin.getMainConfig().set("Data.spawn-location.z", coordZ);
                        plugin.getMainConfig().set("Data.spawn-location.yaw", coordYaw);

                        // The numbers are inserted with String.valueOf, so an x of 12.5 appears as
                        // "12.5" and a yaw of 90 appears as "90.0".
                        String newSpawnSet = spawnSet.replace("%x%", String.valueOf(coordX))
                                .replace("%y%", String.valueOf(coordY))
                                .replace("%z%", String.valueOf(coordZ))
                                .replace("%yaw%", String.valueOf(coordYaw))
                                .replace("%world%", world.getName());

                        MessageAPI.send(player, newSpawnSet);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);

                        return true;
                    case "reload":
                    case "rl":
                    case "refresh":
                        // If config.yml was deleted from disk, it is recreated and logged to the
                        // console before loading. Loading then always has a file to read.
                        if (!plugin.getMainConfig().getFile().exists()) {
                            plugin.createMainConfig();
                            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + plugin.getName() + "] "
                                    + ChatColor.GREEN + "Created config.yml!");
                        }
                        plugin.loadMainConfig();

                        MessageAPI.send(player, reloadedConfig);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                        return true;
                    case "help":
                    case "?":
                        sendHelpMessage(player, label);
                        return true;
                    // An unknown subcommand is treated the same as help.
                    default:
                        sendHelpMessage(player, label);
                        return true;
                }
            }
            else {
                sendHelpMessage(player, label);
                return true;
            }
        }
        else {
            // The console branch offers no setspawn, because that needs a location. The reload
            // message is rebuilt here because the player branch's locals are not in scope.
            if (args.length == 1) {
                switch (args[0].toLowerCase()) {
                    case "reload":
                    case "rl":
                    case "refresh":
                        String reloadedConfig = plugin.getMainConfig().getOrDefault("Messages.reloaded-config", "%prefix% &aThe " +
                                "config.yml has been reloaded!")
                                .replace("%cmd-label%", label)
                                .replaceAll("%prefix%", prefix);
                        if (!plugin.getMainConfig().getFile().exists()) {
                            plugin.createMainConfig();
                            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + plugin.getName() + "] "
                                    + ChatColor.GREEN + "Created config.yml!");
                        }
                        plugin.loadMainConfig();

                        // The console does not go through MessageAPI, so color codes are
                        // translated directly with MessageUtil.color.
                        Bukkit.getConsoleSender().sendMessage(MessageUtil.color(reloadedConfig));
                        return true;
                    case "help":
                    case "?":
                        sendConsoleHelpMessage(label);
                        return true;
                    default:
                        sendConsoleHelpMessage(label);
                        return true;
                }
            }
            else {
                sendConsoleHelpMessage(label);
                return true;
            }
        }
    }

    /**
     * Sends the header, then each line of the console-help-page list in order. If the list is
     * empty or missing, only the header appears.
     */
    private void sendConsoleHelpMessage(@NonNull String label) {
        String adminHeader = plugin.getMainConfig().getOrDefault("Messages.console-help-header",
                "%prefix% &cConsole Help Commands:")
                .replace("%cmd-label%", label)
                .replaceAll("%prefix%", prefix);

        Bukkit.getConsoleSender().sendMessage(MessageUtil.color(adminHeader));

        for (String adminPage: plugin.getMainConfig().getStringList("Messages.console-help-page")) {
            // Each line gets %prefix% filled first and %cmd-label% second. This is the reverse of
            // the order used for the header.
            adminPage = adminPage
                    .replaceAll("%prefix%", prefix)
                    .replace("%cmd-label%", label);

            Bukkit.getConsoleSender().sendMessage(MessageUtil.color(adminPage));
        }

    }

    /**
     * Works like the console help, but reads the admin-help keys and delivers each line to the
     * player through MessageAPI.
     */
    private void sendHelpMessage(@NonNull Player player, @NonNull String label) {
        String adminHeader = plugin.getMainConfig().getOrDefault("Messages.admin-help-header", "%prefix% " +
                "&cAdmin Help Commands:")
                .replace("%cmd-label%", label)
                .replaceAll("%prefix%", prefix);

        MessageAPI.send(player, adminHeader);

        for (String adminPage: plugin.getMainConfig().getStringList("Messages.admin-help-page")) {
            adminPage = adminPage
                    .replaceAll("%prefix%", prefix)
                    .replace("%cmd-label%", label);

            MessageAPI.send(player, adminPage);
        }
    }

    /**
     * Shown to players who lack admin rights. Each line is centered by MessageUtil, and the blank
     * lines space out the two rules around the title.
     */
    private void sendDevMessage(@NonNull Player player) {
        MessageUtil.sendCenteredMessage(player, "&6&m+&e&m--------------------------------------------------&6&m+");
        MessageUtil.sendCenteredMessage(player, " ");
        MessageUtil.sendCenteredMessage(player, "&d&lClaim &c&lBans");
        MessageUtil.sendCenteredMessage(player, "&6Developed By &bQuillwright");
        MessageUtil.sendCenteredMessage(player, " ");
        MessageUtil.sendCenteredMessage(player, "&6&m+&e&m--------------------------------------------------&6&m+");
    }
}
