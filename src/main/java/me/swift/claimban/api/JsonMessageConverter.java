package me.swift.claimban.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NonNull;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

/**
 * Turns a message with JSON tags into chat components. A tag is written
 * ['json|hover:&lt;text&gt;|command:/&lt;cmd&gt;']&lt;shown text&gt;[/json], its options separated by |:
 * hover (text shown on hover), command (run on click), suggest (put into the chat box on click)
 * and url (opened on click).
 */
public class JsonMessageConverter {

    /** The converter that MessageAPI uses */
    public static final JsonMessageConverter DEFAULT = new JsonMessageConverter();

    private static final Pattern TAG = Pattern.compile("\\['json\\|(.*?)']((?s).*?)\\[/json]");

    /**
     * Converts a coloured message
     *
     * @param message the message with its JSON tags
     * @return the components, the text outside and inside the tags keeping its colours
     */
    public @NonNull BaseComponent[] convert(@NonNull String message) {
        List<BaseComponent> components = new ArrayList<>();
        Matcher matcher = TAG.matcher(message);
        int end = 0;
        while (matcher.find()) {
            Collections.addAll(components, TextComponent.fromLegacyText(message.substring(end, matcher.start())));
            TextComponent tagged = new TextComponent(TextComponent.fromLegacyText(matcher.group(2)));
            for (String option : matcher.group(1).split("\\|")) {
                String[] parts = option.split(":", 2);
                String value = parts.length > 1 ? parts[1] : "";
                switch (parts[0].toLowerCase()) {
                    case "hover":
                        tagged.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(TextComponent.fromLegacyText(value))));
                        break;
                    case "command":
                        tagged.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, value));
                        break;
                    case "suggest":
                        tagged.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value));
                        break;
                    case "url":
                        tagged.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, value));
                        break;
                    default:
                        break;
                }
            }
            components.add(tagged);
            end = matcher.end();
        }
        Collections.addAll(components, TextComponent.fromLegacyText(message.substring(end)));
        return components.toArray(new BaseComponent[0]);
    }
}
