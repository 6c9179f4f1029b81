// Stand-in for Catnip's AnimationTickHolder (only what Lorvevia calls).
package net.createmod.catnip.animation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** The clock animations run on: the client level's game time (the stand-in draws no frames between ticks). */
public final class AnimationTickHolder {
    private AnimationTickHolder() {}

    public static float getRenderTime() {
        ClientLevel level = Minecraft.getInstance().level;
        // Whole game ticks only, unlike Catnip, which adds the frame's partial tick.
        return level == null ? 0 : level.getGameTime();
    }
}
