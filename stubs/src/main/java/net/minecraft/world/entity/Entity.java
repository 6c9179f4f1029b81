// Stand-in for Minecraft's Entity (only what Lorvevia calls).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Something in a level with a position, a facing (yaw and pitch, in degrees) and frozen ticks. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final int TICKS_TO_FREEZE = 140;

    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    public double xOld, yOld, zOld;
    /** The position and yaw of the previous tick, read by renderers to draw between ticks. */
    public double xo, yo, zo;
    public float yRotO;
    private float yRot, xRot;
    public int tickCount;
    private int ticksFrozen;
    private boolean shiftKeyDown;
    private boolean removed;
    /** Set by a block the entity is inside during this tick, such as powder snow. */
    protected boolean isInPowderSnow;
    private Pose pose = Pose.STANDING;
    @Nullable
    private EntityDimensions dimensions;
    private Vec3 deltaMovement = Vec3.ZERO;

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
        // Only flags the entity; Minecraft's discard also removes it from its level's entity
        // storage.
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Host side: one tick passes; the old position becomes the current one. */
    public void tick() {
        // In Minecraft the level bumps tickCount and calls setOldPosAndRot before tick, which also
        // fills xo, yo, zo and yRotO; this tick never sets those four.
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
        // Clamps straight to ±90 degrees, where Minecraft clamps the angle mod 360 and ignores
        // non-finite values: 370 gives 90 here and 10 there.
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
        // Always 0 unless a subclass overrides it; Minecraft gives the pose's eye height, 1.62 for
        // a standing player.
        return 0f;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** Unit vector along the yaw and pitch. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored and the current facing used; Minecraft blends from the previous
        // tick's facing unless partialTick is 1.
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
            // Without fluids only water is skipped, so lava stops the ray; Minecraft's clip passes
            // all fluids and tests each block's outline shape, not a full cube.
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
        // Always true here; Minecraft returns false for entity types in the
        // freeze_immune_entity_types tag.
        return true;
    }

    /** The frozen share: frozen ticks over the ticks that freeze fully, at most 1. */
    public float getPercentFrozen() {
        return Math.min(ticksFrozen, getTicksRequiredToFreeze()) / (float) getTicksRequiredToFreeze();
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= getTicksRequiredToFreeze();
    }

    /** Places the entity (its old position too, as after a teleport), keeping its facing. */
    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    /** Places the entity (its old position too, as after a teleport) with a facing. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        // Only xOld, yOld and zOld follow the new position; Minecraft's moveTo also sets xo, yo,
        // zo and yRotO.
        setPos(x, y, z);
        xOld = x;
        yOld = y;
        zOld = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** Changes the pose; the box keeps its size until {@link #refreshDimensions()}. */
    public void setPose(Pose pose) {
        // Minecraft's setPose refreshes the dimensions itself through the synced pose data.
        this.pose = pose;
    }

    /** Takes the size of the current pose. */
    public void refreshDimensions() {
        dimensions = getDimensions(pose);
    }

    /** The size in a pose: a player-sized box unless the kind of entity says otherwise. */
    protected EntityDimensions getDimensions(Pose pose) {
        return new EntityDimensions(0.6f, 1.8f);
    }

    public float getBbWidth() {
        if (dimensions == null) refreshDimensions();
        return dimensions.width();
    }

    public float getBbHeight() {
        if (dimensions == null) refreshDimensions();
        return dimensions.height();
    }

    /** The box around the entity: its width centred on x and z, its height up from y. */
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    /**
     * Moves by {@code delta} as far as the blocks' shapes let the box go (up or down first, then along x, then
     * z; air and liquids do not stop it), then lets every block the box is in act on the entity.
     */
    public void move(MoverType type, Vec3 delta) {
        AABB box = getBoundingBox();
        List<AABB> obstacles = blockBoxes(box.expandTowards(delta.x, delta.y, delta.z));
        // Axes always go y, x, z, with no step-up, stuck-speed slowing or entity and world-border
        // collision; Minecraft takes z before x when the z move is larger.
        double dy = delta.y;
        for (AABB o : obstacles) dy = clip(dy, o.minY, o.maxY, box.minY, box.maxY,
                overlaps(o.minX, o.maxX, box.minX, box.maxX) && overlaps(o.minZ, o.maxZ, box.minZ, box.maxZ));
        box = new AABB(box.minX, box.minY + dy, box.minZ, box.maxX, box.maxY + dy, box.maxZ);
        double dx = delta.x;
        for (AABB o : obstacles) dx = clip(dx, o.minX, o.maxX, box.minX, box.maxX,
                overlaps(o.minY, o.maxY, box.minY, box.maxY) && overlaps(o.minZ, o.maxZ, box.minZ, box.maxZ));
        box = new AABB(box.minX + dx, box.minY, box.minZ, box.maxX + dx, box.maxY, box.maxZ);
        double dz = delta.z;
        for (AABB o : obstacles) dz = clip(dz, o.minZ, o.maxZ, box.minZ, box.maxZ,
                overlaps(o.minX, o.maxX, box.minX, box.maxX) && overlaps(o.minY, o.maxY, box.minY, box.maxY));
        setPos(x + dx, y + dy, z + dz);
        deltaMovement = new Vec3(dx != delta.x ? 0 : deltaMovement.x, dy != delta.y ? 0 : deltaMovement.y,
                dz != delta.z ? 0 : deltaMovement.z);
        checkInsideBlocks();
    }

    /** Lets every block the entity's box is in act on it. */
    protected void checkInsideBlocks() {
        AABB inside = getBoundingBox().inflate(-1.0E-7);
        for (int bx = (int) Math.floor(inside.minX); bx <= (int) Math.floor(inside.maxX); bx++)
            for (int by = (int) Math.floor(inside.minY); by <= (int) Math.floor(inside.maxY); by++)
                for (int bz = (int) Math.floor(inside.minZ); bz <= (int) Math.floor(inside.maxZ); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    level.getBlockState(pos).entityInside(level, pos, this);
                }
    }

    /** The shapes, placed in the level, of the solid blocks the area touches. */
    private List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (int bx = (int) Math.floor(area.minX); bx <= (int) Math.floor(area.maxX); bx++)
            for (int by = (int) Math.floor(area.minY); by <= (int) Math.floor(area.maxY); by++)
                for (int bz = (int) Math.floor(area.minZ); bz <= (int) Math.floor(area.maxZ); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.getBlock() instanceof LiquidBlock) continue;
                    for (AABB b : state.getShape(level, pos).toAabbs())
                        boxes.add(new AABB(b.minX + bx, b.minY + by, b.minZ + bz, b.maxX + bx, b.maxY + by, b.maxZ + bz));
                }
        return boxes;
    }

    private static boolean overlaps(double min1, double max1, double min2, double max2) {
        return max1 > min2 + 1.0E-7 && min1 < max2 - 1.0E-7;
    }

    /** How far of {@code d} along one axis the box [boxMin, boxMax] may go before it meets [min, max]. */
    private static double clip(double d, double min, double max, double boxMin, double boxMax, boolean across) {
        if (!across) return d;
        if (d > 0 && min >= boxMax - 1.0E-7) return Math.min(d, min - boxMax);
        if (d < 0 && max <= boxMin + 1.0E-7) return Math.max(d, max - boxMin);
        return d;
    }
}
