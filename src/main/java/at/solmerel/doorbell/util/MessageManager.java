/*
 * Turns message keys into chat text. It keeps the parsed messages.yml and looks a key up in it,
 * then substitutes {name} placeholders from a map and turns &-prefixed colour and format codes
 * into section-sign codes. The constructor calls reload, so get always has a parsed file to read;
 * a later reload swaps in a fresh parse of the file on disk.
 */
package at.solmerel.doorbell.util;

import at.solmerel.doorbell.DoorbellPlugin;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

// Reads the player-facing texts from messages.yml in the plugin's data folder.
public class MessageManager {

    private final DoorbellPlugin plugin;
    private YamlConfiguration messages;

    public MessageManager(DoorbellPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /** Re-reads messages.yml from the data folder. */
    public void reload() {
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    /** Returns the message for {@code key} with &-colour codes turned into section-sign codes. */
    public String get(String key) {
        return get(key, Map.of());
    }

    /** Like {@link #get(String)}, with every {name} replaced by its value from {@code vars}. */
    public String get(String key, Map<String, String> vars) {
        // A key the file lacks gives the key itself, so a missing text is visible in game.
        String msg = messages.getString(key, key);
        for (Map.Entry<String, String> var : vars.entrySet()) {
            msg = msg.replace("{" + var.getKey() + "}", var.getValue());
        }
        // This runs after substitution, so an & code inside a placeholder value is converted too;
        // "&bPress" becomes a section sign, "b", "Press".
        return msg.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
