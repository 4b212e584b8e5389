/* Stand-in for Bukkit's BukkitScheduler interface, which bStats calls through it; TickScheduler carries it out. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs plug-ins' tasks on server ticks, 20 a second, or on another thread.
 */
public interface BukkitScheduler {

    /** @return the task, run on the next tick */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** @return the task, run after delay ticks and then every period ticks */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    /** @return the task, run at once on another thread */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Stops the plug-in's tasks. */
    void cancelTasks(Plugin plugin);
}
