// Stand-in for the Bukkit API: a task that the server's scheduler runs by ticks until it is cancelled.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long next, period;
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    // Runs once delay ticks have passed (the next tick at the earliest), then every period.
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        next = Bukkit.getScheduler().now + delay;
        this.period = period;
        Bukkit.getScheduler().tasks.add(this);
    }

    // Called by the server each tick; true once cancelled.
    public boolean tick(long now) {
        if (!cancelled && now >= next) {
            run();
            next += period;
        }
        return cancelled;
    }
}
