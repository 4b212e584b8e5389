package me.swift.claimban;

import java.io.File;
import java.util.Collection;
import java.util.List;

import lombok.NonNull;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.swift.claimban.api.MessageAPI;
import me.swift.claimban.api.Metrics;
import me.swift.claimban.api.UpdateChecker;
import me.swift.claimban.command.AdminTabCompletion;
import me.swift.claimban.command.ClaimBan;
import me.swift.claimban.command.ClaimBanList;
import me.swift.claimban.command.ClaimBans;
import me.swift.claimban.command.ClaimUnban;
import me.swift.claimban.handler.ClaimDataHandler;
import me.swift.claimban.libs.storage.Config;
import me.swift.claimban.libs.storage.internal.settings.ConfigSettings;
import me.swift.claimban.libs.storage.internal.settings.DataType;
import me.swift.claimban.libs.storage.internal.settings.ReloadSettings;
import me.swift.claimban.listener.ClaimListener;
import me.swift.claimban.listener.JoinHandler;
import me.swift.claimban.listener.TeleportHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

/**
 * Bans players from GriefPrevention claims and, once per second, moves banned players out of the
 * claims they are banned from.
 */
public class ClaimBanPlugin extends JavaPlugin {

    private Config mainConfig;

    /* Static access to the plugin instance/main class */
    public static ClaimBanPlugin plugin;

    /* Our main data handler for claim information */
    private ClaimDataHandler claimHandler;

    @Override
    public void onEnable() {

        /* Ensure GriefPrevention is enabled on server */
        if(!Bukkit.getPluginManager().isPluginEnabled("GriefPrevention")) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + getName() + "] " + ChatColor.RED
                    + "GriefPrevention not found. Please install " + ChatColor.AQUA + "GriefPrevention (by Example_Author)"
                    + ChatColor.RED + " in order to use " + getName() + ".");
            // Disabling the plugin and returning skips metrics, config, listeners, commands and
            // the repeating check.
            setEnabled(false);
            return;
        }

        /* Setup BStats */
        Metrics metrics = new Metrics(ClaimBanPlugin.this, 8886);

        /* Log BStats status */
        if(metrics.isEnabled()) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + getName() + "] " + ChatColor.GREEN
                    + "bStats is enabled! " + "Thank you for using " + ChatColor.LIGHT_PURPLE + getName()
                    + ChatColor.GREEN + "! :)");
        }

        /* Perform Update Check */
        new UpdateChecker(ClaimBanPlugin.this, 83989).getVersion(latestVersion -> {
            // Any difference, compared case-insensitively, is reported as an update, including a
            // local version that is newer.
            if(!getDescription().getVersion().equalsIgnoreCase(latestVersion)) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + getName() + "] " + ChatColor.GREEN +
                        "There is a new update available for version " + ChatColor.AQUA + latestVersion + ChatColor.GREEN + "!");
            }
        });

        /* Setup static access to main instance */
        plugin = this;
        this.claimHandler = new ClaimDataHandler(ClaimBanPlugin.this);

        /* Announce the creation of config.yml if it doesn't exist yet */
        try {
            // This check runs before createMainConfig so the message reflects whether the file
            // existed beforehand.
            File configFile = new File(getDataFolder(), "config.yml");
            if(!configFile.exists()) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + getName() + "] " + ChatColor.GREEN + "Created config.yml!");
            }
        } catch (NullPointerException | SecurityException ignored) {}

        /* Initialize the main config instance */
        createMainConfig();

        /* Create claims folder (for claim config files) */
        try {
            // The check returns early every pass while this folder is missing. The result of
            // mkdirs is not checked.
            File claimsDataFolder = new File(getDataFolder(), "claims");
            if(!claimsDataFolder.exists()) {
                claimsDataFolder.mkdirs();
            }
        } catch (SecurityException | NullPointerException ignored) {}

        /* Setup & begin listening for events */
        registerListeners();

        /* Setup commands list. */
        registerCommands();

        /* Start repeating task that ensures players are not inside claims that they're banned from */
        Bukkit.getScheduler().runTaskTimer(this, () -> runClaimBanCheck(), 20L, 20L);
    }

    /**
     * Cancelling tasks stops the repeating ban check started in onEnable.
     */
    @Override
    public void onDisable() {
        /* Clear static access to main plugin instance */
        plugin = null;

        this.claimHandler = null;
        this.mainConfig = null;

        /* Cancel all tasks */
        Bukkit.getScheduler().cancelTasks(this);
    }

    /**
     * Gets the instance of this plugin for other plugins to access
     * @return Plugin instance
     */
    public static @NonNull ClaimBanPlugin getInstance() {
        // Returns null before onEnable reaches the assignment, and again after onDisable.
        return plugin;
    }

    /**
     * The true argument makes GriefPrevention ignore height, so a claim counts at any Y level. The
     * null argument means no cached claim is given to speed up the lookup.
     */
    public @Nullable Claim getClaim(@NonNull Location playerLocation) {
        /* Get claim at player's location */
        return GriefPrevention.instance.dataStore.getClaimAt(playerLocation, true, null);
    }

    /**
     * This function will correct players X or Z location in that
     * their un-changed coordinates will be un-noticed.
     * Since players will either be exactly on a block or right in the middle between
     * two blocks, we will assume the location is right in the middle which
     * will be '.5' of the coordinate
     * @param coordinate The X or Z coordinate to correct
     * @return The corrected X or Z coordinate
     */
    public double getImprovedCoordinate(double coordinate) {
        // Rounds to the nearest half block, not always to .5. For example, 10.3 * 2 = 20.6 rounds
        // to 21, giving 10.5, while 10.2 * 2 = 20.4 rounds to 20, giving 10.0.
        return (double) Math.round(coordinate * 2) / 2;
    }

    /**
     * This function uses the player's current yaw to compute their facing direction.
     * Although this function is a very easy calculation, it ensures that the
     * fraction of the player's yaw is 0 (ex: 180.000000015). While this value can mostly
     * be recycled if you already have the players location, but in cases where you control
     * which direction the player is set to face in, this is definitely handy.
     * @param yaw The yaw to use for facing computation
     * @return The direction the player is facing
     */
    public float getImprovedYaw(float yaw) {
        /*
         * This function will correct players yaw in that their rounded
         * up yaw will not be noticed in case it's something like...
         * 180.000152 instead of just 180
         *
         *
         * NOTE:
         * - 45 degrees equates to a 'middle' facing position for players
         * which is when you're facing a corner of a block or facing directly
         * in a diagonal line between two directions
         */
        return Math.round(yaw / 90) * 90;
    }

    /**
     * Builds the configured spawn location, defaulting to 0, 70, 0 in "world" with yaw 90.
     */
    public @Nullable Location getSpawnPoint() {
        // Returns null when the configured world is not loaded. The ban check then falls back to
        // the bed spawn, then the world spawn.
        final World spawnWorld = Bukkit.getWorld(getMainConfig().getOrDefault("Data.spawn-location.world", "world"));
        if(spawnWorld == null) {
            return null;
        }

        /* Load spawn point settings from config */
        double spawnX = getMainConfig().getOrDefault("Data.spawn-location.x", 0.0).doubleValue();
        double spawnY = getMainConfig().getOrDefault("Data.spawn-location.y", 70.0).doubleValue();
        double spawnZ = getMainConfig().getOrDefault("Data.spawn-location.z", 0.0).doubleValue();
        // The yaw is read as an int, so a configured 90.7 becomes 90. The pitch below is always 0.
        float spawnYaw = getMainConfig().getOrDefault("Data.spawn-location.yaw", 90).intValue();

        /* Get the spawn point location */
        Location spawnPoint = new Location(
                spawnWorld,
                /* Coordinate values */
                spawnX,
                spawnY,
                spawnZ,
                /* Facing direction */
                spawnYaw,
                0.0f
        );

        /* Return the spawn point location */
        return spawnPoint;
    }

    /**
     * This function gets all claims, their bans, and ensures that banned players
     * are not in the claims they're banned from
     */
    public void runClaimBanCheck() {
        /* Get prefix message */
        String prefixMessage = getMainConfig().getOrDefault("Messages.prefix", "&7[&bClaim&cBans&7]");
        /* Get can't enter claim message */
        String cantEnterClaimMessage = getMainConfig().getOrDefault("Messages.cannot-enter-claim",
                "%prefix% &cYou are banned from this claim and cannot enter it!").replaceAll("%prefix%", prefixMessage);

        // A SecurityException or NullPointerException anywhere ends the whole pass, skipping the
        // remaining claims until the next run.
        try {
            /* Ensure the data folder exists */
            if(!getDataFolder().exists()) return;

            /* Ensure the claims data folder exists */
            if(!new File(getDataFolder(), "claims").exists()) return;

            /* Get all claims from GriefPrevention */
            Collection<Claim> claims = GriefPrevention.instance.dataStore.getClaims();

            for(Claim claim : claims) {
                /* Skip claims without an existing data file */
                File claimDataFile = new File(getDataFolder(), "claims" + File.separator + claim.getID() + ".yml");
                // Only claims that have a data file are checked. Claims without one have no bans
                // to enforce.
                if(!claimDataFile.exists()) continue;

                ClaimDataHandler claimData = getClaimHandler();
                // Bans are stored as UUID strings and compared against
                // player.getUniqueId().toString().
                List<String> bannedList = claimData.getClaimConfig(claim.getID()).getStringList("banned");

                /* Iterate over all players in the server */
                for(Player player : Bukkit.getOnlinePlayers()) {
                    /* Ignore NPCs */
                    if(player != null && !player.hasMetadata("NPC")) {
                        /* Check if the player is in the banned list */
                        if(!bannedList.contains(player.getUniqueId().toString())) {
                            /* Player is not banned from the claim, ignore. */
                            continue;
                        }

                        /* Check if the player is in a claim */
                        Claim localClaim = getClaim(player.getLocation());
                        // Only acts when the claim at the player's position is this exact claim,
                        // matched by ID.
                        if(localClaim != null && localClaim.getID().equals(claim.getID())) {
                            /* Ignore players standing in a claim they own */
                            if(!player.getUniqueId().equals(localClaim.ownerID)) {
                                /* Skip players who have the exempt permission */
                                if(player.hasPermission("claimbans.exempt")) {
                                    // The exempt permission skips only this claim for this player.
                                    // Other claims are still checked.
                                    continue;
                                }

                                /* Teleport the player to the configured spawn, their bed or the world spawn */
                                player.teleport((getSpawnPoint() != null) ? getSpawnPoint() : ((player.getBedSpawnLocation() != null)
                                        ? player.getBedSpawnLocation() : player.getWorld().getSpawnLocation()), PlayerTeleportEvent.TeleportCause.PLUGIN);

                                /* Send message */
                                MessageAPI.send(player, cantEnterClaimMessage);

                                /* Play an error sound */
                                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f);

                                // Leaves the player loop for this claim, so at most one banned
                                // player is removed from a given claim per pass. Any others are
                                // handled on later passes, which run every 20 ticks.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (SecurityException | NullPointerException ignored) {}
    }

    /**
     * Registers the plugin's event listeners
     */
    private void registerListeners() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new ClaimListener(ClaimBanPlugin.this), this);
        pm.registerEvents(new TeleportHandler(ClaimBanPlugin.this), this);
        pm.registerEvents(new JoinHandler(ClaimBanPlugin.this), this);
    }

    /**
     * This function registers the plugin's commands and the tab completion
     * for the primary ClaimBans command
     */
    private void registerCommands() {
        /* Register all custom commands */
        Bukkit.getPluginCommand("claimbans").setExecutor(new ClaimBans(ClaimBanPlugin.this));
        // Tab completion is set only for claimbans. Every name here must be declared in
        // plugin.yml, or getPluginCommand returns null.
        Bukkit.getPluginCommand("claimbans").setTabCompleter(new AdminTabCompletion());

        Bukkit.getPluginCommand("claimban").setExecutor(new ClaimBan(ClaimBanPlugin.this));
        Bukkit.getPluginCommand("claimunban").setExecutor(new ClaimUnban(ClaimBanPlugin.this));
        Bukkit.getPluginCommand("claimbanlist").setExecutor(new ClaimBanList(ClaimBanPlugin.this));
    }

    /**
     * Gets the main plugin config instance for the plugin
     *
     * @return Main config
     */
    public @NonNull Config getMainConfig() {
        // This is null until createMainConfig runs in onEnable, and null again after onDisable.
        return this.mainConfig;
    }

    /**
     * Creates a new instance of the plugin's main configuration file.
     */
    public void createMainConfig() {
        // Stored as plugins/<name>/config, with defaults from the bundled config.yml resource.
        this.mainConfig = new Config(
                "config",
                "plugins" + File.separator + getName(),
                getResource("config.yml"),
                ReloadSettings.INTELLIGENT,
                ConfigSettings.PRESERVE_COMMENTS,
                DataType.SORTED
        );
    }

    /**
     * Reload the plugin's config.yml
     */
    public void loadMainConfig() {
        // Requires createMainConfig to have run. After onDisable, mainConfig is null.
        this.mainConfig.forceReload();
    }

    public ClaimDataHandler getClaimHandler() {
        return this.claimHandler;
    }
}
