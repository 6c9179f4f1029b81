/*
 * Two game tests for the Create hooks. One asserts that every value of CreateHooks.Hook reports
 * ready. The other builds the overspeed room rig, waits until it is cold and then makes the
 * overspeed hook look missing. It checks that the overspeed switches off and that the goggles'
 * room data reports Create's own limit. It then drives the rig past that limit until it is no
 * longer intact, and finally marks the hook as present again.
 */
package com.lorvevia.gametest;

import com.lorvevia.CreateHooks;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.overspeed.OverspeedRig;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Game tests for the Create hooks and what happens when the overspeed hook is missing. */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class CreateHookGameTests {

    /**
     * Template shared by both tests. The positions used come from the rig that OverspeedGameTests
     * builds.
     */
    private static final String SMALL = "empty_16x10x16";

    private CreateHookGameTests() {
    }

    /** Every Create hook is in place. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void bothHooksAreReady(GameTestHelper helper) {
        // The message gives the system property each hook is read from, to show why it is not
        // ready.
        for (CreateHooks.Hook hook : CreateHooks.Hook.values()) {
            // If the property is unset, the message shows null after the hook's name.
            helper.assertTrue(CreateHooks.ready(hook), hook + ": " + System.getProperty(hook.property));
        }
        helper.succeed();
    }

    /**
     * With the overspeed hook simulated as missing, the overspeed is off, the goggles
     * report Create's own limit, and a rig driven past it breaks.
     */
    @GameTest(template = SMALL, timeoutTicks = 400, batch = "hook_missing_overspeed")
    public static void withoutTheOverspeedHookCreatesRuleApplies(GameTestHelper helper) {
        // Runs in its own batch because the simulated missing hook acts on the whole server, not
        // just this test.
        OverspeedRig.Layout rig = OverspeedGameTests.roomRig(helper);
        // Each step runs after the one before. A thenWaitUntil step is retried every tick until
        // its assertion passes or the 400-tick timeout ends the test.
        helper.startSequence()
                .thenWaitUntil(() -> OverspeedGameTests.assertCold(helper, rig))
                .thenExecute(() -> {
                    // Done only after the room is cold, so the room already exists when the hook
                    // goes missing.
                    CreateHooks.simulateMissing(CreateHooks.Hook.OVERSPEED, true);
                    // Checked in the same step as the switch, so enabled() has to follow the
                    // simulated flag without waiting a tick.
                    helper.assertTrue(!Overspeed.enabled(), "the overspeed is still on");

                    ServerLevel level = helper.getLevel();
                    // describe builds the room data the goggles show, here for the rig's passage
                    // block and its current state.
                    RoomInfoPayload info = FwNetwork.describe(level, rig.passage(),
                            level.getBlockState(rig.passage()));
                    helper.assertTrue(info.overspeedOff(),
                            "the goggles do not say the overspeed is off");
                    // With the hook off, every room on the goggles must give exactly Create's
                    // limit.
                    helper.assertTrue(info.rooms().stream().allMatch(r -> r.maxRpm() == Overspeed.createLimit()),
                            "the goggles give a limit over Create's");

                    // The failure message puts this motor setting of 160 at 320 rpm.
                    OverspeedRig.setMotorSpeed(level, rig, 160);
                })
                .thenWaitUntil(() -> helper.assertTrue(!OverspeedGameTests.intact(helper, rig),
                        "nothing broke at 320 rpm without the hook"))
                .thenExecute(() -> CreateHooks.simulateMissing(CreateHooks.Hook.OVERSPEED, false))
                .thenSucceed();
    }
}
