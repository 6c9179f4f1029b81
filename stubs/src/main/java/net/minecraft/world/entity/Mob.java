// Stand-in for Minecraft's Mob (only what Lorvevia calls).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A living entity of an {@link EntityType}, sized by it. Unless it has no AI it moves each tick: along its
 * navigation's path and down by gravity, stopped by blocks; with no AI it stays where it is put.
 */
public abstract class Mob extends LivingEntity {
    private static final double GRAVITY = 0.08;
    private static final double DRAG = 0.98;

    private final EntityType<? extends Mob> type;
    private final PathNavigation navigation = new PathNavigation(this);
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(level);
        this.type = type;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    @Override
    protected EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    @Override
    public void tick() {
        if (!noAi && !level.isClientSide) {
            Vec3 walk = navigation.nextStep();
            Vec3 v = getDeltaMovement();
            // In a liquid it floats instead of falling.
            boolean floating = !level.getFluidState(blockPosition()).isEmpty();
            // The walk step replaces the horizontal velocity outright here, with no acceleration
            // or ground friction as in Minecraft's movement.
            setDeltaMovement(new Vec3(walk.x, floating ? 0 : (v.y - GRAVITY) * DRAG, walk.z));
            move(MoverType.SELF, getDeltaMovement());
        }
        super.tick();
    }
}
