package me.swift.claimban.libs.storage.internal.settings;

/**
 * How a Config holds its keys.
 */
public enum DataType {
    /* The keys keep the order of the file */
    SORTED
}
