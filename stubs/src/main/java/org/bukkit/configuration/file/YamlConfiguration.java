/* Stand-in for Bukkit's YamlConfiguration, the part that bStats uses: top-level keys of a YAML file, with defaults. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file's values.
 */
public class YamlConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** @return the file's values, none when it is missing or unreadable */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            Map<String, Object> loaded = new Yaml().load(in);
            if (loaded != null) {
                config.values.putAll(loaded);
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return config;
    }

    /** @return whether the file holds the key */
    public boolean isSet(String key) {
        return values.containsKey(key);
    }

    /** Gives the key a default. */
    public void addDefault(String key, Object value) {
        defaults.put(key, value);
    }

    /** @return the value or default, if a boolean, else def */
    public boolean getBoolean(String key, boolean def) {
        Object value = values.getOrDefault(key, defaults.get(key));
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** @return the value or default as text, or null */
    public String getString(String key) {
        Object value = values.getOrDefault(key, defaults.get(key));
        return value == null ? null : value.toString();
    }

    /** @return how the file is saved */
    public YamlConfigurationOptions options() {
        return options;
    }

    /** Writes the header as comments and the values, with the defaults when options say to copy them. */
    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        file.getParentFile().mkdirs();
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            if (options.header != null) {
                writer.write("# " + options.header.replace("\n", "\n# ") + "\n\n");
            }
            new Yaml(dumperOptions).dump(values, writer);
        }
    }
}
