// Stand-in for Create's ValueSettingsBehaviour (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/** A behaviour set through the value-settings board. */
public interface ValueSettingsBehaviour {

    /** A board position: row and value. */
    record ValueSettings(int row, int value) {}

    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);

    void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlHeld);

    ValueSettings getValueSettings();

    default String getClipboardKey() {
        return "Settings";
    }

    /** Feedback when a setting changes; the stand-in makes no sound. */
    default void playFeedbackSound(BlockEntityBehaviour origin) {}
}
