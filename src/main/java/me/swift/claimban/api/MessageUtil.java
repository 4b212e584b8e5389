package me.swift.claimban.api;

import lombok.NonNull;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * Colours messages and centres them in the chat.
 */
public class MessageUtil {

    /* Half the width of the default chat box, in pixels */
    private static final int CENTER_PX = 154;

    /* Characters by their width in the default font, in pixels; the others are 5 wide */
    private static final String[] WIDTHS = {"", "!',.:;i|", "`l", " I[]t", "\"()*<>fk{}", "", "@~"};

    /**
     * Turns &amp;-codes into colour codes
     *
     * @param message the text with &amp;-codes
     * @return the coloured text
     */
    public static @NonNull String color(@NonNull String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Colours the message and sends it padded on the left so that it stands centred in the chat
     *
     * @param player the player to send it to
     * @param message the text with &amp;-codes
     */
    public static void sendCenteredMessage(@NonNull Player player, @NonNull String message) {
        message = color(message);

        /* Measure the text as the font draws it: one pixel between characters, one more for bold */
        int width = 0;
        boolean bold = false;
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if (c == ChatColor.COLOR_CHAR && i + 1 < message.length()) {
                char code = Character.toLowerCase(message.charAt(++i));
                bold = code == 'l' || (bold && "kmno".indexOf(code) >= 0);
                continue;
            }
            width += charWidth(c) + (bold ? 2 : 1);
        }

        /* Pad with spaces, 4 pixels each, up to the middle */
        StringBuilder padded = new StringBuilder();
        for (int padding = CENTER_PX - width / 2; padding > 0; padding -= 4) {
            padded.append(' ');
        }
        player.sendMessage(padded + message);
    }

    private static int charWidth(char c) {
        for (int width = 0; width < WIDTHS.length; width++) {
            if (WIDTHS[width].indexOf(c) >= 0) {
                return width;
            }
        }
        return 5;
    }
}
