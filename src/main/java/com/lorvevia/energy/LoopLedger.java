package com.lorvevia.energy;

import com.lorvevia.content.expander.ExpanderBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * A sampled energy ledger over one region: total energy in, recovered as stress ({@code stressOut})
 * and as expander gas ({@code gasOut}), energy held in the blocks ({@code stock}), and the number of
 * accounted blocks.
 */
public record LoopLedger(double in, double stressOut, double gasOut, double stock, int blocks) {

    /** Total energy recovered: rotational work plus expander gas. */
    public double out() {
        return stressOut + gasOut;
    }

    /** Recovered share over everything accounted for this sample, stock included -- 1.0 is lossless.
     *  With no ingress yet, reports 1.0 rather than a misleading infinity. */
    public double ratio() {
        // Example: in 100, out 60, stock 30 gives 0.9.
        return in <= 0 ? 1.0 : (out() + stock) / in;
    }

    /** Recovered share of this sample's ingest alone, stock excluded. */
    public double returnedRatio() {
        // Unlike ratio, no ingress reports 0.0 here.
        return in <= 0 ? 0.0 : out() / in;
    }

    /** Scans loaded chunks within a radius of the center and sums every {@link Energy.Account} found. */
    public static LoopLedger around(ServerLevel level, BlockPos center, int radius) {
        double in = 0, stressOut = 0, gasOut = 0, stock = 0;
        int blocks = 0;
        // Compared with squared distances, so the scan region is a sphere rather than the chunk
        // box.
        int r2 = radius * radius;
        // Shifting by 4 turns block coordinates into chunk coordinates; the arithmetic shift
        // floors negatives, so x -1 is chunk -1.
        for (int cx = (center.getX() - radius) >> 4; cx <= (center.getX() + radius) >> 4; cx++) {
            for (int cz = (center.getZ() - radius) >> 4; cz <= (center.getZ() + radius) >> 4; cz++) {
                // Only chunks already loaded are returned; missing ones are skipped, not loaded.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (!(be instanceof Energy.Account account)) continue;
                    if (be.getBlockPos().distSqr(center) > r2) continue;
                    blocks++;
                    in += account.energyIn();
                    stock += account.energyStock();
                    // For expanders energyOut is not used; stress and gas output are read
                    // separately so each lands in its own column.
                    if (be instanceof ExpanderBlockEntity expander) {
                        stressOut += expander.stressOut();
                        gasOut += expander.gasOutEnergy();
                    } else {
                        stressOut += account.energyOut();
                    }
                }
            }
        }
        return new LoopLedger(in, stressOut, gasOut, stock, blocks);
    }
}
