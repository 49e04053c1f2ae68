/*
 * Integration tests that start the stub proxy on the built plug-in jar in a temporary plugins
 * folder, join mock players with a server and permissions, dispatch report command lines and
 * compare the captured messages with text from the config the plug-in wrote. The proxy and config
 * are static and shared by every test, so each test joins players under its own names to keep
 * cooldowns and messages apart.
 */
package me.IxteNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

class ReportIT {
    static BungeeCord proxy;
    static Configuration config;

    @BeforeAll
    static void start(@TempDir Path plugins) throws Exception {
        // Needs the packaged jar in target before the tests run.
        Files.copy(Paths.get("target", "Report-1.0.jar"), plugins.resolve("Report.jar"));
        proxy = BungeeCord.start(plugins.toFile());
        // Reads the copy that onEnable wrote into the plug-in's data folder, so expectations
        // follow the live config text.
        config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(plugins.toFile(), "Report/config.yml"));
    }

    static String lang(String key) {
        // Turns '&' colour codes into '§' so the text matches what the plug-in sends.
        return ChatColor.translateAlternateColorCodes('&', config.getString("Lang." + key));
    }

    static String reply(String key) {
        return ReportIT.lang("prefix") + " " + ReportIT.lang(key);
    }

    static List<BaseComponent> sent(CommandSender sender) {
        ArgumentCaptor<BaseComponent> captor = ArgumentCaptor.forClass(BaseComponent.class);
        // atLeast(0) lets the capture succeed even when nothing was sent, which yields an empty
        // list; clearing afterwards means the next call sees only newer messages.
        Mockito.verify(sender, Mockito.atLeast(0)).sendMessage(captor.capture());
        Mockito.clearInvocations(sender);
        return captor.getAllValues();
    }

    static String text(List<BaseComponent> components) {
        // Joins one line per message; an empty list gives "".
        return components.stream().map(component -> component.toPlainText()).collect(Collectors.joining("\n"));
    }

    static String run(CommandSender sender, String line) {
        // Drains earlier messages so the result holds only the reply to this command.
        sent(sender);
        proxy.getPluginManager().dispatchCommand(sender, line);
        return ReportIT.text(sent(sender));
    }

    @Test
    void startWritesConfigAndRegistersReport() {
        assertTrue(new File(proxy.getPluginsFolder(), "Report/config.yml").isFile());
        assertTrue(proxy.getPluginManager().getCommands().stream().anyMatch(command -> command.getKey().equals("report")));
    }

    @Test
    void reportReachesStaffOnly() {
        ProxiedPlayer reporter = proxy.join("Reporter", "lobby", "report.use");
        ProxiedPlayer offender = proxy.join("Offender", "pvp");
        ProxiedPlayer staff = proxy.join("Staff", "hub", "report.staff");
        assertEquals(reply("SuccefullyReport"), run(reporter, "report Offender KillAura near spawn"));
        List<BaseComponent> block = sent(staff);
        // Components 1 to 5 of the staff block carry the details; the cheat typed as "KillAura"
        // appears as "Killaura", and the words after it form the reason.
        assertEquals(" §7 Reported by: §9Reporter\n §7 Offender: §9Offender\n §7 Server: §9pvp\n §7 Cheat: §9Killaura\n §7 Reason: §9near spawn", ReportIT.text(block.subList(1, 6)));
        // Component 8 is the button that sends staff to the offender's server.
        assertEquals("§c§l  [GO TO HIM]", block.get(8).toPlainText());
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/server pvp"), block.get(8).getClickEvent());
        // The reported player receives nothing.
        assertEquals("", ReportIT.text(sent(offender)));
    }

    @Test
    void cooldownTellsSecondsLeft() {
        ProxiedPlayer reporter = proxy.join("Repeater", "lobby", "report.use");
        proxy.join("Cheater", "pvp");
        run(reporter, "report Cheater speed");
        String left = run(reporter, "report Cheater speed");
        // The second report inside the cooldown gets the remaining seconds as a decimal, 60.0 or
        // 59.0 depending on whether a second boundary passed between the two calls.
        assertTrue(left.equals(reply("reportcountdown").replace("{CountDown}", "60.0")) || left.equals(reply("reportcountdown").replace("{CountDown}", "59.0")));
    }

    @Test
    void wrongInputGetsItsMessage() {
        ProxiedPlayer typer = proxy.join("Typer", "lobby", "report.use");
        proxy.join("Suspect", "pvp");
        // Guest holds no permissions, so it gets NoPerm.
        assertEquals(reply("NoPerm"), run(proxy.join("Guest", "lobby"), "report Suspect speed"));
        // With the cheat missing, the usage text comes back.
        assertEquals(reply("usage"), run(typer, "report Suspect"));
        // "fly" is not an accepted cheat, so the list of cheats is sent.
        assertEquals(reply("listofcheat"), run(typer, "report Suspect fly"));
        // The typed name replaces the {PlayerOffline} placeholder.
        assertEquals(reply("isnotonline").replace("{PlayerOffline}", "Ghost"), run(typer, "report Ghost speed"));
        assertEquals(reply("SuccefullyReport"), run(typer, "report Suspect speed"));
    }

    @Test
    void consoleGetsPlayersOnly() {
        // The console gets the same-player text without the prefix.
        assertEquals(ReportIT.lang("same-player"), run(proxy.getConsole(), "report Suspect speed"));
    }
}
