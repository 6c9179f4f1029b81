// Stand-in for NeoForge's IConfigScreenFactory (only what Lorvevia calls).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** A mod's extension point for the config screen its entry in the mods list opens. */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
