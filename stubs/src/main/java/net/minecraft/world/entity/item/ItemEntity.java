// Stand-in for Minecraft's ItemEntity (only what Lorvevia calls).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the level. */
public class ItemEntity extends Entity {
    private static final double GRAVITY = 0.04;
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    /**
     * An item entity whose stack is used up goes away; else it falls, and while it rests the block it
     * rests in or on (the one at its feet, else the one below) is told, as blocks that take items need.
     */
    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        // Unlike Minecraft's ItemEntity, nothing here adds drag, merges nearby stacks, delays
        // pickup or despawns old items.
        setDeltaMovement(getDeltaMovement().add(0, -GRAVITY, 0));
        move(MoverType.SELF, getDeltaMovement());
        if (getDeltaMovement().y != 0) return;
        BlockPos on = blockPosition();
        if (level().getBlockState(on).isAir()) on = on.below();
        level().getBlockState(on).getBlock().updateEntityAfterFallOn(level(), this);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }
}
