/*
 * Enables the plug-in by copying its bundled config.yml into the data folder when none exists,
 * loading that YAML into a field, and registering the report command; the static instance and
 * getConfig give other classes access to both.
 */
package me.IxteNia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import me.IxteNia.cmd.ReportCommand;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main
extends Plugin {
    private static Main instance;
    private Configuration config;

    public void onEnable() {
        // Set first, so getInstance already returns this plug-in once the command is registered
        // below.
        instance = this;
        File file = new File(this.getDataFolder(), "config.yml");
        try {
            if (!file.exists()) {
                this.getDataFolder().mkdirs();
                try (InputStream in = this.getResourceAsStream("config.yml")) {
                    // Runs only when the file is absent, because Files.copy throws if the target
                    // exists, so an edited config is never overwritten.
                    Files.copy(in, file.toPath());
                }
            }
            this.config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            // onEnable cannot declare checked exceptions, so a read or copy failure aborts
            // enabling before the command is registered.
            throw new UncheckedIOException(e);
        }
        this.getProxy().getPluginManager().registerCommand(this, new ReportCommand());
    }

    public static Main getInstance() {
        return instance;
    }

    public Configuration getConfig() {
        return this.config;
    }
}
