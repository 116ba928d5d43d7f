// Stand-in for the Paper server (stubs/, not the real one): loads plugins from plugin.yml, enables
// and disables them, and calls their @EventHandler methods.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method) {}

    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    /** Loads a plugin jar or classes folder: its plugin.yml name, main class, commands and permission defaults. */
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()) {
            // Resources come from the plugin's own jar alone, as in Paper.
            @Override public URL getResource(String name) { return findResource(name); }
        };
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        if (description.get("commands") instanceof Map<?, ?> commands) {
            for (Object name : commands.keySet()) server.addCommand(new PluginCommand(name.toString(), plugin));
        }
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            // Only default: true grants here, so op is false; Bukkit grants op defaults to
            // operators and treats a missing default as op.
            permissions.forEach((node, p) -> server.setPermissionDefault(node.toString(),
                    p instanceof Map<?, ?> m && Boolean.TRUE.equals(m.get("default"))));
        }
        return addPlugin(plugin, (String) description.get("name"), loader);
    }

    /** Registers a plugin under its name, with plugins/name as its data folder. */
    public Plugin addPlugin(JavaPlugin plugin, String name, URLClassLoader loader) {
        plugin.init(server, name, loader);
        plugins.put(name, plugin);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    public void disablePlugins() {
        // Plugins are disabled in load order, whereas Bukkit goes in reverse.
        for (JavaPlugin plugin : plugins.values()) plugin.setEnabled(false);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Calls every enabled plugin's handler for the event's type; a handler that throws is reported. */
    public void callEvent(Event event) {
        // Handlers run in registration order with no priorities, and cancelled events still reach
        // every handler.
        for (Handler h : List.copyOf(handlers)) {
            if (!h.plugin().isEnabled() || !h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                server.print("[error] " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }
}
