// Stand-in for Catnip's SpriteShifter (only what Lorvevia calls).
package net.createmod.catnip.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** One shift entry per pair of sprites. */
public final class SpriteShifter {
    private SpriteShifter() {}

    private static final Map<String, SpriteShiftEntry> ENTRIES = new ConcurrentHashMap<>();

    public static SpriteShiftEntry get(ResourceLocation original, ResourceLocation target) {
        return ENTRIES.computeIfAbsent(original + "->" + target, k -> new SpriteShiftEntry(original, target));
    }
}
