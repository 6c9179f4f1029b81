// Stand-in for Minecraft's Entity (only what Lorvevia calls).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Something in a level with a position, a facing (yaw and pitch, in degrees) and frozen ticks. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final int TICKS_TO_FREEZE = 140;

    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    public double xOld, yOld, zOld;
    private float yRot, xRot;
    public int tickCount;
    private int ticksFrozen;
    private boolean shiftKeyDown;
    private boolean removed;
    /** Set by a block the entity is inside during this tick, such as powder snow. */
    protected boolean isInPowderSnow;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Takes the entity out of its level. */
    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Host side: one tick passes; the old position becomes the current one. */
    public void tick() {
        xOld = x;
        yOld = y;
        zOld = z;
        tickCount++;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double distanceToSqr(Vec3 v) {
        double dx = x - v.x, dy = y - v.y, dz = z - v.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Yaw in degrees: 0 faces south (+z), 90 west (-x). */
    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** Pitch in degrees: positive looks down. */
    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90f, Math.min(90f, xRot));
    }

    /** The horizontal direction nearest the yaw. */
    public Direction getDirection() {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public float getEyeHeight() {
        return 0f;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** Unit vector along the yaw and pitch. */
    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        double h = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    /**
     * The first non-air block (each taken as a full cube) along the view ray within {@code distance},
     * or a miss at the ray's end. Without {@code fluids}, water is passed through.
     */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 from = getEyePosition();
        Vec3 dir = getViewVector(partialTick);
        Vec3 to = new Vec3(from.x + dir.x * distance, from.y + dir.y * distance, from.z + dir.z * distance);
        int bx = (int) Math.floor(from.x), by = (int) Math.floor(from.y), bz = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dir.x), sy = (int) Math.signum(dir.y), sz = (int) Math.signum(dir.z);
        // Ray length to the next grid plane on each axis, and per whole block.
        double tx = next(from.x, bx, sx, dir.x), ty = next(from.y, by, sy, dir.y), tz = next(from.z, bz, sz, dir.z);
        double dx = sx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir.x);
        double dy = sy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir.y);
        double dz = sz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir.z);
        double t = 0;
        Direction face = getDirection().getOpposite();
        while (t <= distance) {
            BlockPos pos = new BlockPos(bx, by, bz);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && (fluids || !state.is(Blocks.WATER))) {
                Vec3 at = new Vec3(from.x + dir.x * t, from.y + dir.y * t, from.z + dir.z * t);
                return new BlockHitResult(at, face, pos, t == 0);
            }
            if (tx <= ty && tx <= tz) {
                t = tx; tx += dx; bx += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; ty += dy; by += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; tz += dz; bz += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        double ax = Math.abs(dir.x), ay = Math.abs(dir.y), az = Math.abs(dir.z);
        Direction missFace = ax >= ay && ax >= az ? (dir.x > 0 ? Direction.WEST : Direction.EAST)
                : ay >= az ? (dir.y > 0 ? Direction.DOWN : Direction.UP)
                : (dir.z > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(to, missFace, BlockPos.containing(to.x, to.y, to.z));
    }

    private static double next(double start, int block, int step, double dir) {
        if (step == 0) return Double.POSITIVE_INFINITY;
        double plane = step > 0 ? block + 1 : block;
        return (plane - start) / dir;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public void setIsInPowderSnow(boolean inPowderSnow) {
        this.isInPowderSnow = inPowderSnow;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return TICKS_TO_FREEZE;
    }

    public boolean canFreeze() {
        return true;
    }
}
