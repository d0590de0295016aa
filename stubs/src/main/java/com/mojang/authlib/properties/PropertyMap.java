// Stand-in for authlib's PropertyMap (com.mojang.authlib.properties), for running the mods without the game.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A profile's properties, several under one name. */
public class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    public boolean put(String key, Property value) { return properties.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
}
