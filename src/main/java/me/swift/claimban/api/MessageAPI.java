package me.swift.claimban.api;

import lombok.NonNull;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;

public class MessageAPI {

    /**
     * Sends a message to the player
     *
     * @param player Player to send the message to
     * @param message Message to send
     */
    public static void send(@NonNull Player player, @NonNull String message) {
        /* Ensure the message is not empty (intentionally being sent) */
        if(!message.isEmpty()) {
            /* Color the message */
            message = MessageUtil.color(message);

            /* Check if this centered message */
            boolean isCentered = message.toLowerCase().startsWith("<center>");
            if(isCentered) message = message.substring(8); /* Eliminate the '<center>' prefix */

            /* Send centered or JSON messages accordingly */
            if(isCentered) {
                MessageUtil.sendCenteredMessage(player, message);
                return;
            } else if(message.contains("['json|") || message.contains("[/json]")) {
                /* Send a JSON component */
                BaseComponent[] mainComponent = JsonMessageConverter.DEFAULT.convert(message);
                player.spigot().sendMessage(mainComponent);
                return;
            }

            /* This is neither centered nor JSON, send to player normally */
            player.sendMessage(message);
        }
    }
}
