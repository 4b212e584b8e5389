/* Stand-in for Bukkit's BukkitTask: a scheduled task. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A plug-in's task.
 */
public class BukkitTask {

    final Plugin owner;
    final Runnable task;
    final long period;
    long nextTick;

    BukkitTask(Plugin owner, Runnable task, long nextTick, long period) {
        this.owner = owner;
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }
}
