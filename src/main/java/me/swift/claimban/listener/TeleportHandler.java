/*
 * Cancels a teleport when its destination lies in a claim that has a data file under the plugin's
 * claims folder and whose "banned" list holds the player's UUID string, unless the player owns
 * that claim or has the exempt permission. Every GriefPrevention claim is walked, and for each one
 * with a file the destination claim is compared by ID. A match cancels the event, sends the
 * configured message and plays a bass note.
 */
package me.swift.claimban.listener;

import java.io.File;
import java.util.List;

import lombok.NonNull;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.swift.claimban.ClaimBanPlugin;
import me.swift.claimban.api.MessageAPI;
import me.swift.claimban.handler.ClaimDataHandler;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * The type Teleport handler.
 */
public class TeleportHandler implements Listener {

    private final ClaimBanPlugin plugin;

    /**
     * Instantiates a new Teleport handler.
     *
     * @param source the source plugin instance
     */
    public TeleportHandler(@NonNull ClaimBanPlugin source) {
        plugin = source;
    }

    /**
     * Detects when a player teleports into a claim
     * <p>
     * If the player is a member of the claim's banned list, they will not be allowed to enter the claim.
     *
     * @param e the PlayerTeleportEvent that is detected
     */
    @EventHandler(ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent e) {
        String prefix = plugin.getMainConfig().getOrDefault("Messages.prefix", "&7[&bClaim&cBans&7]");
        // The configured prefix is substituted for each %prefix% placeholder before sending, and
        // both strings are rebuilt from config on every teleport.
        String cannotEnterClaim = plugin.getMainConfig().getOrDefault("Messages.cannot-enter-claim", "%prefix% &cYou are banned from this claim and cannot enter it!").replaceAll("%prefix%", prefix);
        Player player = e.getPlayer();

        try {
            if (e.getTo() == null) return;
            // Without the data folder or its claims subfolder no claim can hold a ban list, so the
            // teleport passes untouched.
            if (plugin.getDataFolder().exists() && new File(plugin.getDataFolder(), "claims").exists()) {
                for (Claim claim : GriefPrevention.instance.dataStore.getClaims()) {
                    if (new File(plugin.getDataFolder(), "claims" + File.separator + claim.getID() + ".yml").exists()) {
                        ClaimDataHandler claimData = plugin.getClaimHandler();
                        List<String> bannedList = claimData.getClaimConfig(claim.getID()).getStringList("banned");
                        // The destination claim is the same on every iteration; the loop only
                        // serves to find the matching claim that also has a file.
                        Claim localClaim = plugin.getClaim(e.getTo());
                        // All checks must hold together: the owner is never blocked by their own
                        // list, and the exempt permission overrides any ban.
                        if (localClaim != null && localClaim.getID().equals(claim.getID()) && !player.getUniqueId().equals(localClaim.ownerID) && bannedList.contains(player.getUniqueId().toString()) && !player.hasPermission("claimbans.exempt")) {
                            e.setCancelled(true);
                            MessageAPI.send(player, cannotEnterClaim);
                            player.playSound(player.getLocation(),
                                    Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 1.0f);
                            // Stops at the first match, so the message and sound fire once per
                            // teleport.
                            return;
                        }
                    }
                }
            }
        } catch (SecurityException | NullPointerException ignore) {
        }
    }
}
