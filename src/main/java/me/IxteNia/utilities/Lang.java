/*
 * Provides the configured chat messages. Each static field reads a Lang key from Main's config
 * once, when the class first loads, and translates its color codes. Main's config must therefore
 * be loaded before first use, and later config changes are not seen.
 */
package me.IxteNia.utilities;

import me.IxteNia.Main;

import net.md_5.bungee.api.ChatColor;

public class Lang {

    /**
     * Turns '&' followed by a valid color or format code into the section-sign form the client
     * renders, e.g. "&c" becomes red.
     */
    public static String Color(String Text) {
        return ChatColor.translateAlternateColorCodes('&', Text);
    }

    static String prefix = Color(Main.getInstance().getConfig().getString("Lang.prefix"));

    public static String prefix() {
        return prefix;
    }

    static String noperm = Color(Main.getInstance().getConfig().getString("Lang.NoPerm"));

    public static String noperm() {
        return noperm;
    }

    static String succRe = Color(Main.getInstance().getConfig().getString("Lang.SuccefullyReport"));

    public static String succRe() {
        return succRe;
    }

    static String list = Color(Main.getInstance().getConfig().getString("Lang.listofcheat"));

    public static String list() {
        return list;
    }

    static String usage = Color(Main.getInstance().getConfig().getString("Lang.usage"));

    public static String usage() {
        return usage;
    }

    static String playersOnly = Color(Main.getInstance().getConfig().getString("Lang.same-player"));

    public static String playersOnly() {
        return playersOnly;
    }
}
