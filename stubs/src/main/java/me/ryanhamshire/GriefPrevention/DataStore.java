/* Stand-in for GriefPrevention's DataStore: the claims, kept in memory. */
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.events.ClaimDeletedEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Creates, finds and deletes claims.
 */
public class DataStore {

    private final List<Claim> claims = new ArrayList<>();
    private long nextId = 1;

    /** @return the claim whose x/z rectangle, whole blocks, holds the location in its world, or null */
    public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
        return claims.stream().filter(claim -> claim.contains(location)).findFirst().orElse(null);
    }

    /** @return the claims */
    public Collection<Claim> getClaims() {
        return new ArrayList<>(claims);
    }

    /** @return a new claim of that owner over the blocks from corner to corner */
    public Claim createClaim(World world, int x1, int z1, int x2, int z2, UUID ownerID) {
        Claim claim = new Claim(nextId++, world, x1, z1, x2, z2, ownerID);
        claims.add(claim);
        return claim;
    }

    /** Deletes the claim and fires ClaimDeletedEvent. */
    public void deleteClaim(Claim claim) {
        claims.remove(claim);
        Bukkit.getPluginManager().callEvent(new ClaimDeletedEvent(claim));
    }
}
