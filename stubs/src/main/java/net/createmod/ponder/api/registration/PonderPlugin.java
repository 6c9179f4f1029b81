// Stand-in for Ponder's PonderPlugin (only what Lorvevia calls).
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

/** What a mod hands to Ponder: its shared texts and its scenes, asked for once Ponder registers plugins. */
public interface PonderPlugin {
    String getModId();

    default void registerSharedText(SharedTextRegistrationHelper helper) {
    }

    default void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
    }
}
