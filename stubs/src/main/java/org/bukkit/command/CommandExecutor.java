/* Stand-in for Bukkit's CommandExecutor. */
package org.bukkit.command;

/**
 * Runs a command.
 */
public interface CommandExecutor {

    /** @return whether the command was used rightly */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
