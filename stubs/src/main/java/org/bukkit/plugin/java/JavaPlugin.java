/* Stand-in for Bukkit's JavaPlugin: a plug-in's main class, its data folder, resources and logger. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The main class of a plug-in.
 */
public abstract class JavaPlugin implements Plugin {

    private final Logger logger = Logger.getAnonymousLogger();
    private PluginDescriptionFile description;
    private ClassLoader loader;
    private boolean enabled;

    /** Hands the plug-in what the server read of it; the plug-in manager calls this once. */
    public final void init(PluginDescriptionFile description, ClassLoader loader) {
        this.description = description;
        this.loader = loader;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                Bukkit.getServer().print("[" + getName() + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Called when the plug-in is enabled. */
    public void onEnable() {
    }

    /** Called when the plug-in is disabled. */
    public void onDisable() {
    }

    /** @return plugins/&lt;name&gt; */
    public File getDataFolder() {
        return new File("plugins", getName());
    }

    /** @return a file of the plug-in's jar, or null */
    public InputStream getResource(String name) {
        return loader.getResourceAsStream(name);
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** @return the plug-in's name */
    public String getName() {
        return description.getName();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Enables or disables the plug-in, calling onEnable or onDisable when that changes. */
    public void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }
}
