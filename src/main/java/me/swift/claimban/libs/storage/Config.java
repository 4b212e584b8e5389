package me.swift.claimban.libs.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import me.swift.claimban.libs.storage.internal.settings.ConfigSettings;
import me.swift.claimban.libs.storage.internal.settings.DataType;
import me.swift.claimban.libs.storage.internal.settings.ReloadSettings;

import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

/**
 * A YAML file whose values are read and written by dotted keys:
 * "Data.spawn-location.x" is x under spawn-location under Data.
 */
public class Config {

    private final File file;
    private Map<String, Object> values = new LinkedHashMap<>();
    private String readStamp;

    /**
     * Opens &lt;path&gt;/&lt;name&gt;.yml, made with its folders and filled with the defaults when it is missing.
     * The settings name the one behaviour that this storage has: the file is read again when it changed on disk,
     * a write keeps its comments, and the keys keep their order.
     *
     * @param name the file's name without .yml
     * @param path the folder
     * @param defaults what a new file holds, comments and all, or null for an empty file
     * @param reloadSettings when the file is read again
     * @param configSettings what a write keeps
     * @param dataType how the keys are held
     */
    public Config(@NonNull String name, @NonNull String path, @Nullable InputStream defaults, @NonNull ReloadSettings reloadSettings,
                  @NonNull ConfigSettings configSettings, @NonNull DataType dataType) {
        // The file's own name plus .yml; no other extension is accepted or added.
        this.file = new File(path, name + ".yml");
        try {
            if (!file.exists()) {
                // mkdirs gives false when the folders already exist, so its result is ignored; a
                // real failure shows up as an IOException below.
                file.getAbsoluteFile().getParentFile().mkdirs();
                if (defaults == null) {
                    file.createNewFile();
                } else {
                    // The defaults stream is closed here, but only when the file is missing; when
                    // the file exists it is left open and unread.
                    try (InputStream in = defaults) {
                        Files.copy(in, file.toPath());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Every constructor ends with a read, so a file that is not valid YAML fails here rather
        // than at the first get.
        forceReload();
    }

    /**
     * @return the file
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Reads the file now.
     */
    public void forceReload() {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // An empty file loads as null. SnakeYAML builds its mappings as LinkedHashMaps, so the
            // keys keep the file's order.
            Map<String, Object> loaded = new Yaml().load(reader);
            this.values = loaded == null ? new LinkedHashMap<>() : loaded;
            // Taken after the read, so it describes the content now held in values.
            this.readStamp = stamp();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Gets the value at the key in the type of the default: a number is cut to an Integer for an Integer default
     * and widened to a Double for a Double default.
     *
     * @param key the dotted key
     * @param def what a missing value, or one of another type, gives
     * @return the value, or the default
     */
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(@NonNull String key, @NonNull T def) {
        // 10.5 with a default of 0 gives 10, since intValue cuts toward zero; 64 with a default of
        // 0.0 gives 64.0.
        Object value = get(key);
        if (def instanceof Integer && value instanceof Number) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (def instanceof Double && value instanceof Number) {
            return (T) Double.valueOf(((Number) value).doubleValue());
        }
        // Only Integer and Double defaults convert numbers. For any other default the value must
        // already be of its class, so null or a section gives def.
        return def.getClass().isInstance(value) ? (T) value : def;
    }

    /**
     * @param key the dotted key
     * @return a new list of the list's values as text, empty when there is none
     */
    public List<String> getStringList(@NonNull String key) {
        List<String> list = new ArrayList<>();
        Object value = get(key);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                // Each element becomes text, so 2 gives "2" and a null element gives "null". A key
                // holding no list gives an empty list.
                list.add(String.valueOf(element));
            }
        }
        return list;
    }

    /**
     * Stores the value at the key, making the sections on the way, and writes the file at once with its comments.
     *
     * @param key the dotted key
     * @param value the value
     */
    public void set(@NonNull String key, @NonNull Object value) {
        LoaderOptions loaderOptions = new LoaderOptions();
        // Comments survive only when both the loader and the dumper process them.
        loaderOptions.setProcessComments(true);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setProcessComments(true);
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Yaml yaml = new Yaml(dumperOptions);
        try {
            Node root;
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                // compose keeps the node tree with its comments, which load would drop.
                root = new Yaml(loaderOptions).compose(reader);
            }
            // An empty file composes to null, and a root that is not a mapping is replaced. Either
            // way the write starts from an empty mapping.
            if (!(root instanceof MappingNode)) {
                root = yaml.represent(new LinkedHashMap<>());
            }

            /* Walk down the sections, replacing the value node and keeping each key node with its comments */
            MappingNode section = (MappingNode) root;
            String[] parts = key.split("\\.");
            for (int i = 0; i < parts.length; i++) {
                List<NodeTuple> tuples = section.getValue();
                int index = indexOf(tuples, parts[i]);
                Node old = index < 0 ? null : tuples.get(index).getValueNode();
                // The last part takes the value. Each earlier part keeps an existing section, and
                // a missing or non-section value becomes a new empty one: set("a.b", 1) over "a:
                // 5" turns a into a section.
                Node child = i == parts.length - 1 ? yaml.represent(value)
                        : old instanceof MappingNode ? old : yaml.represent(new LinkedHashMap<>());
                // An existing key node is reused, so comments attached to it stay. A new key goes
                // at the end of its section.
                NodeTuple tuple = new NodeTuple(index < 0 ? yaml.represent(parts[i]) : tuples.get(index).getKeyNode(), child);
                if (index < 0) {
                    tuples.add(tuple);
                } else {
                    tuples.set(index, tuple);
                }
                // Every part before the last has a mapping child, so the walk always goes one
                // level down.
                if (child instanceof MappingNode) {
                    section = (MappingNode) child;
                }
            }

            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                yaml.serialize(root, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Reading back keeps values in step even where the stamp would not change, as when "x: 1"
        // becomes "x: 2" within the clock's resolution.
        forceReload();
    }

    private @Nullable Object get(String key) {
        /* Read the file again when it changed on disk */
        if (file.exists() && !stamp().equals(this.readStamp)) {
            forceReload();
        }
        Object value = this.values;
        // A part past a non-section gives null, as "x.deeper" does when x is 10.5. A key that YAML
        // reads as a number, such as 1, is not found by its text.
        for (String part : key.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    private static int indexOf(List<NodeTuple> tuples, String key) {
        for (int i = 0; i < tuples.size(); i++) {
            Node keyNode = tuples.get(i).getKeyNode();
            // Only scalar keys compare, by their text, and the first match wins.
            if (keyNode instanceof ScalarNode && ((ScalarNode) keyNode).getValue().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private String stamp() {
        // Two writes of the same length within the modification time's resolution give the same
        // stamp.
        return file.lastModified() + "/" + file.length();
    }
}
