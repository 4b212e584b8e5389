/* Stand-in for Bukkit's Sound: the sounds that ClaimBans plays. */
package org.bukkit;

/**
 * A sound that a player can hear.
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_BASS, BLOCK_NOTE_BLOCK_PLING
}
