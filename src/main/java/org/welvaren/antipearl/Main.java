/*
 * Plugin entry point: on enable it writes the default config if none exists, registers both
 * listeners and binds the antipearl command to Commands.
 */
package org.welvaren.antipearl;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(new InteractEvent(this), this);
        Bukkit.getPluginManager().registerEvents(new TeleportEvent(this), this);
        Bukkit.getPluginCommand("antipearl").setExecutor(new Commands(this));
    }
}
