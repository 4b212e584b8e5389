/* Stand-in for Bukkit's Event: what the plug-in manager hands to listeners. */
package org.bukkit.event;

/**
 * Something that happened on the server.
 */
public abstract class Event {
}
