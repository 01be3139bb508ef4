/*
 * Drives the AntiPearl plug-in end to end. Each test gets a new temporary server folder,
 * Start.load builds a fresh Bukkit.server there and enables the plug-in, and steve and admin join
 * "world". Helpers turn pearl right-clicks and pearl landings into events, and the plugin
 * manager's return tells whether a listener cancelled them. Config changes are written to
 * config.yml on disk and then applied by the reload command, in that order. Results are read from
 * each sender's received list, from where steve ends up, and from logs.yml beside the config.
 */
package org.welvaren.antipearl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Start;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The plug-in as the stand-in server's start loads it; steve plays in "world", admin watches.
class AntiPearlTest {

    /**
     * JUnit makes a new empty folder for each test, so config.yml and logs.yml never carry over
     * from one test to the next.
     */
    @TempDir
    File server;
    Path config;
    Player steve, admin;

    @BeforeEach
    void load() throws Exception {
        // Must run before any join, since it replaces Bukkit.server and players joined earlier
        // would belong to the previous server.
        Start.load(server);
        config = server.toPath().resolve("plugins/AntiPearl/config.yml");
        steve = join("steve", "world");
        // Only admin holds antipearl.admin, and the landing tests expect alerts to reach admin and
        // not steve.
        admin = join("admin", "world", "antipearl.admin");
    }

    Player join(String name, String world, String... permissions) {
        // Everyone stands in block 0, 64, 0, and the .5 puts them at its centre; the logged "From:
        // 0x 64y 0z" relies on this.
        return Bukkit.server.join(name, new Location(Bukkit.server.world(world), 0.5, 64, 0.5), permissions);
    }

    boolean cancelled(Player p, Action action) {
        // True when a listener cancelled the click; the hand always holds an ender pearl.
        return Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, action, new ItemStack(Material.ENDER_PEARL)));
    }

    boolean lands(double x, double z) {
        // True when steve actually moved, which is the reverse of cancelled(). Landings are always
        // at height 64, the layer steve stands on.
        return steve.teleport(new Location(steve.getWorld(), x, 64, z), TeleportCause.ENDER_PEARL);
    }

    void block(int x, int y, int z, Material type) {
        Bukkit.server.world("world").setType(x, y, z, type);
    }

    void edit(String from, String to, CommandSender reloader) throws Exception {
        // This is a plain text replacement, so a search string that is absent leaves the file
        // unchanged. The six spaces in the replacements keep the added list item aligned with the
        // one before it.
        Files.writeString(config, Files.readString(config).replace(from, to));
        // The reloader needs the reload right, as admin and the console have; steve only gets the
        // usage back.
        command(reloader, "reload");
    }

    void command(CommandSender sender, String... args) {
        Bukkit.getPluginCommand("antipearl").execute(sender, "antipearl", args);
    }

    String alert(int check, Material type) {
        return "§7>> steve §8Check " + check + ": §cglitching pearl into " + type;
    }

    @Test
    void enableSavesTheDefaultConfigAndSetsTheCommand() throws Exception {
        // Byte-for-byte equality means any rewriting of the YAML on save would fail here.
        assertArrayEquals(Main.class.getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(config));
        assertNotNull(Bukkit.getPluginCommand("antipearl").getExecutor());
    }

    @Test
    void reloadPutsTheEditedConfigIntoEffect() throws Exception {
        edit("So close!", "Edited.", admin);
        // Right-clicking a block with a pearl in "world" sends the so-close text, so the edited
        // wording shows the reload took effect; the reload confirmation comes first.
        cancelled(admin, Action.RIGHT_CLICK_BLOCK);
        assertEquals(List.of("§aConfig Reloaded", "§cEdited. You cannot pearl onto that block."), admin.received);
    }

    @Test
    void reloadRefusalsGetTheUsage() {
        command(steve, "reload");
        // admin may reload, but "save" is not handled, so both refusals end in the same usage
        // line.
        command(admin, "save");
        assertEquals(List.of("/antipearl reload"), steve.received);
        assertEquals(List.of("/antipearl reload"), admin.received);
    }

    @Test
    void throwsWaitOutTheWorldCooldown() {
        assertFalse(cancelled(steve, Action.RIGHT_CLICK_AIR));
        // Tick 59 is still inside the cooldown for "world". Tick 60, which is 3 s at 20 ticks a
        // second, is the first that lets a throw through.
        Bukkit.server.tick(59);
        assertTrue(cancelled(steve, Action.RIGHT_CLICK_AIR));
        Bukkit.server.tick(1);
        assertFalse(cancelled(steve, Action.RIGHT_CLICK_AIR));
        // This is steve's entire received list, so the refused throw sends no chat message.
        assertEquals(List.of("[ACTION_BAR] §ePearl cooldown: 2s", "[ACTION_BAR] §ePearl cooldown: 1s", "[ACTION_BAR] §aPearl available"), steve.received);
    }

    @Test
    void noCooldownForBypassOrAWorldWithoutAnEntry() {
        Player bypass = join("bypass", "world", "antipearl.bypass");
        Player other = join("other", "other");
        // Each player throws twice in a row, so any cooldown would cancel the second throw.
        for (Player p : List.of(bypass, bypass, other, other))
            assertFalse(cancelled(p, Action.RIGHT_CLICK_AIR));
    }

    @Test
    void soCloseCancelsOutsideTheDisabledWorlds() {
        // The world name differs in case from the config's "world_nether", so the test expects the
        // disabled-world match to ignore case.
        Player nether = join("nether", "WORLD_NETHER");
        assertTrue(cancelled(steve, Action.RIGHT_CLICK_BLOCK));
        assertFalse(cancelled(nether, Action.RIGHT_CLICK_BLOCK));
        assertEquals(List.of("§cSo close! You cannot pearl onto that block."), steve.received);
        assertEquals(List.of(), nether.received);
    }

    @Test
    void soCloseWithTwoDisabledWorlds() throws Exception {
        // Appends "spawn" under world_nether. The console can reload because "*" grants every
        // permission.
        edit("- world_nether", "- world_nether\n      - spawn", Bukkit.server.console);
        for (String world : List.of("world_nether", "spawn"))
            assertFalse(cancelled(join(world, world), Action.RIGHT_CLICK_BLOCK));
        assertTrue(cancelled(steve, Action.RIGHT_CLICK_BLOCK));
        // steve still gets exactly one so-close message, so the new entry did not disable "world".
        assertEquals(1, steve.received.size());
    }

    @Test
    void landingInASolidBlockIsCancelledAlertedAndLogged() throws Exception {
        block(3, 64, 3, Material.STONE);
        // Landing at 3.5, 3.5 floors to block 3, 64, 3, the stone itself, which check 1 is
        // expected to catch.
        assertFalse(lands(3.5, 3.5));
        assertEquals(List.of(alert(1, Material.STONE)), admin.received);
        assertEquals(List.of(), steve.received);
        // The log line keeps the alert's colour code but drops its prefix, and records the throw
        // origin 0, 64, 0.
        assertTrue(Files.readString(config.resolveSibling("logs.yml")).contains("steve Check 1: §cglitching pearl into STONE From: 0x 64y 0z"));
    }

    @Test
    void materialsOnTheDiagonalsAndAtTheLandingHeight() {
        block(1, 64, 1, Material.OAK_FENCE);
        // The fence is diagonal to landing block 0, 64, 0, and this one landing is expected to
        // raise both check 2 and check 4.
        assertFalse(lands(0.5, 0.5));
        block(1, 64, 1, Material.AIR);
        block(1, 64, -1, Material.IRON_BARS);
        // Iron bars at 1, 64, -1 are another diagonal at landing height, yet only check 4 is
        // expected to alert.
        assertFalse(lands(0.5, 0.5));
        assertEquals(List.of(alert(2, Material.OAK_FENCE), alert(4, Material.OAK_FENCE), alert(4, Material.IRON_BARS)), admin.received);
    }

    @Test
    void forcedMaterialsAroundTheLanding() {
        block(5, 63, 5, Material.OAK_TRAPDOOR);
        assertFalse(lands(5.5, 5.5));
        block(-2, 64, -2, Material.OAK_TRAPDOOR);
        // The trapdoor at 5, 63, 5 lay directly under landing block 5, 64, 5. Here -0.5 floors to
        // -1, so the landing block is -1, 64, -1 and the trapdoor at -2, 64, -2 is its diagonal.
        assertFalse(lands(-0.5, -0.5));
        assertEquals(List.of(alert(3, Material.OAK_TRAPDOOR), alert(3, Material.OAK_TRAPDOOR)), admin.received);
    }

    @Test
    void landingsLeftAlone() throws Exception {
        block(5, 64, 5, Material.STONE);
        // The stone at 5, 64, 5 is four blocks from landing block 9, 64, 9, too far for any check.
        assertTrue(lands(9.5, 9.5));
        assertEquals(9, steve.getLocation().getBlockX());
        // A teleport that is not a pearl is expected to pass, even into stone.
        assertTrue(steve.teleport(new Location(steve.getWorld(), 5.5, 64, 5.5), TeleportCause.COMMAND));
        // Adding "world" to the list holding world_the_end exempts it, so the pearl into stone now
        // lands.
        edit("- world_the_end", "- world_the_end\n      - world", Bukkit.server.console);
        assertTrue(lands(5.5, 5.5));
        assertEquals(List.of(), admin.received);
        // No check fired, so logs.yml was never created.
        assertFalse(config.resolveSibling("logs.yml").toFile().exists());
    }
}
