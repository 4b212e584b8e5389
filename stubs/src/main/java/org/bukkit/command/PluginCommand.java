/* Stand-in for Bukkit's PluginCommand: a command of a plug-in, with its executor and tab completer. */
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command that a plug-in's plugin.yml declares.
 */
public class PluginCommand extends Command {

    private final Plugin plugin;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    /** A command of that plug-in. */
    public PluginCommand(String name, Plugin plugin) {
        super(name);
        this.plugin = plugin;
    }

    /** @return the plug-in */
    public Plugin getPlugin() {
        return plugin;
    }

    /** @return what runs the command */
    public CommandExecutor getExecutor() {
        return executor;
    }

    /** @param executor what runs the command */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** @return what completes the command */
    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    /** @param tabCompleter what completes the command */
    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
