/*
 * Guards ender pearl use on right-click. Right-clicking a block with a pearl is cancelled outside
 * the configured disabled worlds. Throwing a pearl into the air starts a per-world cooldown for
 * players without the bypass permission. During the cooldown, further throws are cancelled and an
 * action-bar countdown is shown. Settings and messages are read from the config on each event.
 */
package org.welvaren.antipearl;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class InteractEvent implements Listener {

    static Main plugin;

    public InteractEvent(Main instance) {
        this.plugin = instance;
    }

    /**
     * Players currently on cooldown; an entry is added when a throw starts the timers and removed
     * by the delayed task.
     */
    private ArrayList<Player> cooldown = new ArrayList<>();

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {

        List<String> disableWorlds = plugin.getConfig().getStringList("antipearl.soclose.disabledworlds");

        String cooldownMessage = plugin.getConfig().getString("messages.cooldown");
        String availableMessage = plugin.getConfig().getString("messages.available");

        Player p = e.getPlayer();

        // Right-clicking a block while holding a pearl cancels the throw, unless the player's world
        // is in the disabled-worlds list.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.hasItem() && e.getItem().getType() == Material.ENDER_PEARL) {
            if (disableWorlds.stream().noneMatch(p.getWorld().getName()::equalsIgnoreCase)) {
                String s = plugin.getConfig().getString("messages.soclose");
                if (!s.equalsIgnoreCase("")) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
                }
                e.setCancelled(true);
            }
        }

        // Players with antipearl.bypass skip the cooldown entirely, but the block check above
        // still applies to them.
        if (e.getAction() == Action.RIGHT_CLICK_AIR && e.hasItem() && e.getItem().getType() == Material.ENDER_PEARL && !p.hasPermission("antipearl.bypass")) {

            if (!cooldown.contains(p)) {

                // Only entries whose world matches the player's world, ignoring case, and whose
                // time is positive start a cooldown; entries without a world are skipped.
                for (String key : plugin.getConfig().getConfigurationSection("cooldown").getKeys(false)) {
                    final int time = plugin.getConfig().getInt("cooldown." + key + ".time");
                    String world = plugin.getConfig().getString("cooldown." + key + ".world");
                    if (world != null) {
                        if (p.getWorld().getName().equalsIgnoreCase(world) && time > 0) {
                            cooldown.add(p);

                            // Runs every 20 ticks starting now. With time 3 it shows 2s, then 1s a
                            // second later, and cancels itself on the third run once count is 1.
                            new BukkitRunnable() {
                                int count = time;

                                public void run() {
                                    if (count == 1) {
                                        cancel();
                                    } else {
                                        count--;
                                        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.translateAlternateColorCodes('&', cooldownMessage + count + "s")));
                                    }
                                }
                            }.runTaskTimer(plugin, 0, 20);

                            // Fires after time * 20 ticks, for example 60 for 3 seconds, and
                            // releases the player so the next throw is allowed.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                                p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.translateAlternateColorCodes('&', availableMessage)));
                                cooldown.remove(p);
                            }, time * 20);
                        }
                    }
                }

            } else
                e.setCancelled(true);
        }

    }

}
