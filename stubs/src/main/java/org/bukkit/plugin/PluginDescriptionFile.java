/* Stand-in for Bukkit's PluginDescriptionFile: what a plug-in's plugin.yml says. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A plug-in's plugin.yml.
 */
public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    /** Reads a plugin.yml. */
    public PluginDescriptionFile(InputStream pluginYml) {
        this(new Yaml().<Map<String, Object>>load(pluginYml));
    }

    /** The description of a plug-in made without a plugin.yml. */
    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    /** @return the name */
    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    /** @return the version */
    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /** @return the main class */
    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** @return the commands by name */
    public Map<String, Object> getCommands() {
        return section("commands");
    }

    /** @return the permissions by node, each with its default */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private <T> Map<String, T> section(String key) {
        return (Map<String, T>) yaml.getOrDefault(key, Collections.emptyMap());
    }
}
