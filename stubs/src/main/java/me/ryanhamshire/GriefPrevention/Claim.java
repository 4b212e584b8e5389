/* Stand-in for GriefPrevention's Claim: an owner, a rectangle of blocks in a world and the players trusted on it. */
package me.ryanhamshire.GriefPrevention;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A claim.
 */
public class Claim {

    /** The owner */
    public UUID ownerID;

    private final Long id;
    private final World world;
    private final int minX, minZ, maxX, maxZ;
    private final Map<UUID, ClaimPermission> trusted = new HashMap<>();

    Claim(long id, World world, int x1, int z1, int x2, int z2, UUID ownerID) {
        this.id = id;
        this.world = world;
        this.minX = Math.min(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxZ = Math.max(z1, z2);
        this.ownerID = ownerID;
    }

    /** @return the id */
    public Long getID() {
        return id;
    }

    /** Trusts the player on the claim at that level. */
    public void setPermission(UUID player, ClaimPermission level) {
        trusted.put(player, level);
    }

    /** @return true for the owner and for a player trusted at that level, at any level when it is null */
    public boolean hasExplicitPermission(UUID player, ClaimPermission level) {
        return player.equals(ownerID) || trusted.containsKey(player) && (level == null || trusted.get(player) == level);
    }

    boolean contains(Location location) {
        double x = Math.floor(location.getX()), z = Math.floor(location.getZ());
        return location.getWorld() == world && x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }
}
