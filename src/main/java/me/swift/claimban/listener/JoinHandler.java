/*
 * On each join, when the update-message flag read at construction is true, op players or holders
 * of the admin permission trigger an update check whose callback compares the fetched version with
 * the plugin's own, ignoring case, and sends a colored notice when they differ.
 */
package me.swift.claimban.listener;

import lombok.NonNull;

import me.swift.claimban.ClaimBanPlugin;
import me.swift.claimban.api.MessageUtil;
import me.swift.claimban.api.UpdateChecker;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * The type Join handler.
 */
public class JoinHandler implements Listener {

    private final ClaimBanPlugin plugin;

    private final boolean showVersionUpdate;

    /**
     * Instantiates a new Join handler.
     *
     * @param source the source plugin instance
     */
    public JoinHandler(@NonNull ClaimBanPlugin source) {
        plugin = source;
        // Read only once here, so a later change to this config key takes effect only for a newly
        // built handler; a missing key means no checks.
        showVersionUpdate = plugin.getMainConfig().getOrDefault("Data.show-version-update-message", false);
    }

    /**
     * Notifies admins when there is an update available
     *
     * @param e the PlayerJoinEvent that is detected
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (showVersionUpdate) {
            if (player.isOp() || player.hasPermission("claimbans.admin")) {
                new UpdateChecker(plugin, 83989).getVersion(version -> {
                    // Only inequality is tested, so any differing string, including an older one,
                    // produces the notice.
                    if (!plugin.getDescription().getVersion().equalsIgnoreCase(version)) {
                        String updateMsg = "&e[" + plugin.getName() + "] &aThere is a new update available for version &b" + version + "&a!";
                        player.sendMessage(MessageUtil.color(updateMsg));
                    }
                });
            }
        }
    }
}
