// Stand-in for the Bukkit API: a player standing at a location in a world.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player extends CommandSender {

    private Location location;

    public Player(String name, Location location, String... permissions) {
        super(name, permissions);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Returns the player itself, not Bukkit's separate Spigot object, so the typed sendMessage
     * sits on Player here.
     */
    public Player spigot() {
        return this;
    }

    public void sendMessage(ChatMessageType type, BaseComponent component) {
        sendMessage("[" + type + "] " + component.toPlainText());
    }

    // Moves only when no listener cancels the teleport.
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        if (Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(this, to, cause)))
            return false;
        location = to;
        return true;
    }
}
