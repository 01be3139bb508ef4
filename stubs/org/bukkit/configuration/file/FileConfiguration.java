// Stand-in for the Bukkit API: a YAML config, or a section of it, read by dotted paths.
package org.bukkit.configuration.file;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class FileConfiguration {

    private final Map<?, ?> root;

    public FileConfiguration(Map<?, ?> root) {
        this.root = root == null ? Map.of() : root;
    }

    // Keys are compared as text, as YAML may read "1:" as a number.
    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            Object found = null;
            if (value instanceof Map<?, ?> map)
                for (Map.Entry<?, ?> e : map.entrySet())
                    if (key.equals(String.valueOf(e.getKey())))
                        found = e.getValue();
            value = found;
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> values ? values.stream().map(String::valueOf).toList() : List.of();
    }

    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new FileConfiguration(map) : null;
    }

    /**
     * The deep flag is ignored and only top-level keys come back, whereas Bukkit with true also
     * lists nested keys as dotted paths.
     */
    public Set<String> getKeys(boolean deep) {
        return root.keySet().stream().map(String::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
