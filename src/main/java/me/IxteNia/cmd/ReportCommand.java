/*
 * Handles the proxy-wide /report command, which takes a target player name, a cheat keyword and
 * optional reason words. Checks run in this order: the sender must be a player, hold report.use,
 * give two or more arguments, name an online target, be off cooldown, and use a known keyword.
 * Each failed check answers the sender and stops. An accepted report stamps the reporter's time,
 * confirms to the reporter, and sends a formatted block with a clickable join button to every
 * online player holding report.staff.
 */
package me.IxteNia.cmd;

import java.util.HashMap;
import java.util.UUID;

import me.IxteNia.Main;
import me.IxteNia.utilities.Lang;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReportCommand
extends Command {
    public ReportCommand() {
        super("report");
    }

    /**
     * Captured at construction and used to read the countdown and offline message templates
     * straight from config on every use.
     */
    private Main inst = Main.getInstance();
    /**
     * Milliseconds that must pass between two accepted reports from the same reporter.
     */
    int cooldown = 60000;
    /**
     * Last accepted report time per reporter UUID, in epoch milliseconds, held only in memory by
     * this command instance.
     */
    private HashMap<UUID, Long> time = new HashMap<>();

    public void execute(CommandSender cs, String[] args) {
        if (cs instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer)cs;
            if (!p.hasPermission("report.use")) {
                p.sendMessage(new TextComponent(Lang.prefix() + " " + Lang.noperm()));
                return;
            }
            if (args.length >= 2) {
                ProxiedPlayer t;
                // getPlayer looks the name up among players connected to the proxy and gives null
                // for anyone not online, so both cases get the offline message.
                if ((t = BungeeCord.getInstance().getPlayer(args[0])) != null && t.isConnected()) {
                    if (this.canReport(p.getUniqueId())) {
                        // Keywords match case-insensitively and map to a fixed label, e.g.
                        // "KILLAURA" becomes "Killaura".
                        String type = null;
                        if (args[1].equalsIgnoreCase("scaffold")) {
                            type = "Scaffold";
                        } else if (args[1].equalsIgnoreCase("speed")) {
                            type = "Speed";
                        } else if (args[1].equalsIgnoreCase("killaura")) {
                            type = "Killaura";
                        } else if (args[1].equalsIgnoreCase("aimbot")) {
                            type = "Aimbot";
                        } else if (args[1].equalsIgnoreCase("autoclicker")) {
                            type = "AutoClicker";
                        } else if (args[1].equalsIgnoreCase("criticals")) {
                            type = "Criticals";
                        } else if (args[1].equalsIgnoreCase("antiknockback")) {
                            type = "AntiKnockback";
                        } else if (args[1].equalsIgnoreCase("noslowdown")) {
                            type = "NoSlowDown";
                        } else if (args[1].equalsIgnoreCase("regen")) {
                            type = "Regen";
                        } else if (args[1].equalsIgnoreCase("blink")) {
                            type = "Blink";
                        } else if (args[1].equalsIgnoreCase("autowalk")) {
                            type = "AutoWalk";
                        } else if (args[1].equalsIgnoreCase("automine")) {
                            type = "AutoMine";
                        }
                        if (!(type == null || type.isEmpty())) {
                            // Only accepted reports are stamped. An unknown keyword leaves type
                            // null, falls through to the cheat-list message and does not start the
                            // cooldown.
                            this.time.put(p.getUniqueId(), System.currentTimeMillis());
                            String msg = "";
                            // Joins every argument after the keyword, each followed by a space;
                            // "/report Bob speed too fast" builds "too fast " and the next step
                            // trims it to "too fast".
                            for (int i = 2; i < args.length; ++i) {
                                msg = msg + args[i] + " ";
                            }
                            if (!(msg == null || msg.isEmpty())) {
                                msg = msg.substring(0, msg.length() - 1);
                            }
                            // Read once from the target's current backend server and reused for
                            // the Server line, the hover text and the click command.
                            String server = t.getServer().getInfo().getName();
                            p.sendMessage(new TextComponent(Lang.prefix() + " " + Lang.succRe()));
                            for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
                                if (!pl.hasPermission("report.staff")) continue;
                                pl.sendMessage(new TextComponent("\u00a78\u00a7l\u00a7m-------------------------------"));
                                pl.sendMessage(new TextComponent(" \u00a77 Reported by: \u00a79" + p.getName()));
                                pl.sendMessage(new TextComponent(" \u00a77 Offender: \u00a79" + t.getName()));
                                pl.sendMessage(new TextComponent(" \u00a77 Server: \u00a79" + server));
                                pl.sendMessage(new TextComponent(" \u00a77 Cheat: \u00a79" + type));
                                if (!msg.isEmpty()) {
                                    pl.sendMessage(new TextComponent(" \u00a77 Reason: \u00a79" + msg));
                                }
                                pl.sendMessage(new TextComponent(""));
                                TextComponent go = new TextComponent("\u00a7c\u00a7l  [GO TO HIM]");
                                go.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("\u00a77Click to connect to \u00a77" + server + "\u00a77.").create()));
                                // Clicking makes the staff member's client run /server with that
                                // name, moving them to the offender's server.
                                go.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/server " + server));
                                pl.sendMessage(new TextComponent(""));
                                pl.sendMessage(go);
                                pl.sendMessage(new TextComponent("\u00a78\u00a7l\u00a7m-------------------------------"));
                            }
                            return;
                        }
                        p.sendMessage(new TextComponent(Lang.prefix() + " " + Lang.list()));
                    } else {
                        // Remaining milliseconds are integer-divided by 1000 before scaling, so
                        // only whole seconds remain: 45,678 ms left gives 45, then 4500, shown as
                        // "45.0" after the division by 100.0.
                        double timeleft = Math.round((this.time.get(p.getUniqueId()) + this.cooldown - System.currentTimeMillis()) / 1000 * 100);
                        p.sendMessage(new TextComponent(Lang.prefix() + " " + Lang.Color(this.inst.getConfig().getString("Lang.reportcountdown").replace("{CountDown}", String.valueOf(timeleft / 100.0)))));
                    }
                } else {
                    p.sendMessage(new TextComponent(Lang.prefix() + " " + Lang.Color(this.inst.getConfig().getString("Lang.isnotonline").replace("{PlayerOffline}", args[0]))));
                }
            } else {
                p.sendMessage(new TextComponent(Lang.prefix() + " " + Lang.usage()));
            }
        } else {
            cs.sendMessage(new TextComponent(Lang.playersOnly()));
        }
    }

    /**
     * A report is allowed when the UUID has no stamp or when stamp plus cooldown is reached; a
     * stamp of 1,000,000 with the 60000 cooldown reopens reports at 1,060,000 ms.
     */
    private boolean canReport(UUID uuid) {
        if (this.time.containsKey(uuid)) {
            long current = System.currentTimeMillis();
            if (this.time.get(uuid) + this.cooldown <= current) {
                return true;
            }
            return false;
        }
        return true;
    }
}
