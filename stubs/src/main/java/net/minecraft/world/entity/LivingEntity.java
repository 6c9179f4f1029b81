// Stand-in for Minecraft's LivingEntity (only what Lorvevia calls).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An entity with health. */
public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    /** Head and body yaw, in degrees, and their values of the previous tick (read by renderers). */
    public float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public float yBodyRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(Level level) {
        super(level);
    }

    /**
     * Frost builds by one tick per tick spent in powder snow (up to fully frozen) and thaws by two per tick
     * elsewhere; the powder-snow mark is then cleared for the next tick.
     */
    @Override
    public void tick() {
        super.tick();
        if (!level.isClientSide && !isDeadOrDying()) {
            if (isInPowderSnow && canFreeze())
                setTicksFrozen(Math.min(getTicksRequiredToFreeze(), getTicksFrozen() + 1));
            else
                setTicksFrozen(Math.max(0, getTicksFrozen() - 2));
        }
        isInPowderSnow = false;
    }

    /**
     * Always 20 here, while Minecraft reads the max-health attribute, which differs by kind of
     * entity.
     */
    public float getMaxHealth() {
        return 20f;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public boolean isDeadOrDying() {
        return health <= 0f;
    }
}
