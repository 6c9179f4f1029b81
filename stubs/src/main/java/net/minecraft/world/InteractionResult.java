// Stand-in for Minecraft's InteractionResult (only what Lorvevia calls).
package net.minecraft.world;

/**
 * Minecraft also has SUCCESS_NO_ITEM_USED and CONSUME_PARTIAL.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** SUCCESS on the client (it swings the arm), CONSUME on the server. */
    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }

    public boolean shouldSwing() { return this == SUCCESS; }
}
