/*
 * Vets ender pearl teleports outside worlds listed under antipearl.checks.disabledworlds. Four
 * block checks run around the destination. Each match cancels the teleport, broadcasts a notice to
 * holders of antipearl.admin, and appends a timestamped line with origin and destination to
 * logs.yml via logToFile. The checks do not stop at the first hit, so one teleport can produce
 * several notices and log lines. A cancelled teleport is never un-cancelled here.
 */
package org.welvaren.antipearl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class TeleportEvent implements Listener {

    static Main plugin;

    public TeleportEvent(Main instance) {
        this.plugin = instance;
    }

    /**
     * HIGHEST priority makes this run after handlers of lower priority, so its cancellation is
     * applied after theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent e) {

        Player p = e.getPlayer();
        // Entries must be exact Material constant names, since Material.valueOf throws
        // IllegalArgumentException for anything else; an empty list turns off the checks using it.
        List<String> materials = plugin.getConfig().getStringList("materials");
        List<String> materialsForced = plugin.getConfig().getStringList("materialsForced");
        List<String> disableWorlds = plugin.getConfig().getStringList("antipearl.checks.disabledworlds");
        // The player's current block position is the teleport origin, recorded with the
        // destination in coords, for example 10x 64y -5z - world To: 20x 70y 3z.
        int xp = p.getLocation().getBlockX();
        int yp = p.getLocation().getBlockY();
        int zp = p.getLocation().getBlockZ();
        int xe = e.getTo().getBlockX();
        int ye = e.getTo().getBlockY();
        int ze = e.getTo().getBlockZ();

        String log = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.notify"));

        String coords = xp + "x " + yp + "y " + zp + "z - " + p.getWorld().getName() + " To: " + xe + "x " + ye + "y " + ze + "z";

        if (e.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) {
            if (disableWorlds.stream().noneMatch(p.getWorld().getName()::equalsIgnoreCase)) {

                // Besides the destination block, three offsets are probed: one block up, and the
                // two diagonal neighbours at +1,+1 and -1,-1 on x and z at the same height.
                Location normalDestiny = e.getTo();
                Location destinyTwo = new Location(normalDestiny.getWorld(), normalDestiny.getBlockX(), normalDestiny.getBlockY() + 1, normalDestiny.getBlockZ());//destiny + 1y
                Location destinyThree = new Location(normalDestiny.getWorld(), normalDestiny.getBlockX() + 1, normalDestiny.getBlockY(), normalDestiny.getBlockZ() + 1);//destiny + 1x + 1z
                Location destinyFour = new Location(normalDestiny.getWorld(), normalDestiny.getBlockX() - 1, normalDestiny.getBlockY(), normalDestiny.getBlockZ() - 1);//destiny - 1x - 1z
                Block blockDestiny = normalDestiny.getBlock();
                Block blockDestinyTwo = destinyTwo.getBlock();
                Block blockDestinyThree = destinyThree.getBlock();
                Block blockDestinyFour = destinyFour.getBlock();

                int radius = 1;
                int pX = normalDestiny.getBlockX();
                int pY = normalDestiny.getBlockY();
                int pZ = normalDestiny.getBlockZ();

                //check1
                if (!blockDestiny.getType().isAir() && blockDestiny.getType().isSolid()) {
                    Bukkit.broadcast("§7>> " + p.getName() + " §8Check 1: " + log + blockDestiny.getType(), "antipearl.admin");
                    e.setCancelled(true);
                    logToFile(LocalDateTime.now() + " - " + p.getName() + " Check 1: " + log + blockDestiny.getType() + " From: " + coords);
                }
                if (!blockDestinyTwo.getType().isAir() && blockDestinyTwo.getType().isSolid()) {
                    Bukkit.broadcast("§7>> " + p.getName() + " §8Check 1: " + log + blockDestinyTwo.getType(), "antipearl.admin");
                    e.setCancelled(true);
                    logToFile(LocalDateTime.now() + " - " + p.getName() + " Check 1: " + log + blockDestinyTwo.getType() + " From: " + coords);
                }

                //check2
                for (String material : materials) {
                    if (blockDestiny.getType() == Material.valueOf(material)) {
                        Bukkit.broadcast("§7>> " + p.getName() + " §8Check 2: " + log + material, "antipearl.admin");
                        e.setCancelled(true);
                        logToFile(LocalDateTime.now() + " - " + p.getName() + " Check 2: " + log + material + " From: " + coords);
                    }
                    if (blockDestinyThree.getType() == Material.valueOf(material)) {
                        Bukkit.broadcast("§7>> " + p.getName() + " §8Check 2: " + log + material, "antipearl.admin");
                        e.setCancelled(true);
                        logToFile(LocalDateTime.now() + " - " + p.getName() + " Check 2: " + log + material + " From: " + coords);
                    }
                    if (blockDestinyFour.getType() == Material.valueOf(material)) {
                        Bukkit.broadcast("§7>> " + p.getName() + " §8Check 2: " + log + material, "antipearl.admin");
                        e.setCancelled(true);
                        logToFile(LocalDateTime.now() + " - " + p.getName() + " Check 2: " + log + material + " From: " + coords);
                    }
                }

                //check3
                for (int x = -radius; x <= radius; x++) {
                    for (int y = -radius; y <= radius; y++) {
                        for (int z = -radius; z <= radius; z++) {
                            Block b = p.getWorld().getBlockAt(pX + x, pY + y, pZ + z);
                            for (String forcedMaterial : materialsForced) {
                                if (b.getType() == Material.valueOf(forcedMaterial)) {
                                    Bukkit.broadcast("§7>> " + p.getName() + " §8Check 3: " + log + forcedMaterial, "antipearl.admin");
                                    e.setCancelled(true);
                                    logToFile(LocalDateTime.now() + " - " + p.getName() + " Check 3 : " + log + forcedMaterial + " From: " + coords);
                                    // The break leaves only the material loop, so each matching
                                    // block is reported once while the cube scan continues.
                                    break;
                                }
                            }
                        }
                    }
                }

                //check4
                int radiusT = 1;
                for (int x = -radiusT; x <= radiusT; x++) {
                    for (int z = -radiusT; z <= radiusT; z++) {
                        Block b = p.getWorld().getBlockAt(pX + x, pY, pZ + z);
                        for (String material : materials) {
                            if (b.getType() == Material.valueOf(material)) {
                                Bukkit.broadcast("§7>> " + p.getName() + " §8Check 4: " + log + b.getType(), "antipearl.admin");
                                e.setCancelled(true);
                                logToFile(LocalDateTime.now() + " - " + p.getName() + " Check 4: " + log + b.getType() + " From: " + coords);
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Appends message as one line to logs.yml in the plugin data folder, creating the file first
     * if needed; an IOException is printed and caught, so a logging failure does not interrupt the
     * checks.
     */
    public void logToFile(String message) {
        try {
            File saveTo = new File(plugin.getDataFolder(), "logs.yml");
            if (!saveTo.exists()) {
                saveTo.createNewFile();
            }
            FileWriter fw = new FileWriter(saveTo, true);
            PrintWriter pw = new PrintWriter(fw);
            pw.println(message);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
