/*
 * Shows a player the UUIDs banned from the claim they stand in, as numbered player names ten per
 * page. onCommand applies the same player, claim and access checks as the ban command, using
 * claimbans.banlist as its permission. It then checks that the "banned" list is non-empty and
 * turns the optional argument into a page number. sendBanListPage reads the list again by claim
 * ID, picks the page and prints the header, the entries and, after a tenth entry, a next-page
 * hint.
 */
package me.swift.claimban.command;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.UUID;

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

public class ClaimBanList implements CommandExecutor {
    private final ClaimBanPlugin plugin;

    /**
     * Templates are resolved once with %prefix% substituted; banlistPage keeps %number% and
     * %user%, and banlistNextPage keeps %number%.
     */
    private final String prefix, invalidClaim, doesNotOwnThisClaim, banlistHeader, banlistPage, banlistEmpty, banlistNextPage, noPermToViewBanList;
    private final boolean onlyOwnerCanBan;

    public ClaimBanList(@NonNull ClaimBanPlugin source) {
        this.plugin = source;
        this.prefix = this.plugin.getMainConfig().getOrDefault("Messages.prefix", "&7[&bClaim&cBans&7]");
        this.invalidClaim = this.plugin.getMainConfig().getOrDefault("Messages.claim-invalid", "%prefix% &cThere is no existing claim at the location you're at!").replaceAll("%prefix%", prefix);
        this.doesNotOwnThisClaim = this.plugin.getMainConfig().getOrDefault("Messages.not-owner-of-claim", "%prefix% &cYou don't own this claim or have trust permissions so you can't ban/unban anyone in it or view the banlist!").replaceAll("%prefix%", prefix);
        this.banlistHeader = this.plugin.getMainConfig().getOrDefault("Messages.banlist-header", "%prefix% &aPlayers Banned From This Claim:").replaceAll("%prefix%", prefix);
        this.banlistPage = this.plugin.getMainConfig().getOrDefault("Messages.banlist-page", "&7%number%. &b%user%").replaceAll("%prefix%", prefix);
        this.banlistEmpty = this.plugin.getMainConfig().getOrDefault("Messages.banlist-empty", "%prefix% &cNo players are banned in this claim!").replaceAll("%prefix%", prefix);
        this.banlistNextPage = this.plugin.getMainConfig().getOrDefault("Messages.banlist-next", "&eGo to the next page with &6/claimbanlist %number%").replaceAll("%prefix%", prefix);
        this.noPermToViewBanList = this.plugin.getMainConfig().getOrDefault("Messages.no-permission-to-view-banlist", "%prefix% &cYou don't have permission to view who is banned in a claim!").replaceAll("%prefix%", prefix);
        this.onlyOwnerCanBan = this.plugin.getMainConfig().getOrDefault("Data.only-owner-can-ban", false);
    }

    @Override
    public boolean onCommand(CommandSender executor, Command cmd, String label, String[] args) {
        if (!(executor instanceof Player)) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[" + this.plugin.getName() + "]" + ChatColor.RED + " Only players can view the ban list from a claim location!");
            return true;
        }

        Player player = (Player) executor;
        if (!player.isOp() && !player.hasPermission("claimbans.banlist")) {
            MessageAPI.send(player, this.noPermToViewBanList);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        Claim claim = this.plugin.getClaim(player.getLocation());
        if (claim == null) {
            MessageAPI.send(player, this.invalidClaim);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        // Uses the same access rule as the ban command: op, admin, owner, or explicit permission
        // on the claim while onlyOwnerCanBan is false.
        if (!player.isOp() && !player.hasPermission("claimbans.admin") && !player.getUniqueId().equals(claim.ownerID) && (this.onlyOwnerCanBan || !claim.hasExplicitPermission(player.getUniqueId(), null))) {
            MessageAPI.send(player, this.doesNotOwnThisClaim);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
            return true;
        }

        ClaimDataHandler claimData = this.plugin.getClaimHandler();
        List<String> bannedUUIDs = claimData.getClaimConfig(claim.getID()).getStringList("banned");
        if (args.length < 1) {
            // sendBanListPage needs at least one entry, because an empty list has no page to
            // fetch, so emptiness is handled here first.
            if (!bannedUUIDs.isEmpty()) {
                sendBanListPage(player, claim.getID(),1);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                return true;
            } else {
                MessageAPI.send(player, this.banlistEmpty);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                return true;
            }
        }

        if (args.length >= 1) {
            if (!bannedUUIDs.isEmpty()) {
                try {
                    // A "3" gives page 3 and "0" or "-2" give page 1. Text such as "abc" throws
                    // NumberFormatException and falls back to page 1 below.
                    sendBanListPage(player, claim.getID(), Integer.parseInt(args[0]) > 0 ? Integer.parseInt(args[0]) : 1);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                    return true;
                } catch (NumberFormatException ignored) {
                    sendBanListPage(player, claim.getID(), 1);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1, 1);
                    return true;
                }
            } else {
                MessageAPI.send(player, this.banlistEmpty);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                return true;
            }
        }

        return true;
    }

    /**
     * Callers pass a page of at least 1, and only when the claim's banned list is non-empty.
     */
    private void sendBanListPage(@NonNull Player player, long claimID, int page) {
        ClaimDataHandler claimData = this.plugin.getClaimHandler();
        List<String> bannedUUIDs = claimData.getClaimConfig(claimID).getStringList("banned");
        // Ten entries per page; pages past the end show the last page
        List<List<String>> pages = Lists.partition(bannedUUIDs, 10);
        // A page that is too high is clamped to the last one: with 23 entries the pages hold 10,
        // 10 and 3, so page 5 becomes page 3.
        if (page < 0 || page > pages.size()) {
            page = pages.size();
        }

        List<String> bannedContent = pages.get(page - 1);
        MessageAPI.send(player, this.banlistHeader);
        // Numbering continues across pages: page 3 starts the counter at 20, so its first entry is
        // shown as 21.
        int counter = page == 1 ? 0 : (page * 10) - 10;
        for (String bannedUUID : bannedContent) {
            counter++;
            try {
                // Names come from the offline player record, with ??? when no name is known. A
                // string that is not a valid UUID makes UUID.fromString throw and is skipped, but
                // the counter has already advanced, so the numbering shows a gap.
                MessageAPI.send(player, this.banlistPage.replace("%number%", String.valueOf(counter)).replace("%user%", Bukkit.getOfflinePlayer(UUID.fromString(bannedUUID)).getName() != null ? Bukkit.getOfflinePlayer(UUID.fromString(bannedUUID)).getName() : "???"));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            // The hint is sent after the entry numbered page times ten, which is the tenth entry
            // of a full page. On page 2 it follows entry 20 and points to page 3, and a page with
            // fewer than ten entries gets no hint.
            if (counter >= page * 10) {
                MessageAPI.send(player, this.banlistNextPage.replace("%number%", page > 0 ? String.valueOf(page + 1) : "2"));
                break;
            }
        }
    }
}
