/* Stand-in for the GriefPrevention plug-in: an enabled plug-in of that name with its claims' data store. */
package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The GriefPrevention plug-in.
 */
public class GriefPrevention extends JavaPlugin {

    /** The enabled instance */
    public static GriefPrevention instance;

    /** The claims */
    public DataStore dataStore;

    @Override
    public void onEnable() {
        dataStore = new DataStore();
        instance = this;
    }
}
