// Stand-in for the Bukkit API: the running server, also its plugin manager and its scheduler.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Bukkit {

    public static Bukkit server;

    public final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    public final Map<String, Command> commands = new HashMap<>();
    public final CommandSender console = new CommandSender("CONSOLE", "*");
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long now;
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public static Bukkit getPluginManager() {
        return server;
    }

    public static Bukkit getScheduler() {
        return server;
    }

    public static Command getPluginCommand(String name) {
        return server.commands.get(name);
    }

    // Reaches each online player holding the permission, and the console.
    public static void broadcast(String message, String permission) {
        server.players.values().stream().filter(p -> p.hasPermission(permission)).forEach(p -> p.sendMessage(message));
        server.console.sendMessage(message);
    }

    public World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public Player join(String name, Location at, String... permissions) {
        Player player = new Player(name, at, permissions);
        players.put(name, player);
        return player;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class))
                handlers.add(Map.entry(m, listener));
        handlers.sort(Comparator.comparing(h -> h.getKey().getAnnotation(EventHandler.class).priority()));
    }

    // Calls the handlers of the event's type in priority order; true when the event ends cancelled.
    public boolean callEvent(PlayerEvent event) {
        for (Map.Entry<Method, Listener> h : handlers) {
            if (h.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    h.getKey().invoke(h.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    // An exception in a handler stops the dispatch and reaches the caller; Bukkit
                    // instead logs it and goes on to the next handler.
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCancelled();
    }

    /**
     * Returns no task id, unlike Bukkit's version, which returns one.
     */
    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        new BukkitRunnable() {
            public void run() {
                task.run();
                cancel();
            }
        }.runTaskTimer(plugin, delay, 0);
    }

    // 20 ticks a second.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            now++;
            for (BukkitRunnable task : new ArrayList<>(tasks))
                if (task.tick(now))
                    tasks.remove(task);
        }
    }
}
