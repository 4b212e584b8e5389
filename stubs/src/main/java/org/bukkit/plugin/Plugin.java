/* Stand-in for Bukkit's Plugin interface, the part that bStats calls through it. */
package org.bukkit.plugin;

import java.util.logging.Logger;

/**
 * A plug-in of the server.
 */
public interface Plugin {

    /** @return the plug-in's logger */
    Logger getLogger();

    /** @return what plugin.yml says */
    PluginDescriptionFile getDescription();

    /** @return whether the plug-in is enabled */
    boolean isEnabled();
}
