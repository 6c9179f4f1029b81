// Stand-in for Ponder's PonderSceneRegistrationHelper (only what Lorvevia calls).
package net.createmod.ponder.api.registration;

/** Takes a plugin's scenes: the components (item ids) a group of storyboards is listed under. */
public interface PonderSceneRegistrationHelper<T> {
    @SuppressWarnings("unchecked")
    MultiSceneBuilder forComponents(T... components);
}
