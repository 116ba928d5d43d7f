package at.solmerel.doorbell.util;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.plugin.java.JavaPlugin;

// Reads doorbell effect configuration (particle, sound, titles) from the plugin config.
// All getters fall back to a caller-supplied default to stay robust against malformed config.
public class EffectsConfig {

    private final JavaPlugin plugin;

    public EffectsConfig(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** Returns the configured particle for {@code path}, or {@code def} if the value is missing or unknown. */
    public Particle getParticle(String path, Particle def) {
        try {
            String val = plugin.getConfig().getString("effects." + path + ".particle", def.name());
            // Upper-casing lets lowercase config values such as "flame" match the enum constant.
            // An unknown name throws IllegalArgumentException, which is caught below and returns
            // def.
            return Particle.valueOf(val.toUpperCase());
        } catch (Exception ex) {
            return def;
        }
    }

    /** Returns the configured title for {@code path}, or {@code def} if unset. */
    public String getTitle(String path, String def) {
        // The configured value is returned as-is. def is used only when the key is absent.
        return plugin.getConfig().getString("effects." + path + ".title", def);
    }

    /** Returns the configured subtitle for {@code path}, or {@code def} if unset. */
    public String getSubtitle(String path, String def) {
        return plugin.getConfig().getString("effects." + path + ".subtitle", def);
    }

    /** Returns the configured sound for {@code path}, or {@code def} if missing or unknown. */
    public Sound getSound(String path, Sound def) {
        try {
            String val = plugin.getConfig().getString("effects." + path + ".sound", def.name());
            // As with particles, the value is upper-cased, and an unknown name falls back to def
            // through the catch.
            return Sound.valueOf(val.toUpperCase());
        } catch (Exception ex) {
            return def;
        }
    }
}
