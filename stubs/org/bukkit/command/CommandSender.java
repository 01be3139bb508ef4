// Stand-in for the Bukkit API: a player or the console; what it is sent is printed with its name.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommandSender {

    private final String name;
    private final Set<String> permissions;
    public final List<String> received = new ArrayList<>();

    // The permission "*" holds every permission.
    public CommandSender(String name, String... permissions) {
        this.name = name;
        this.permissions = Set.copyOf(List.of(permissions));
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Bukkit itself gives "*" no such meaning.
        return permissions.contains(permission) || permissions.contains("*");
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(name + " <- " + message);
    }
}
