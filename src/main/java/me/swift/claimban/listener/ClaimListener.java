package me.swift.claimban.listener;

import java.io.File;

import lombok.NonNull;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.events.ClaimDeletedEvent;
import me.swift.claimban.ClaimBanPlugin;
import me.swift.claimban.handler.ClaimDataHandler;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * The type Claim listener.
 */
public class ClaimListener implements Listener {

    private final ClaimBanPlugin plugin;

    /**
     * Instantiates a new Claim listener.
     *
     * @param source the source plugin instance
     */
    public ClaimListener(@NonNull ClaimBanPlugin source) {
        plugin = source;
    }

    /**
     * Detects claim deletion
     * <p>
     * When a claim is deleted, if it exists within the plugin's claims folder, we will delete
     * it as well.
     *
     * @param e the ClaimDeletedEvent that is detected
     */
    @EventHandler
    public void onClaimDelete(ClaimDeletedEvent e) {
        Claim deletedClaim = e.getClaim();
        try {
            if (plugin.getDataFolder().exists() && new File(plugin.getDataFolder(), "claims").exists()) {
                File claimFile = new File(plugin.getDataFolder(), "claims" +
                                File.separator + deletedClaim.getID() + ".yml");
                if (claimFile.exists() && claimFile.isFile()) {
                    ClaimDataHandler claimData = plugin.getClaimHandler();
                    if (claimData.getClaimConfig(deletedClaim.getID()).getFile().exists()) {
                        claimData.getClaimConfig(deletedClaim.getID()).getFile().delete();
                    }
                }
            }
        } catch (SecurityException | NullPointerException ignore) {
        }
    }
}
