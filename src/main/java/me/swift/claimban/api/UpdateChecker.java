package me.swift.claimban.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks SpigotMC for the newest version of a resource. The address up to the resource id
 * comes from the system property claimbans.update-url, SpigotMC's by default.
 */
public class UpdateChecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    /**
     * @param plugin the plugin that asks
     * @param resourceId the SpigotMC resource id
     */
    public UpdateChecker(@NonNull JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Asks for the newest version on an async task and hands it to the consumer;
     * a failed request is logged and not handed on
     *
     * @param consumer what takes the newest version
     */
    public void getVersion(@NonNull Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
            String address = System.getProperty("claimbans.update-url", "https://api.spigotmc.org/legacy/update.php?resource=");
            try (InputStream in = new URL(address + this.resourceId).openStream(); Scanner scanner = new Scanner(in)) {
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (IOException e) {
                this.plugin.getLogger().info("Cannot look for updates: " + e);
            }
        });
    }
}
