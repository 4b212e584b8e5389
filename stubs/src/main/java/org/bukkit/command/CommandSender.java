/* Stand-in for Bukkit's CommandSender: who runs a command. */
package org.bukkit.command;

/**
 * A player or the console.
 */
public interface CommandSender {

    /** @param message text for the sender */
    void sendMessage(String message);
}
