// Stand-in for FML's ModConfig (only what Lorvevia calls).
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** One registered config: its type, its spec and the mod it belongs to. */
public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

}
