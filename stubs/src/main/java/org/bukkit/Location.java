/* Stand-in for Bukkit's Location: a point and a facing in a world. */
package org.bukkit;

/**
 * A position in a world.
 */
public class Location {

    private final World world;
    private final double x, y, z;
    private final float yaw, pitch;

    /** A point facing yaw 0, pitch 0. */
    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    /** A point with a facing. */
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** @return the world */
    public World getWorld() {
        return world;
    }

    /** @return x */
    public double getX() {
        return x;
    }

    /** @return y */
    public double getY() {
        return y;
    }

    /** @return z */
    public double getZ() {
        return z;
    }

    /** @return the yaw */
    public float getYaw() {
        return yaw;
    }

    /** @return world, coordinates and facing, for the console */
    @Override
    public String toString() {
        return world.getName() + " " + x + ", " + y + ", " + z + " (yaw " + yaw + ", pitch " + pitch + ")";
    }
}
