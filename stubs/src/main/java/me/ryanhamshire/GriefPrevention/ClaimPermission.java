/* Stand-in for GriefPrevention's ClaimPermission: the level at which a player is trusted. */
package me.ryanhamshire.GriefPrevention;

/**
 * A trust level.
 */
public enum ClaimPermission {
    Build
}
