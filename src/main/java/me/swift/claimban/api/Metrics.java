package me.swift.claimban.api;

import java.io.File;

import lombok.NonNull;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats for this plugin, and whether the server's owner lets bStats run.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    private final File bStatsConfig;

    /**
     * Starts bStats, which writes plugins/bStats/config.yml on its first start
     *
     * @param plugin the plugin
     * @param serviceId the plugin's bStats id
     */
    public Metrics(@NonNull JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
        this.bStatsConfig = new File(new File(plugin.getDataFolder().getParentFile(), "bStats"), "config.yml");
    }

    /**
     * @return the "enabled" flag of bStats' own config
     */
    public boolean isEnabled() {
        return YamlConfiguration.loadConfiguration(this.bStatsConfig).getBoolean("enabled", true);
    }
}
