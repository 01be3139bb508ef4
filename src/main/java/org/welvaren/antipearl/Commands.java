/*
 * Handles the antipearl command: holders of antipearl.admin running it with the single argument
 * reload get a confirmation and the config is reloaded, which the listeners see on their next
 * event.
 */
package org.welvaren.antipearl;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {

    static Main plugin;

    public Commands(Main instance) {
        this.plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!label.equalsIgnoreCase("antipearl"))
            return false;

        // Returning false for any other label, argument count, argument or missing permission lets
        // Bukkit show the command's usage message.
        if (args.length == 1 && sender.hasPermission("antipearl.admin")) {

            switch (args[0]) {

                case "reload":
                    sender.sendMessage("§aConfig Reloaded");
                    plugin.reloadConfig();
                    break;

                default:
                    return false;
            }

            return true;
        }

        return false;
    }
}
