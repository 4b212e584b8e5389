/*
 * Lets a player lift claim bans, held as UUID strings in the "banned" list of a per-claim config
 * obtained from ClaimDataHandler by claim ID. The sender must be a player with claimbans.unban or
 * op, and must stand inside a GriefPrevention claim. They must also be the owner, op, an admin, or
 * (unless only-owner-can-ban is set) explicitly trusted in that claim. Each outcome sends a
 * config-defined message and plays a bass note for refusal or a pling for success.
 */
package me.swift.claimban.command;

import java.util.List;

import lombok.NonNull;

import me.ryanhamshire.GriefPrevention.Claim;
import me.swift.claimban.ClaimBanPlugin;
import me.swift.claimban.api.MessageAPI;
import me.swift.claimban.handler.ClaimDataHandler;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// Unbans an online player, or with "*" every online banned player, from the claim at the sender's location.
public class ClaimUnban implements CommandExecutor {
    /**
     * Every message below is resolved once at construction with %prefix% already filled. %user% is
     * left in place and replaced per call.
     */
    private final ClaimBanPlugin plugin;
    private final String prefix;
    private final String invalidClaim;
    private final String doesNotOwnThisClaim;
    private final String unbannedFromClaim;
    private final String notBannedFromClaim;
    private final String missingUsername;
    private final String noPermToUnban;
    private final String unbannedAllFromClaim;
    private final String noneToUnbanInClaim;
    private final String noneBannedInThisClaim;
    /**
     * When true, trust in the claim no longer qualifies, leaving only the owner, ops and admins.
     * It defaults to false.
     */
    private final boolean onlyOwnerCanBan;

    public ClaimUnban(@NonNull ClaimBanPlugin source) {
        this.plugin = source;

        this.prefix = plugin.getMainConfig().getOrDefault("Messages.prefix", "&7[&bClaim&cBans&7]");
        this.invalidClaim = plugin.getMainConfig().getOrDefault("Messages.claim-invalid", "%prefix% &cThere is " +
                "no existing claim at the location you're at!").replaceAll("%prefix%", prefix);
        this.doesNotOwnThisClaim = plugin.getMainConfig().getOrDefault("Messages.not-owner-of-claim", "%prefix% &cYou" +
                " don't own this claim or have trust permissions so you can't ban/unban anyone in it or view the " +
                "banlist!").replaceAll("%prefix%", prefix);
        this.unbannedFromClaim = plugin.getMainConfig().getOrDefault("Messages.unbanned-from-claim", "%prefix% &aThe" +
                " user &6%user% &awas unbanned from this claim!").replaceAll("%prefix%", prefix);
        this.notBannedFromClaim = plugin.getMainConfig().getOrDefault("Messages.not-banned-from-claim", "%prefix% " +
                "&cThe user &e%user% &cisn't banned from this claim!").replaceAll("%prefix%", prefix);
        this.missingUsername = plugin.getMainConfig().getOrDefault("Messages.missing-valid-name", "%prefix% &cYou need" +
                " to include a username of an online player who you wish to ban/unban!")
                .replaceAll("%prefix%", prefix);
        this.noPermToUnban = plugin.getMainConfig().getOrDefault("Messages.no-permission-to-unban", "%prefix% &cYou " +
                "don't have permission to unban anyone from a claim!").replaceAll("%prefix%", prefix);
        this.unbannedAllFromClaim = plugin.getMainConfig().getOrDefault("Messages.unbanned-all-from-claim", "%prefix% " +
                "&cUnbanned all players online excluding already unbanned players in this claim!")
                .replaceAll("%prefix%", prefix);
        this.noneToUnbanInClaim = plugin.getMainConfig().getOrDefault("Messages.none-online-to-unban-from-claim", "" +
                "%prefix% &c&cThere are no players currently online to unban in this claim!")
                .replaceAll("%prefix%", prefix);
        this.noneBannedInThisClaim = plugin.getMainConfig().getOrDefault("Messages.no-players-banned-in-this-claim",
                "%prefix% &cThere aren't any players banned in this claim!").replaceAll("%prefix%", prefix);

        this.onlyOwnerCanBan = plugin.getMainConfig().getOrDefault("Data.only-owner-can-ban", false);
    }

    public boolean onCommand(CommandSender executor, Command cmd, String label, String[] args) {
        // The console is refused because the claim is found from the sender's own location.
        if (!(executor instanceof Player)) {
            Bukkit.getConsoleSender()
                    .sendMessage(ChatColor.YELLOW + "[" + plugin.getName() + "]" + ChatColor.RED
                            + " Only players can unban from a claim location!");
            return true;
        }
        Player player = (Player) executor;

        if (!player.isOp() && !player.hasPermission("claimbans.unban")) {
            MessageAPI.send(player, noPermToUnban);
            player.playSound(
                    player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        // A null result means the player is not standing in any claim.
        Claim claim = plugin.getClaim(player.getLocation());
        if (claim == null) {
            MessageAPI.send(player, invalidClaim);
            player.playSound(
                    player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }
        // Ops, admins and the owner always pass. Anyone else is refused when onlyOwnerCanBan is
        // true, or otherwise when they lack explicit permission. For example, a trusted non-owner
        // passes with the flag off and is refused with it on.
        if (!player.isOp() && !player.hasPermission("claimbans.admin") && !player.getUniqueId().equals(claim.ownerID)
                && (onlyOwnerCanBan || !claim.hasExplicitPermission(player.getUniqueId(), null))) {
            MessageAPI.send(player, doesNotOwnThisClaim);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }
        if (args.length < 1) {
            MessageAPI.send(player, missingUsername);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }
        if (args.length >= 1) {
            ClaimDataHandler claimData = plugin.getClaimHandler();
            // The list is edited in memory and then stored back with set on the same claim's
            // config.
            List<String> bannedUUIDs = claimData.getClaimConfig(claim
                    .getID()).getStringList("banned");

            // "*" removes only players who are currently online. With banned [A, B] and only A
            // online, the list becomes [B], yet the success message still reports all online
            // players unbanned.
            if (args[0].equalsIgnoreCase("*")) {
                if (bannedUUIDs.isEmpty()) {
                    MessageAPI.send(player, noneBannedInThisClaim);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                    return true;
                }
                else {
                    // With nobody online, nothing is written. If players are online but none of
                    // them are banned, the unchanged list is written back and the success message
                    // is still sent.
                    if (!Bukkit.getOnlinePlayers().isEmpty()) {
                        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                            if (bannedUUIDs.contains(onlinePlayer.getUniqueId().toString())) {
                                bannedUUIDs.remove(onlinePlayer.getUniqueId().toString());
                            }
                        }
                        claimData.getClaimConfig(claim.getID()).set("banned", bannedUUIDs);
                        MessageAPI.send(player, unbannedAllFromClaim);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                        return true;
                    }
                    else {
                        MessageAPI.send(player, noneToUnbanInClaim);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                        return true;
                    }
                }
            }
            else if ((Bukkit.getPlayer(args[0]) != null) && (Bukkit.getPlayer(args[0]).isOnline())) {
                // Membership is checked against the UUID string, so a player keeps their ban entry
                // across name changes.
                if (!bannedUUIDs.contains(Bukkit.getPlayer(args[0]).getUniqueId().toString())) {
                    MessageAPI.send(player, notBannedFromClaim.replace("%user%", args[0]));
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                    return true;
                }
                // List.remove drops the first matching entry, and the shortened list replaces the
                // stored one.
                bannedUUIDs.remove(Bukkit.getPlayer(args[0]).getUniqueId().toString());
                claimData.getClaimConfig(claim.getID()).set("banned", bannedUUIDs);
                MessageAPI.send(player, unbannedFromClaim.replace("%user%", args[0]));
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                return true;
            }
            else {
                // Reached when the argument is neither "*" nor the name of an online player.
                MessageAPI.send(player, missingUsername);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                return true;
            }
        }
        return true;
    }
}
