// Stand-in for Minecraft's DataFixTypes (only what Lorvevia calls).
package net.minecraft.util.datafix;

/** Which data fixer upgrades a saved tag; Lorvevia passes none, so no kinds are listed. */
public enum DataFixTypes {
}
