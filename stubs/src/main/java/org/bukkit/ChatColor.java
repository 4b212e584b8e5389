/* Stand-in for Bukkit's ChatColor: the colours that ClaimBans uses, as section-sign codes. */
package org.bukkit;

/**
 * A chat colour.
 */
public enum ChatColor {
    GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** @return the colour code, a section sign and a character */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
