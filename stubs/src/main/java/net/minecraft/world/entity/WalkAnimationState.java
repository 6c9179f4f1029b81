// Stand-in for Minecraft's WalkAnimationState (only what Lorvevia calls).
package net.minecraft.world.entity;

/** How far a walking entity's legs have swung: a speed eased toward the movement, summed into a position. */
public class WalkAnimationState {
    private float speed;
    private float position;

    /** One tick: the speed moves toward the movement speed by the factor, the position advances by the speed. */
    public void update(float movementSpeed, float factor) {
        speed += (Math.min(movementSpeed, 1f) - speed) * factor;
        position += speed;
    }
}
