/* Stand-in for Bukkit's ConsoleCommandSender: prints what it receives. */
package org.bukkit.command;

import org.bukkit.Bukkit;

/**
 * The server console.
 */
public class ConsoleCommandSender implements CommandSender {

    /**
     * In Bukkit, ConsoleCommandSender is an interface.
     */
    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(message);
    }
}
