// Stand-in for Minecraft's StringRepresentable (only what Lorvevia calls).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
