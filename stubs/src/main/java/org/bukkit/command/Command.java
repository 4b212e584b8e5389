/* Stand-in for Bukkit's Command: a named command. */
package org.bukkit.command;

/**
 * A command.
 */
public class Command {

    private final String name;

    /** A command of that name. */
    public Command(String name) {
        this.name = name;
    }

    /** @return the name */
    public String getName() {
        return name;
    }
}
