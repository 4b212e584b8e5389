/* Stand-in for Bukkit's YamlConfigurationOptions. */
package org.bukkit.configuration.file;

/**
 * How a YamlConfiguration is saved.
 */
public class YamlConfigurationOptions {

    String header;
    boolean copyDefaults;

    /** @return these options, with the header written above the values */
    public YamlConfigurationOptions header(String text) {
        header = text;
        return this;
    }

    /** @return these options, saying whether the defaults are saved too */
    public YamlConfigurationOptions copyDefaults(boolean copy) {
        copyDefaults = copy;
        return this;
    }
}
