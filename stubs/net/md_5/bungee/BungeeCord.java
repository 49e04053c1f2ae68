/*
 * Stand-in for the BungeeCord proxy, which no registry serves: players, plugins folder, logger and the API's
 * PluginManager; Mockito answers the rest. Not in the plug-in's jar.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;

import org.mockito.Mockito;

public abstract class BungeeCord
extends ProxyServer {
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * A deep-stub mock, so hasPermission answers false, unlike BungeeCord's console sender, which
     * holds every permission.
     */
    private final CommandSender console = BungeeCord.sender(CommandSender.class, "CONSOLE");
    private File pluginsFolder;

    public static BungeeCord getInstance() {
        return (BungeeCord)ProxyServer.getInstance();
    }

    public static BungeeCord start(File pluginsFolder) {
        // Abstract ProxyServer methods answer with Mockito mocks instead of BungeeCord's own
        // implementations, so servers, scheduler and the like do nothing real.
        BungeeCord proxy = Mockito.mock(BungeeCord.class, Mockito.withSettings().useConstructor().defaultAnswer(inv ->
                Modifier.isAbstract(inv.getMethod().getModifiers()) ? Mockito.RETURNS_MOCKS.answer(inv) : inv.callRealMethod()));
        proxy.pluginsFolder = pluginsFolder;
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        return proxy;
    }

    public ProxiedPlayer join(String name, String server, String... permissions) {
        ProxiedPlayer player = BungeeCord.sender(ProxiedPlayer.class, name);
        Mockito.when(player.getUniqueId()).thenReturn(UUID.nameUUIDFromBytes(name.getBytes()));
        Mockito.when(player.isConnected()).thenReturn(true);
        Mockito.when(player.getServer().getInfo().getName()).thenReturn(server);
        // Only the exact strings passed to join count as granted, unlike BungeeCord, which
        // resolves permissions from its config groups.
        Mockito.when(player.hasPermission(Mockito.anyString())).thenAnswer(inv -> Arrays.asList(permissions).contains(inv.getArgument(0)));
        this.players.put(name, player);
        return player;
    }

    private static <T extends CommandSender> T sender(Class<T> type, String name) {
        T sender = Mockito.mock(type, Mockito.RETURNS_DEEP_STUBS);
        Mockito.when(sender.getName()).thenReturn(name);
        Mockito.doAnswer(inv -> {
            BaseComponent message = inv.getArgument(0);
            ClickEvent click = message.getClickEvent();
            System.out.println("[" + name + "] " + message.toPlainText() + (click == null ? "" : " " + click.getValue()));
            return null;
        }).when(sender).sendMessage(Mockito.any(BaseComponent.class));
        return sender;
    }

    public ProxiedPlayer getPlayer(String name) {
        return this.players.get(name);
    }

    public Collection<ProxiedPlayer> getPlayers() {
        return this.players.values();
    }

    public CommandSender getConsole() {
        return this.console;
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public File getPluginsFolder() {
        return this.pluginsFolder;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public static void main(String[] args) throws IOException {
        BungeeCord proxy = BungeeCord.start(new File("plugins"));
        for (String arg : args) {
            String[] parts = arg.split("[@:]", 3);
            proxy.join(parts[0], parts[1], parts.length > 2 ? parts[2].split(",") : new String[0]);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            if (words.length == 2) {
                proxy.pluginManager.dispatchCommand(words[0].equalsIgnoreCase("console") ? proxy.console : proxy.getPlayer(words[0]), words[1]);
            }
        }
    }
}
