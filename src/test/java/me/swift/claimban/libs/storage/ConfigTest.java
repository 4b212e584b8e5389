/*
 * Checks, through a Config on a file in a per-test temporary folder, three things: dotted-path
 * reads where the default decides the result's type, that set rewrites the file in place, keeping
 * comments and adding missing sections, and that an edit made on disk shows up on the next read.
 */
package me.swift.claimban.libs.storage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import me.swift.claimban.libs.storage.internal.settings.ConfigSettings;
import me.swift.claimban.libs.storage.internal.settings.DataType;
import me.swift.claimban.libs.storage.internal.settings.ReloadSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The rules of the storage Config that the plugin's settings and claim files rest on.
 */
class ConfigTest {

    /**
     * Each test gets a new empty folder, so every Config starts from its defaults and no file
     * carries over between tests.
     */
    @TempDir
    File folder;

    private Config open(String defaults) {
        return new Config("test", folder.getPath(), new ByteArrayInputStream(defaults.getBytes(StandardCharsets.UTF_8)),
                ReloadSettings.INTELLIGENT, ConfigSettings.PRESERVE_COMMENTS, DataType.SORTED);
    }

    @Test
    void dottedKeysAndTypes() {
        Config config = open("Data:\n  spawn:\n    x: 10.5\n    y: 64\n    world: world\n  list:\n  - a\n  - 2\n");
        // The default's type decides the result: 10.5 asked as an int comes back as 10, and 64
        // asked as a double comes back as 64.0.
        assertEquals(10, (int) config.getOrDefault("Data.spawn.x", 0));
        assertEquals(10.5, config.getOrDefault("Data.spawn.x", 0.0));
        assertEquals(64.0, config.getOrDefault("Data.spawn.y", 0.0));
        assertEquals("world", config.getOrDefault("Data.spawn.world", "none"));
        // A value that cannot become the default's type, or a path running through a scalar, gives
        // back the default.
        assertEquals(7, (int) config.getOrDefault("Data.spawn.world", 7));
        assertEquals(false, config.getOrDefault("Data.spawn.x.deeper", false));
        // List items come back as strings, so 2 becomes "2"; a missing key gives an empty list,
        // not null.
        assertEquals(Arrays.asList("a", "2"), config.getStringList("Data.list"));
        assertEquals(Collections.emptyList(), config.getStringList("Data.missing"));
    }

    @Test
    void setKeepsCommentsAndMakesSections() throws Exception {
        Config config = open("# Top\nData:\n  # The flag\n  flag: false\n# Last\nOther: 1\n");
        config.set("Data.flag", true);
        config.set("Data.spawn.x", 3.5);
        // The new spawn section goes inside Data, ahead of the comment above Other.
        assertEquals("# Top\nData:\n  # The flag\n  flag: true\n  spawn:\n    x: 3.5\n# Last\nOther: 1\n",
                new String(Files.readAllBytes(config.getFile().toPath()), StandardCharsets.UTF_8));
        // A second Config on the same file reads the saved 3.5 as 3, so empty defaults do not
        // replace what is already on disk.
        assertEquals(3, (int) open("").getOrDefault("Data.spawn.x", 0));
    }

    @Test
    void aChangeOnDiskIsReadAgain() throws Exception {
        Config config = open("Data:\n  x: 1\n");
        assertEquals(1, (int) config.getOrDefault("Data.x", 0));
        // With INTELLIGENT reloading, the next get is expected to see this write without any
        // reload call.
        Files.write(config.getFile().toPath(), "Data:\n  x: 22\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(22, (int) config.getOrDefault("Data.x", 0));
    }
}
