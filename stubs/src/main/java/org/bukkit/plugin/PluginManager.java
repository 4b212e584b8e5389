/* Stand-in for Bukkit's PluginManager: loads, enables and disables plug-ins, and passes events to their listeners. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server's plug-ins and their listeners.
 */
public class PluginManager {

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();

    /**
     * Makes the main class of a plug-in and registers its commands and permissions.
     *
     * @return the plug-in, not yet enabled
     */
    public JavaPlugin loadPlugin(ClassLoader loader, PluginDescriptionFile description) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, loader);
        description.getCommands().keySet().forEach(name -> Bukkit.getServer().registerCommand(new PluginCommand(name, plugin)));
        description.getPermissions().forEach((node, permission) -> permissionDefaults.put(node, permission.get("default")));
        plugins.add(plugin);
        return plugin;
    }

    /** @param plugin a loaded plug-in to enable */
    public void enablePlugin(JavaPlugin plugin) {
        Bukkit.getServer().print("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugin.setEnabled(true);
    }

    /** Disables the plug-ins, the last enabled first. */
    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).setEnabled(false);
        }
    }

    /** @return whether a plug-in of that name is enabled */
    public boolean isPluginEnabled(String name) {
        return plugins.stream().anyMatch(plugin -> plugin.getName().equals(name) && plugin.isEnabled());
    }

    /** @return the default that plugin.yml gives the node, or null */
    public Object getPermissionDefault(String node) {
        return permissionDefaults.get(node);
    }

    /** Registers the listener's @EventHandler methods. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
    }

    /** Calls the handlers of the event in priority order, skipping those that ignore it once it is cancelled. */
    public void callEvent(Event event) {
        for (SimpleEntry<Listener, Method> handler : handlers) {
            Method method = handler.getValue();
            boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (method.getParameterTypes()[0].isInstance(event) && !(cancelled && method.getAnnotation(EventHandler.class).ignoreCancelled())) {
                try {
                    method.invoke(handler.getKey(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + " to " + method + ": " + e.getCause());
                }
            }
        }
    }
}
