// Stand-in for Minecraft's GameTestSequence (only what Lorvevia calls).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of a test run one after another on the test's ticks. On each tick the sequence runs as many steps as
 * are ready: an action runs once; an idle step waits its ticks out; a wait retries its check every tick while
 * it throws {@link GameTestAssertException}. Anything else thrown fails the test.
 */
public class GameTestSequence {
    private final GameTestHelper helper;
    private final List<Step> steps = new ArrayList<>();
    private int next;
    /** The tick the current step became current on. */
    private long stepStart = -1;

    private interface Step {
        /** True when the step is finished at {@code ticksWaited} ticks after it became current. */
        boolean run(long ticksWaited);
    }

    GameTestSequence(GameTestHelper helper) {
        this.helper = helper;
    }

    public GameTestSequence thenExecute(Runnable action) {
        steps.add(waited -> {
            action.run();
            return true;
        });
        return this;
    }

    public GameTestSequence thenIdle(int ticks) {
        steps.add(waited -> waited >= ticks);
        return this;
    }

    public GameTestSequence thenWaitUntil(Runnable check) {
        steps.add(waited -> helper.passes(check));
        return this;
    }

    /** Passes the test once the steps before have finished. */
    public void thenSucceed() {
        steps.add(waited -> {
            helper.succeed();
            return true;
        });
    }

    void tick(long tick) {
        while (next < steps.size() && !helper.isDone()) {
            if (stepStart < 0) stepStart = tick;
            if (!steps.get(next).run(tick - stepStart)) return;
            next++;
            stepStart = -1;
        }
    }
}
