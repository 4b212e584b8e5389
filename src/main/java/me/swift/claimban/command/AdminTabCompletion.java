/*
 * Suggests the first argument of the admin command by matching case-insensitively against a fixed
 * list. Players who are op or hold claimbans.admin get reload, help and setspawn, the console gets
 * only reload and help, and any other case returns null.
 */
package me.swift.claimban.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AdminTabCompletion implements TabCompleter {
    private final List<String> arguments = new ArrayList<>();
    private final List<String> consoleArguments = new ArrayList<>();

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Both lists are filled on the first call and reused afterwards, because the isEmpty
        // checks stop entries from being added again.
        if (this.arguments.isEmpty()) {
            this.arguments.add("reload");
            this.arguments.add("help");
            this.arguments.add("setspawn");
        }

        if (this.consoleArguments.isEmpty()) {
            this.consoleArguments.add("reload");
            this.consoleArguments.add("help");
        }

        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.isOp() || player.hasPermission("claimbans.admin")) {
                List<String> result = new ArrayList<>();
                if (args.length == 1) {
                    for (String argument : this.arguments) {
                        // This is a prefix match that ignores case, so typing "RE" yields reload
                        // and an empty argument yields every entry.
                        if (argument.toLowerCase().startsWith(args[0].toLowerCase())) {
                            result.add(argument);
                        }
                    }
                    return result;
                }
            }
        } else {
            List<String> result = new ArrayList<>();
            if (args.length == 1) {
                for (String argument : this.consoleArguments) {
                    if (argument.toLowerCase().startsWith(args[0].toLowerCase())) {
                        result.add(argument);
                    }
                }
                return result;
            }
        }

        // Reached for players without admin rights and for any argument position past the first;
        // Bukkit treats null as a request for its default completions.
        return null;
    }
}
