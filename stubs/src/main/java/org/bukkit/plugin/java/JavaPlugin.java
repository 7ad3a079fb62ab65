// Stand-in for the Bukkit server API, written from the plugin's calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;

/** A plugin's main class; the server makes it from plugin.yml, calls init, then onEnable. */
public abstract class JavaPlugin {

    private Server server;
    private String name;
    private final Logger logger = Logger.getAnonymousLogger();
    private final List<PluginCommand> commands = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void init(Server server, Map<String, Object> description) {
        this.server = server;
        name = (String) description.get("name");
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, properties) ->
                commands.add(new PluginCommand(command, (List<String>) properties.getOrDefault("aliases", List.of()))));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    /** plugins/<name> under the server's working folder. */
    public File getDataFolder() {
        return new File("plugins", name);
    }

    /** The plugin.yml command with this name or alias, or null. */
    public PluginCommand getCommand(String name) {
        for (PluginCommand command : commands) {
            if (command.getName().equalsIgnoreCase(name) || command.getAliases().contains(name.toLowerCase())) {
                return command;
            }
        }
        return null;
    }

    /** Writes config.yml (as it stands on disk, or empty) into the data folder. */
    public void saveConfig() {
        File file = new File(getDataFolder(), "config.yml");
        try {
            YamlConfiguration.loadConfiguration(file).save(file);
        } catch (IOException e) {
            logger.severe("Could not save " + file + ": " + e);
        }
    }
}
