/*
 * Enables the doorbell plugin. It copies the default config and messages.yml into the data folder
 * when they are absent, then builds the message, doorbell storage, mailbox and effects services.
 * Only after that does it register the command handlers and the three event listeners, each of
 * which gets this plugin and reaches the shared services through its getters. On shutdown,
 * doorbell changes still marked dirty are flushed to storage.
 */
package at.solmerel.doorbell;

import at.solmerel.doorbell.command.DoorbellCommand;
import at.solmerel.doorbell.command.DoorbellTabCompleter;
import at.solmerel.doorbell.listener.DoorbellGUIClickListener;
import at.solmerel.doorbell.listener.DoorbellInteractListener;
import at.solmerel.doorbell.listener.MailboxListener;
import at.solmerel.doorbell.object.Mailbox;
import at.solmerel.doorbell.util.DoorbellStorage;
import at.solmerel.doorbell.util.EffectsConfig;
import at.solmerel.doorbell.util.MessageManager;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class DoorbellPlugin extends JavaPlugin {

    private DoorbellStorage doorbellStorage;
    private Mailbox mailbox;
    private EffectsConfig effectsConfig;
    private MessageManager messages;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Runs after saveDefaultConfig and before MessageManager is constructed, so a freshly
        // copied messages.yml is already on disk when the manager is built.
        saveResourceIfMissing("messages.yml");
        messages = new MessageManager(this);
        doorbellStorage = new DoorbellStorage(this);
        mailbox = new Mailbox(this);
        effectsConfig = new EffectsConfig(this);

        getCommand("doorbell").setExecutor(new DoorbellCommand(this));
        getCommand("doorbell").setTabCompleter(new DoorbellTabCompleter(this));

        getServer().getPluginManager().registerEvents(new DoorbellInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new DoorbellGUIClickListener(this), this);
        getServer().getPluginManager().registerEvents(new MailboxListener(this), this);

        getLogger().info("[Doorbell] Enabled");
    }

    @Override
    public void onDisable() {
        // doorbellStorage stays null if onEnable threw before assigning it, and this check keeps
        // shutdown from throwing a NullPointerException.
        if (doorbellStorage != null) {
            doorbellStorage.flushDirty();
        }
    }

    private void saveResourceIfMissing(String name) {
        // The class loader's getResource() returns null if the packaged resource doesn't exist —
        // saveResource() would throw IllegalArgumentException, which in turn
        // would break onEnable(). It opens no stream, so nothing is left to close.
        if (getClassLoader().getResource(name) == null) return;
        if (!new File(getDataFolder(), name).exists()) {
            saveResource(name, false);
        }
    }

    public boolean getDefaultDoorbellPublic() {
        // Any value other than "public", ignoring case, counts as private, and a missing key
        // defaults to public: "PUBLIC" gives true, while "private" or "open" gives false.
        return "public".equalsIgnoreCase(getConfig().getString("default-mode", "public"));
    }

    /** Returns the default cooldown in milliseconds (config value is in seconds). */
    public long getDefaultDoorbellCooldownMillis() {
        // Negative seconds are clamped to zero: 5 gives 5000, and -3 gives 0.
        long seconds = getConfig().getLong("cooldown", 5);
        return Math.max(0L, seconds * 1000L);
    }

    public DoorbellStorage getDoorbellStorage() {
        return doorbellStorage;
    }

    public Mailbox getMailbox() {
        return mailbox;
    }

    public EffectsConfig getEffectsConfig() {
        return effectsConfig;
    }

    public MessageManager getMessages() {
        return messages;
    }

    /** Reloads config.yml and messages.yml at runtime. */
    public void reloadAll() {
        // Only the config and messages are reloaded; the storage, mailbox and effects objects
        // built in onEnable keep their current instances.
        reloadConfig();
        messages.reload();
    }
}
