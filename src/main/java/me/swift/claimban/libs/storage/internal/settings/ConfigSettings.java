package me.swift.claimban.libs.storage.internal.settings;

/**
 * What a Config keeps of its file when it writes it.
 */
public enum ConfigSettings {
    /* The comment lines stay where they stand */
    PRESERVE_COMMENTS
}
