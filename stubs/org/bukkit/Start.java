// Stand-in for the Bukkit server's start: loads the plug-in, then plays one happening a line of standard input.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Start {

    @SuppressWarnings("unchecked")
    public static void load(File folder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Start.class.getResourceAsStream("/plugin.yml"));
        Bukkit.server = new Bukkit();
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> Bukkit.server.commands.put(name, new Command(command.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(folder, "plugins/" + description.get("name"));
        // Only onEnable runs here, whereas a real server calls onLoad first. Of each plugin.yml
        // command, only its usage is kept, with no aliases or permission.
        plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        load(new File(args.length > 0 ? args[0] : "."));
        Bukkit server = Bukkit.server;
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            if (line.isEmpty())
                continue;
            String[] w = line.split("\\s+");
            try {
                Player p = server.players.get(w[1]);
                switch (w[0]) {
                    case "join" -> server.join(w[1], at(server.world(w[2]), w, 3), Arrays.copyOfRange(w, 6, w.length));
                    case "block" -> server.world(w[1]).setType(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Material.valueOf(w[5]));
                    case "interact" -> System.out.println("interact cancelled: " + server.callEvent(new PlayerInteractEvent(p, Action.valueOf(w[2]), w.length > 3 ? new ItemStack(Material.valueOf(w[3])) : null)));
                    case "teleport" -> System.out.println("teleport cancelled: " + !p.teleport(at(p.getWorld(), w, 3), TeleportCause.valueOf(w[2])));
                    case "tick" -> server.tick(Integer.parseInt(w[1]));
                    case "command" -> server.commands.get(w[2]).execute(w[1].equals("console") ? server.console : p, w[2], Arrays.copyOfRange(w, 3, w.length));
                    default -> System.out.println("unknown line: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static Location at(World world, String[] w, int i) {
        return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }
}
