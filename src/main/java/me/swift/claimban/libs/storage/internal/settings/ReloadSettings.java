package me.swift.claimban.libs.storage.internal.settings;

/**
 * When a Config reads its file again.
 */
public enum ReloadSettings {
    /* Before a read, when the file changed on disk since it was last read */
    INTELLIGENT
}
