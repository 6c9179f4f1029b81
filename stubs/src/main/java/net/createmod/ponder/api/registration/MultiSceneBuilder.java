// Stand-in for Ponder's MultiSceneBuilder (only what Lorvevia calls).
package net.createmod.ponder.api.registration;

import net.createmod.ponder.api.scene.PonderStoryBoard;

/** Adds storyboards, in order, to every component named by forComponents. */
public interface MultiSceneBuilder {
    /** A storyboard with the schematic it starts from (a path under assets/&lt;modid&gt;/ponder/, without ".nbt"). */
    MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard);
}
