// Stand-in for the Bukkit API: a world holds the blocks that were set, air elsewhere.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(blocks.getOrDefault(x + " " + y + " " + z, Material.AIR));
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + " " + y + " " + z, type);
    }
}
