/* Stand-in for Bukkit's TabCompleter. */
package org.bukkit.command;

import java.util.List;

/**
 * Completes a command's arguments.
 */
public interface TabCompleter {

    /** @return the completions, or null for the online players' names */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
