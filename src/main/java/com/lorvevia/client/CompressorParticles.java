package com.lorvevia.client;

import com.lorvevia.content.compressor.CompressorBlock;
import com.lorvevia.content.compressor.CompressorGeometry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The compressor inhaling: short-lived vapor drawn in from an opening on a random unblocked side —
 * toward the block's centre, or straight in through the mark on the front.
 */
public final class CompressorParticles {
    private CompressorParticles() {}

    /** Ticks from spawn to arrival — a lifetime, speed derived so the particle really reaches its target. */
    private static final int TRAVEL_TICKS = 8;

    private static final float OUTSIDE = 2.5f;

    public static void spawn(Level level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof CompressorBlock)) return;
        RandomSource r = level.random;
        Direction facing = state.getValue(CompressorBlock.FACING);

        // This picks one of the four horizontal sides, in model orientation.
        Direction modelSide = Direction.from2DDataValue(r.nextInt(4));
        Direction worldSide = CompressorGeometry.toWorld(modelSide, facing);
        BlockPos next = pos.relative(worldSide);
        // No puff comes from a side covered by a full-block neighbour.
        if (level.getBlockState(next).isCollisionShapeFullBlock(level, next)) return;

        // Both arrays are indexed 0..2, so each needs at least three entries.
        float along = CompressorGeometry.OPENING_ALONG[r.nextInt(3)];
        float height = CompressorGeometry.OPENING_HEIGHT[r.nextInt(3)];
        boolean markFace = modelSide == Direction.NORTH;
        if (markFace) {
            // On the mark face, puffs start at the mark's edges.
            along = r.nextBoolean() ? 5.0f : 11.0f;
            height = r.nextBoolean() ? 5.5f : 10.5f;
        }

        // Positions are in model pixels. -0.5 puts the start half a pixel outside the face, and 16
        // - depth gives 16.5 on the far faces.
        float depth = -0.5f;
        Vec3 from = switch (modelSide) {
            case NORTH -> new Vec3(along, height, depth);
            case SOUTH -> new Vec3(along, height, 16 - depth);
            case WEST -> new Vec3(depth, height, along);
            default -> new Vec3(16 - depth, height, along);
        };
        from = CompressorGeometry.toBlock(from, facing).add(Vec3.atLowerCornerOf(pos));
        // Mark-face puffs fly straight in to the block's middle depth; the others head for the centre.
        Vec3 to = markFace
                ? CompressorGeometry.toBlock(new Vec3(along, height, 8), facing).add(Vec3.atLowerCornerOf(pos))
                : Vec3.atCenterOf(pos);
        // This velocity covers the distance in exactly TRAVEL_TICKS. For example, 0.5 blocks away
        // gives 0.0625 per tick.
        Vec3 v = to.subtract(from).scale(1.0 / TRAVEL_TICKS);

        Particle p = Minecraft.getInstance().particleEngine.createParticle(
                r.nextBoolean() ? ParticleTypes.CLOUD : ParticleTypes.SNOWFLAKE, from.x, from.y, from.z, v.x, v.y, v.z);
        // The particle engine can return null, and then nothing is spawned.
        if (p != null) {
            // The particle may not keep the velocity passed at creation, so it is set again.
            p.setParticleSpeed(v.x, v.y, v.z);
            // The lifetime equals the travel time, so the puff vanishes on arrival.
            p.setLifetime(TRAVEL_TICKS);
        }
    }
}
