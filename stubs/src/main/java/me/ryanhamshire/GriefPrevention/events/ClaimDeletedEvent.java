/* Stand-in for GriefPrevention's ClaimDeletedEvent. */
package me.ryanhamshire.GriefPrevention.events;

import me.ryanhamshire.GriefPrevention.Claim;

import org.bukkit.event.Event;

/**
 * A claim was deleted.
 */
public class ClaimDeletedEvent extends Event {

    private final Claim claim;

    /** The deletion of that claim. */
    public ClaimDeletedEvent(Claim claim) {
        this.claim = claim;
    }

    /** @return the claim */
    public Claim getClaim() {
        return claim;
    }
}
