// Stand-in for the Bukkit API: the materials the plug-in and its default config name.
package org.bukkit;

public enum Material {
    AIR(false), ENDER_PEARL(false), STONE(true), OAK_FENCE(true), IRON_BARS(true), OAK_TRAPDOOR(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return solid;
    }
}
