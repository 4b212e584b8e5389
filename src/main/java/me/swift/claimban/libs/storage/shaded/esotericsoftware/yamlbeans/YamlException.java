package me.swift.claimban.libs.storage.shaded.esotericsoftware.yamlbeans;

import java.io.IOException;

/**
 * A value that cannot be read from or written as YAML.
 */
public class YamlException extends IOException {

    /**
     * @param message what went wrong
     */
    public YamlException(String message) {
        super(message);
    }
}
