// Stand-in for Minecraft's GameTestAssertException (only what Lorvevia calls).
package net.minecraft.gametest.framework;

/** A failed game-test check; inside a wait it only means "not yet". */
public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
