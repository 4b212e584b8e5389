/* Stand-in for the server's scheduler: the main thread calls tick() 20 times a second. */
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs sync tasks on ticks and async tasks on a thread pool.
 */
public class TickScheduler implements BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Unlike Bukkit, which throws IllegalPluginAccessException, this stub schedules tasks for
        // a disabled plug-in too.
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // The task starts at once and is never added to tasks, so cancelTasks cannot stop it,
        // whereas Bukkit also cancels async tasks that have not yet run.
        async.execute(task);
        return new BukkitTask(plugin, task, currentTick, 0);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.owner == plugin);
    }

    /** Moves on one tick and runs the sync tasks that are due. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : tasks) {
            if (task.nextTick <= currentTick) {
                if (task.period > 0) {
                    task.nextTick += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.task.run();
                } catch (RuntimeException e) {
                    Bukkit.getServer().print("Task of " + task.owner.getDescription().getName() + " threw " + e);
                }
            }
        }
    }
}
