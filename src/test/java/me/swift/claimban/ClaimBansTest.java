/*
 * Tests each command and listener of the plugin end to end. Before each test the plugins folder is
 * emptied and bStats is switched off; then start runs a server, loads and enables the plugin from
 * plugin.yml, joins Alice, Bob and Carol, and gives Alice a claim. Every line the server prints
 * lands in lines: run clears it before dispatching, so said sees only that command's output, and
 * await polls for lines that async tasks write later. Bans are checked in the claim files on disk.
 * Tests that edit the config call start again, so a fresh plugin reads the edited file.
 */
package me.swift.claimban;

import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;
import com.google.common.io.Resources;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.ClaimPermission;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.swift.claimban.api.MessageAPI;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.bukkit.event.player.PlayerTeleportEvent.TeleportCause.COMMAND;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job of ClaimBans, through the plugin enabled in the stand-in server as its console enables it.
 */
class ClaimBansTest {

    /**
     * Synchronized because the update check hands its result to the plugin on an async task while
     * the test thread reads the list.
     */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    /**
     * The plugin's folder, relative to the working directory; config.yml and claims/ are read from
     * here.
     */
    private final Path data = Paths.get("plugins", "ClaimBans");
    private Server server;
    private ClaimBanPlugin plugin;
    private Player alice, bob, carol;
    private Claim claim;

    /**
     * Deleting plugins first means no config, claim file or bStats setting from an earlier test
     * carries over.
     */
    @BeforeEach
    void startFresh() throws Exception {
        if (Files.exists(Paths.get("plugins"))) {
            MoreFiles.deleteRecursively(Paths.get("plugins"), RecursiveDeleteOption.ALLOW_INSECURE);
        }
        // Written before start because Metrics.isEnabled reads plugins/bStats/config.yml, the
        // bStats folder beside the plugin's own folder. With false here, no bStats line is printed
        // on enable unless a test turns it on.
        bStats(false);
        start(true);
    }

    /* Alice owns a claim over x and z 100 to 120 and stands in it; Bob and Carol stand at the spawn */
    private void start(boolean griefPrevention) throws Exception {
        // Each call replaces server, plugin and the players in the fields, so a test can call it
        // again after editing the config; with false the server runs without GriefPrevention.
        server = Main.start(griefPrevention);
        // Every line the server prints, to players and to the console alike, is collected.
        server.out = lines::add;
        ClassLoader loader = getClass().getClassLoader();
        // plugin.yml comes from the test classpath.
        plugin = (ClaimBanPlugin) server.getPluginManager().loadPlugin(loader, new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")));
        server.getPluginManager().enablePlugin(plugin);
        alice = server.join("Alice");
        bob = server.join("Bob");
        carol = server.join("Carol");
        if (griefPrevention) {
            // Alice is put at 110, 110, in the middle of the claim; Bob and Carol stay at x 0.
            claim = GriefPrevention.instance.dataStore.createClaim(alice.getWorld(), 100, 100, 120, 120, alice.getUniqueId());
            alice.teleport(at(110, 110), COMMAND);
        }
    }

    /**
     * Writes "enabled: false" or "enabled: true" as the whole file.
     */
    private void bStats(boolean enabled) throws Exception {
        Files.createDirectories(Paths.get("plugins", "bStats"));
        Files.write(Paths.get("plugins", "bStats", "config.yml"), ("enabled: " + enabled + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private Location at(double x, double z) {
        return new Location(alice.getWorld(), x, 64, z);
    }

    /**
     * Clearing first keeps one command's output apart from the next.
     */
    private void run(CommandSender sender, String command) {
        lines.clear();
        server.dispatchCommand(sender, command);
    }

    /**
     * Streaming a synchronized list needs its lock held, or an async add could break the
     * iteration.
     */
    private boolean said(String text) {
        synchronized (lines) {
            return lines.stream().anyMatch(line -> line.contains(text));
        }
    }

    /**
     * At most 100 tries of 50 ms, about five seconds; the last check also counts a line that came
     * after the final sleep.
     */
    private boolean await(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !said(text); i++) {
            Thread.sleep(50);
        }
        return said(text);
    }

    /**
     * Read as raw text so a test can search it for a player's UUID.
     */
    private String claimFile() throws Exception {
        return new String(Files.readAllBytes(data.resolve("claims").resolve(claim.getID() + ".yml")), StandardCharsets.UTF_8);
    }

    @Test
    void enableCopiesTheConfigAndAnswersTheCommands() throws Exception {
        // Byte for byte, so the default config is copied unchanged, comments included.
        assertArrayEquals(Resources.toByteArray(getClass().getResource("/config.yml")), Files.readAllBytes(data.resolve("config.yml")));
        assertTrue(Files.isDirectory(data.resolve("claims")));
        for (String command : Arrays.asList("claimbans", "claimban", "claimunban", "claimbanlist")) {
            run(alice, command);
            // A line starting with "[Alice] " means the command answered Alice; the command name
            // labels the assertion.
            assertTrue(said("[Alice] ") && !said("Unknown command"), command);
        }

        lines.clear();
        // Cleared before this start so only its enable output is checked.
        start(false);
        assertTrue(said("GriefPrevention not found"));
        assertFalse(plugin.isEnabled());
    }

    @Test
    void claimBanWritesTheBanAndRefusesWhatItMust() throws Exception {
        run(alice, "claimban Bob");
        assertTrue(said("[Alice] \u00a77[\u00a7bClaim\u00a7cBans\u00a77] \u00a7aThe user \u00a76Bob \u00a7awas banned from this claim!"));
        assertTrue(claimFile().contains(bob.getUniqueId().toString()));

        // The console can't ban. Bob stands at spawn, outside every claim, and Carol stands in
        // Alice's claim without owning it.
        run(server.getConsoleSender(), "claimban Carol");
        assertTrue(said("Only players can ban"));
        run(bob, "claimban Carol");
        assertTrue(said("There is no existing claim"));
        carol.teleport(at(105, 105), COMMAND);
        run(carol, "claimban Bob");
        assertTrue(said("You don't own this claim"));
        // With Build permission, Carol gets past the owner check and is only refused because Bob
        // is banned.
        claim.setPermission(carol.getUniqueId(), ClaimPermission.Build);
        run(carol, "claimban Bob");
        assertTrue(said("Bob \u00a7cis already banned"));
        run(alice, "claimban");
        assertTrue(said("You need to include a username"));
        // A name that matches no joined player gets the same answer as no name.
        run(alice, "claimban Nobody");
        assertTrue(said("You need to include a username"));
        run(alice, "claimban Alice");
        assertTrue(said("can't ban the owner"));
        run(alice, "claimban Bob");
        assertTrue(said("Bob \u00a7cis already banned"));
        // An op counts as exempt.
        carol.setOp(true);
        run(alice, "claimban Carol");
        assertTrue(said("Carol \u00a7cis exempt"));
        // Taking the ban permission from the owner stops her too, and Carol is never written to
        // the file.
        alice.setPermission("claimbans.ban", false);
        run(alice, "claimban Carol");
        assertTrue(said("don't have permission to ban"));
        assertFalse(claimFile().contains(carol.getUniqueId().toString()));
    }

    @Test
    void claimBanAllSkipsTheOwnerTheExemptAndTheBanned() throws Exception {
        // The message is written into config.yml, and the restart makes the new plugin read it.
        plugin.getMainConfig().set("Messages.banned-all-from-claim", "&cAll out!");
        start(true);
        Player dave = server.join("Dave");
        run(alice, "claimban Bob");
        carol.setOp(true);
        run(alice, "claimban *");
        assertTrue(said("\u00a7cAll out!"));
        String banned = claimFile();
        assertTrue(banned.contains(dave.getUniqueId().toString()));
        // The first and last positions match, so banning everyone did not write Bob's UUID a
        // second time.
        assertEquals(banned.indexOf(bob.getUniqueId().toString()), banned.lastIndexOf(bob.getUniqueId().toString()));
        assertFalse(banned.contains(alice.getUniqueId().toString()) || banned.contains(carol.getUniqueId().toString()));
        // Everyone left is the owner, exempt or already banned.
        run(alice, "claimban *");
        assertTrue(said("You already banned all the online players"));
    }

    @Test
    void claimUnbanOneAndAll() throws Exception {
        run(alice, "claimunban *");
        assertTrue(said("There aren't any players banned"));
        run(alice, "claimban Bob");
        run(alice, "claimunban Carol");
        assertTrue(said("Carol \u00a7cisn't banned"));
        run(alice, "claimunban Bob");
        assertTrue(said("Bob \u00a7awas unbanned"));
        assertFalse(claimFile().contains(bob.getUniqueId().toString()));

        run(alice, "claimban Bob");
        run(alice, "claimban Carol");
        run(alice, "claimunban *");
        assertTrue(said("Unbanned all players online"));
        // Every UUID has hyphens, so no "-" means the ban list is empty.
        assertFalse(claimFile().contains("-"));
        // An admin in someone else's claim gets the same empty-list answer.
        carol.setPermission("claimbans.admin", true);
        carol.teleport(at(105, 105), COMMAND);
        run(carol, "claimunban *");
        assertTrue(said("There aren't any players banned"));
    }

    @Test
    void claimBanListPages() throws Exception {
        claim.setPermission(carol.getUniqueId(), ClaimPermission.Build);
        carol.teleport(at(105, 105), COMMAND);
        run(carol, "claimbanlist");
        assertTrue(said("No players are banned"));
        // Twelve bans fill two pages of ten.
        for (int i = 1; i <= 12; i++) {
            server.join("Player" + i);
            run(alice, "claimban Player" + i);
        }
        // No page, page 1 and a non-number all show the first page.
        for (String page : Arrays.asList("", " 1", " x")) {
            run(alice, "claimbanlist" + page);
            assertTrue(said("Players Banned From This Claim:") && said("1. \u00a7bPlayer1") && said("10. \u00a7bPlayer10"));
            assertTrue(said("/claimbanlist 2") && !said("Player11"));
        }
        run(alice, "claimbanlist 2");
        assertTrue(said("11. \u00a7bPlayer11") && said("12. \u00a7bPlayer12") && !said("Player10") && !said("/claimbanlist 3"));
    }

    @Test
    void setSpawnWritesTheSpotOnce() throws Exception {
        alice.setOp(true);
        // A world name that differs from Alice's makes the first setspawn count as a change.
        plugin.getMainConfig().set("Data.spawn-location.world", "gone");
        // The expected message shows x 110.4 and z 112.6 moved to the block centres 110.5 and
        // 112.5, and yaw 92 turned into 90.
        alice.teleport(new Location(alice.getWorld(), 110.4, 64, 112.6, 92, 0), COMMAND);
        run(alice, "claimbans setspawn");
        assertTrue(said("set the spawn at \u00a76110.5\u00a7a, \u00a7664.0\u00a7a, \u00a76112.5 \u00a7awith a yaw of \u00a7690.0"));
        String config = new String(Files.readAllBytes(data.resolve("config.yml")), StandardCharsets.UTF_8);
        // The spot sits as block YAML under Data.spawn-location, and the file's comments survive
        // the write.
        assertTrue(config.contains("    world: world\n    x: 110.5\n    y: 64.0\n    z: 112.5\n    yaw: 90.0\n") && config.contains("# Where banned players"));
        // A second setspawn from the same spot changes nothing, and the plugin keeps the spawn it
        // already set.
        run(alice, "claimbans setspawn");
        assertTrue(said("already the same spawn"));
        assertEquals(110.5, plugin.getSpawnPoint().getX());
    }

    @Test
    void reloadReadsTheEditedConfigAndRemakesADeletedOne() throws Exception {
        alice.setOp(true);
        Path config = data.resolve("config.yml");
        // The file now holds only this one message, so the answer proves the edited file was read.
        Files.write(config, "Messages:\n  reloaded-config: '&aFresh config read'\n".getBytes(StandardCharsets.UTF_8));
        run(alice, "claimbans reload");
        assertTrue(said("[Alice] \u00a7aFresh config read"));

        // Both a player and the console can bring back a deleted config, and it comes back byte
        // for byte as the default.
        for (CommandSender sender : Arrays.asList(alice, server.getConsoleSender())) {
            Files.delete(config);
            run(sender, "claimbans reload");
            assertTrue(said("Created config.yml!"));
            assertArrayEquals(Resources.toByteArray(getClass().getResource("/config.yml")), Files.readAllBytes(config));
        }
    }

    @Test
    void helpForAdminsAndTheConsoleAndCreditsForPlayers() {
        alice.setOp(true);
        run(alice, "claimbans help");
        // An op gets the admin help, which lists setspawn.
        assertTrue(said("[Alice] \u00a77[\u00a7bClaim\u00a7cBans\u00a77] \u00a7cAdmin Help Commands:") && said("[Alice] \u00a76/claimbans setspawn"));
        // The console, here through the "?" form, gets its own help without setspawn.
        run(server.getConsoleSender(), "claimbans ?");
        assertTrue(said("Console Help Commands:") && said("\u00a76claimbans reload") && !said("setspawn"));
        // A player without permission gets the credits, and nothing is reloaded.
        run(bob, "claimbans reload");
        assertTrue(said("Developed By") && !said("reloaded"));
    }

    @Test
    void tabCompletionOfClaimBans() {
        PluginCommand command = server.getPluginCommand("claimbans");
        alice.setOp(true);
        assertEquals(Arrays.asList("reload", "help", "setspawn"), command.getTabCompleter().onTabComplete(alice, command, "claimbans", new String[] {""}));
        // The typed "S" still matches setspawn, so the prefix match ignores case.
        assertEquals(Arrays.asList("setspawn"), command.getTabCompleter().onTabComplete(alice, command, "claimbans", new String[] {"S"}));
        assertEquals(Arrays.asList("reload", "help"), command.getTabCompleter().onTabComplete(server.getConsoleSender(), command, "claimbans", new String[] {""}));
        // A player with no admin rights gets null, not an empty list.
        assertNull(command.getTabCompleter().onTabComplete(bob, command, "claimbans", new String[] {""}));
    }

    @Test
    void bannedPlayersCannotTeleportIntoTheClaim() throws Exception {
        run(alice, "claimban Bob");
        run(alice, "claimban Carol");
        lines.clear();
        // The teleport is cancelled, so it returns false and Bob stays at x 0.
        assertFalse(bob.teleport(at(115, 115), COMMAND));
        assertTrue(said("[Bob] \u00a77[\u00a7bClaim\u00a7cBans\u00a77] \u00a7cYou are banned from this claim and cannot enter it!"));
        assertEquals(0, bob.getLocation().getX());
        // Outside the claim the ban doesn't apply.
        assertTrue(bob.teleport(at(130, 130), COMMAND));
        assertTrue(alice.teleport(at(115, 115), COMMAND));
        // Carol is banned, but the exempt permission lets her in.
        carol.setPermission("claimbans.exempt", true);
        assertTrue(carol.teleport(at(115, 115), COMMAND));

        /* An admin claim has no owner */
        GriefPrevention.instance.dataStore.createClaim(alice.getWorld(), 300, 300, 320, 320, null);
        // The op bans Bob from the ownerless claim while standing in it, and the ban keeps him out
        // of that claim too.
        alice.setOp(true);
        alice.teleport(at(310, 310), COMMAND);
        run(alice, "claimban Bob");
        assertFalse(bob.teleport(at(315, 315), COMMAND));
    }

    @Test
    void theCheckEverySecondMovesBannedPlayersOutOfThatClaimOnly() throws Exception {
        // Carol owns a second claim; Bob is banned only from Alice's claim yet stands in Carol's.
        GriefPrevention.instance.dataStore.createClaim(alice.getWorld(), 200, 200, 220, 220, carol.getUniqueId());
        Player dave = server.join("Dave");
        dave.teleport(at(110, 110), COMMAND);
        bob.teleport(at(210, 210), COMMAND);
        run(alice, "claimban Bob");
        run(alice, "claimban Dave");
        GriefPrevention.instance.dataStore.createClaim(alice.getWorld(), 300, 300, 320, 320, null);
        Player erin = server.join("Erin");
        erin.teleport(at(310, 310), COMMAND);
        alice.setOp(true);
        alice.teleport(at(305, 305), COMMAND);
        run(alice, "claimban Erin");
        // Twenty ticks let the repeating check run.
        for (int tick = 0; tick < 20; tick++) {
            server.getScheduler().tick();
        }
        // Dave is moved out of Alice's claim to the spawn at 0, 70, 0 with yaw 90 and told why.
        assertEquals("world 0.0, 70.0, 0.0 (yaw 90.0, pitch 0.0)", dave.getLocation().toString());
        assertTrue(said("[Dave] \u00a77[\u00a7bClaim\u00a7cBans\u00a77] \u00a7cYou are banned from this claim"));
        // Bob stays, since he isn't banned from the claim he stands in.
        assertEquals(210, bob.getLocation().getX());
        // Erin is moved out of the admin claim as well.
        assertEquals(0, erin.getLocation().getX());
    }

    @Test
    void deletingAClaimDeletesItsFile() throws Exception {
        run(alice, "claimban Bob");
        File file = data.resolve("claims").resolve(claim.getID() + ".yml").toFile();
        assertTrue(file.exists());
        // Deleting the claim through GriefPrevention also deletes the claim's ban file.
        GriefPrevention.instance.dataStore.deleteClaim(claim);
        assertFalse(file.exists());
    }

    @Test
    void aNewVersionIsAnnouncedOnEnableAndToOpsWhoJoin() throws Exception {
        // A local HTTP server on a free port answers 9.9.9 only to the query resource=83989 and an
        // empty body to any other.
        HttpServer spigot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        spigot.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getQuery().equals("resource=83989") ? "9.9.9" : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        spigot.start();
        String url = System.getProperty("claimbans.update-url");
        // UpdateChecker puts the resource id after this address, so its request reaches the local
        // server.
        System.setProperty("claimbans.update-url", "http://127.0.0.1:" + spigot.getAddress().getPort() + "/?resource=");
        try {
            // The update message is switched on in the config, and the restart makes the new
            // plugin read it.
            plugin.getMainConfig().set("Data.show-version-update-message", true);
            start(true);

            // Waited for, because the version arrives from an async task.
            assertTrue(await("\u00a7e[ClaimBans] \u00a7aThere is a new update available for version \u00a7b9.9.9\u00a7a!"));
            alice.setOp(true);
            // Joining again as an op brings the notice to Alice.
            server.join("Alice");
            assertTrue(await("[Alice] \u00a7e[ClaimBans] \u00a7aThere is a new update available for version \u00a7b9.9.9\u00a7a!"));
        } finally {
            System.setProperty("claimbans.update-url", url);
            spigot.stop(0);
        }
    }

    @Test
    void bStatsLineFollowsItsConfig() throws Exception {
        // bStats was switched off before this start.
        assertFalse(said("bStats is enabled"));
        bStats(true);
        start(true);
        assertTrue(said("bStats is enabled! Thank you for using"));
    }

    @Test
    void coloredCenteredAndJsonMessages() {
        // Cleared by hand, since no command is run.
        lines.clear();
        MessageAPI.send(alice, "&aGreen &bAqua");
        MessageAPI.send(alice, "<center>&aMiddle");
        MessageAPI.send(alice, "&7Open ['json|hover:&eSee the list|command:/claimbanlist']&6the list[/json] now");
        assertTrue(said("[Alice] \u00a7aGreen \u00a7bAqua"));
        // sendCenteredMessage measures "Middle" as 23 pixels plus one gap per letter, 29 in all;
        // 154 minus 29 / 2 leaves 140 pixels, filled with 35 spaces of 4 pixels each, above the 30
        // asked for.
        assertTrue(lines.get(1).matches("\\[Alice] {30,}\u00a7aMiddle"), lines.get(1));
        // The tagged message prints as JSON components: the click runs /claimbanlist, the hover
        // text shows, and the text before, inside and after the tag stays.
        assertTrue(said("\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/claimbanlist\"}") && said("See the list") && said("the list\"") && said(" now\""), lines.get(2));
    }
}
