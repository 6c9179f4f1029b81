// Stand-in for Ponder's SceneBuilder (only what Lorvevia calls).
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;

import net.createmod.ponder.foundation.PonderScene;

/** Writes a scene: every call adds an instruction to the scene, played in order when the scene runs. */
public interface SceneBuilder {
    /** The scene being written. */
    PonderScene getScene();

    /** Names the scene: its id (for the text keys) and its English title. */
    void title(String sceneId, String title);

    void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

    void scaleSceneView(float factor);

    void setSceneOffsetY(float yOffset);

    void showBasePlate();

    /** Lets the given number of ticks pass. */
    void idle(int ticks);

    void rotateCameraY(float degrees);

    void markAsFinished();

    /** An instruction of the caller's own, run on the scene when playback reaches it. */
    void addInstruction(Consumer<PonderScene> instruction);
}
