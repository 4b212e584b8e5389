/* Stand-in for Bukkit's World: a name and a spawn point. */
package org.bukkit;

/**
 * A world of the server.
 */
public class World {

    private final String name;
    private final double spawnX, spawnY, spawnZ;

    /** A world with its spawn point. */
    public World(String name, double spawnX, double spawnY, double spawnZ) {
        // In Bukkit, World is an interface.
        this.name = name;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.spawnZ = spawnZ;
    }

    /** @return the name */
    public String getName() {
        return name;
    }

    /** @return the spawn point */
    public Location getSpawnLocation() {
        return new Location(this, spawnX, spawnY, spawnZ);
    }
}
