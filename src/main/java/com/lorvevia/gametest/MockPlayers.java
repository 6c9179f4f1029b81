/*
 * Makes mock players for game tests through GameTestHelper.makeMockPlayer, each in a fixed game
 * mode, so a test picks the mode by the method it calls.
 */
package com.lorvevia.gametest;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** Mock players for the game tests: not added to the level, in the named game mode. */
final class MockPlayers {
    private MockPlayers() {}

    static Player survival(GameTestHelper helper) {
        return helper.makeMockPlayer(GameType.SURVIVAL);
    }

    static Player creative(GameTestHelper helper) {
        return helper.makeMockPlayer(GameType.CREATIVE);
    }
}
