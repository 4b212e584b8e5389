/*
 * Handles the claim ban command for a player standing inside a claim. It checks that the sender is
 * a player with the ban permission, finds the claim at their location and checks that they may
 * manage it. It then adds one online player's UUID, or with "*" every eligible online player's
 * UUID, to the claim's "banned" string list held by the claim data handler. Every outcome sends
 * one configured chat message and plays a pling on success or a bass note on refusal. All message
 * texts and the owner-only flag are read once in the constructor.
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

public class ClaimBan implements CommandExecutor {
    private final ClaimBanPlugin plugin;

    /**
     * Message templates are resolved at construction with %prefix% already substituted, while
     * %user% is left in place and filled with the typed name when sent. Config changes made after
     * construction are not seen by an existing instance.
     */
    private final String prefix, invalidClaim, doesNotOwnThisClaim, bannedFromClaim, alreadyBannedFromClaim, missingUsername, cannotBanOwnerOfClaim, noPermToBan,
            exemptFromBan, bannedAllFromClaim, noneToBanInClaim, alreadyBannedAllInClaim;
    private final boolean onlyOwnerCanBan;

    public ClaimBan(@NonNull ClaimBanPlugin source) {
        this.plugin = source;
        this.prefix = this.plugin.getMainConfig().getOrDefault("Messages.prefix", "&7[&bClaim&cBans&7]");
        this.invalidClaim = this.plugin.getMainConfig().getOrDefault("Messages.claim-invalid", "%prefix% &cThere is no existing claim at the location you're at!").replaceAll("%prefix%", prefix);
        this.doesNotOwnThisClaim = this.plugin.getMainConfig().getOrDefault("Messages.not-owner-of-claim", "%prefix% &cYou don't own this claim or have trust permissions so you can't ban/unban anyone in it or view the banlist!").replaceAll("%prefix%", prefix);
        this.bannedFromClaim = this.plugin.getMainConfig().getOrDefault("Messages.banned-from-claim", "%prefix% &aThe user &6%user% &awas banned from this claim!").replaceAll("%prefix%", prefix);
        this.alreadyBannedFromClaim = this.plugin.getMainConfig().getOrDefault("Messages.already-banned-from-claim", "%prefix% &cThe user &e%user% &cis already banned from this claim!").replaceAll("%prefix%", prefix);
        this.missingUsername = this.plugin.getMainConfig().getOrDefault("Messages.missing-valid-name", "%prefix% &cYou need to include a username of an online player who you wish to ban/unban!").replaceAll("%prefix%", prefix);
        this.cannotBanOwnerOfClaim = this.plugin.getMainConfig().getOrDefault("Messages.can-not-ban-owner-of-claim", "%prefix% &cYou can't ban the owner of the claim!").replaceAll("%prefix%", prefix);
        this.noPermToBan = this.plugin.getMainConfig().getOrDefault("Messages.no-permission-to-ban", "%prefix% &cYou don't have permission to ban anyone from a claim!").replaceAll("%prefix%", prefix);
        this.exemptFromBan = this.plugin.getMainConfig().getOrDefault("Messages.exempt-from-banning", "%prefix% &cThe user &e%user% &cis exempt from being banned in claims!").replaceAll("%prefix%", prefix);
        this.bannedAllFromClaim = this.plugin.getMainConfig().getOrDefault("Messages.banned-all-from-claim", "%prefix% &cBanned all players online excluding the owner, exempt permission and already banned players in this claim!").replaceAll("%prefix%", prefix);
        this.noneToBanInClaim = this.plugin.getMainConfig().getOrDefault("Messages.none-online-to-ban-from-claim", "%prefix% &c&cThere are no players currently online to ban in this claim!").replaceAll("%prefix%", prefix);
        this.alreadyBannedAllInClaim = this.plugin.getMainConfig().getOrDefault("Messages.already-banned-all-in-this-claim", "%prefix% &cYou already banned all the online players in this claim!").replaceAll("%prefix%", prefix);
        // When true, players with explicit permission on the claim can no longer ban there; only
        // the owner, ops and admins can.
        this.onlyOwnerCanBan = this.plugin.getMainConfig().getOrDefault("Data.only-owner-can-ban", false);
    }

    @Override
    public boolean onCommand(CommandSender executor, Command cmd, String label, String[] args) {
        // Console and other non-player senders cannot stand in a claim, so they are refused;
        // returning true keeps Bukkit from printing the command usage.
        if (!(executor instanceof Player)) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + this.plugin.getName() + "]" + ChatColor.RED + " Only players can ban from a claim location!");
            return true;
        }

        Player player = (Player) executor;
        if (!player.isOp() && !player.hasPermission("claimbans.ban")) {
            MessageAPI.send(player, this.noPermToBan);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        // The claim is the one at the player's current location, so the player must stand inside
        // the claim they want to manage.
        Claim claim = this.plugin.getClaim(player.getLocation());
        if (claim == null) {
            MessageAPI.send(player, this.invalidClaim);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        // Ops, claimbans.admin holders and the claim owner always pass. Anyone else passes only if
        // onlyOwnerCanBan is false and the claim reports explicit permission for them. For
        // example, a trusted non-owner passes with the flag false and is refused with it true.
        if (!player.isOp() && !player.hasPermission("claimbans.admin") && !player.getUniqueId().equals(claim.ownerID) && (this.onlyOwnerCanBan || !claim.hasExplicitPermission(player.getUniqueId(), null))) {
            MessageAPI.send(player, this.doesNotOwnThisClaim);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        // With no argument there is nothing to ban, so the sender is told a username is needed.
        if (args.length < 1) {
            MessageAPI.send(player, this.missingUsername);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        if (args.length >= 1) {
            ClaimDataHandler claimData = this.plugin.getClaimHandler();
            // Bans are stored per claim ID as a list of UUID strings under "banned", and this same
            // list is edited and written back below.
            List<String> bannedUUIDs = claimData.getClaimConfig(claim.getID()).getStringList("banned");
            if (args[0].equalsIgnoreCase("*")) {
                if (!Bukkit.getOnlinePlayers().isEmpty()) {
                    // Tracks whether any player was newly added, so the list is written back and
                    // the success message sent only when something changed.
                    boolean bannedNew = false;
                    // Bans every online player except the owner, exempt players and those already banned
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        // Skips the owner, anyone with claimbans.exempt and UUIDs already in the
                        // list, so repeated runs add no duplicates.
                        if (!onlinePlayer.getUniqueId().equals(claim.ownerID) && !onlinePlayer.hasPermission("claimbans.exempt") && !bannedUUIDs.contains(onlinePlayer.getUniqueId().toString())) {
                            bannedNew = true;
                            bannedUUIDs.add(onlinePlayer.getUniqueId().toString());
                        }
                    }

                    // If every online player was skipped, the sender is told everyone is already
                    // banned. For example, when only the owner is online, this branch is taken.
                    if (bannedNew) {
                        claimData.getClaimConfig(claim.getID()).set("banned", bannedUUIDs);
                        MessageAPI.send(player, this.bannedAllFromClaim);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                        return true;
                    } else {
                        MessageAPI.send(player, this.alreadyBannedAllInClaim);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                        return true;
                    }
                } else {
                    MessageAPI.send(player, this.noneToBanInClaim);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                    return true;
                }
            }

            // A single name must resolve through Bukkit.getPlayer to an online player, otherwise
            // the missing-username message is reused. The checks then run in order: not the owner,
            // not exempt, not already banned.
            if ((Bukkit.getPlayer(args[0]) != null && Bukkit.getPlayer(args[0]).isOnline())) {
                if (!Bukkit.getPlayer(args[0]).getUniqueId().equals(claim.ownerID)) {
                    if (!Bukkit.getPlayer(args[0]).hasPermission("claimbans.exempt")) {
                        if (!bannedUUIDs.contains(Bukkit.getPlayer(args[0]).getUniqueId().toString())) {
                            bannedUUIDs.add(Bukkit.getPlayer(args[0]).getUniqueId().toString());
                            claimData.getClaimConfig(claim.getID()).set("banned", bannedUUIDs);
                            // The message shows the name as typed in args[0], not the resolved
                            // player's name.
                            MessageAPI.send(player, this.bannedFromClaim.replace("%user%", args[0]));
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                            return true;
                        } else {
                            MessageAPI.send(player, this.alreadyBannedFromClaim.replace("%user%", args[0]));
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                            return true;
                        }
                    } else {
                        MessageAPI.send(player, this.exemptFromBan.replace("%user%", args[0]));
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                        return true;
                    }
                } else {
                    MessageAPI.send(player, this.cannotBanOwnerOfClaim);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                    return true;
                }
            } else {
                MessageAPI.send(player, this.missingUsername);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                return true;
            }
        }

        return true;
    }
}
