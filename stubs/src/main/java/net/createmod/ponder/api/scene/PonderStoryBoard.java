// Stand-in for Ponder's PonderStoryBoard (only what Lorvevia calls).
package net.createmod.ponder.api.scene;

/** Writes one scene: its instructions, given to the builder in the order they play. */
@FunctionalInterface
public interface PonderStoryBoard {
    void program(SceneBuilder scene, SceneBuildingUtil util);
}
