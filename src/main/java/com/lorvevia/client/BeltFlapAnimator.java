/*
 * Animates the top flap of each belt passage on the client, using two entry points that share the
 * static FLAPS map. tick() runs once per client tick: it keeps one Flap per listed passage that
 * has a top flap and detects when an item newly reaches that belt segment. On that edge it kicks
 * the flap to +1 or -1, and the chaser then eases it back to 0. render() draws each tracked flap
 * in the AFTER_TRANSLUCENT_BLOCKS stage, hinged at PIVOT and tilted by the interpolated value.
 */
package com.lorvevia.client;

import com.lorvevia.FwClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongPredicate;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Client-side swing animation for the top flaps of belt passages
 * ({@link BeltPassageModel}): when an item arrives under a flap it is kicked
 * open in the belt's direction and eases closed again, drawn after the
 * translucent blocks.
 */
public final class BeltFlapAnimator {
    private BeltFlapAnimator() {}

    /** Swing state of one passage's top flap; chases back to closed. */
    private static final class Flap {
        /**
         * Starts at rest (0) and chases 0, so a kick set by tick() decays back to closed a little
         * on every tickChaser() call.
         */
        final LerpedFloat value = LerpedFloat.linear()
            .startWithValue(0)
            .chase(0, 0.12f, LerpedFloat.Chaser.EXP);
        /**
         * Result of the previous tick's under-the-flap check, kept so that only a rising edge
         * kicks the flap.
         */
        boolean itemUnder;
    }

    /**
     * Keyed by BlockPos.asLong(); filled and pruned only by tick() and read by render().
     */
    private static final Long2ObjectOpenHashMap<Flap> FLAPS = new Long2ObjectOpenHashMap<>();
    /**
     * Hinge line of the flap in block-local coordinates: at the top of the block, slightly past
     * the centre along Z.
     */
    private static final Vec3 PIVOT = new Vec3(0, 1, 0.528125);

    /** One animation per listed passage with a top flap. Rising edge: an item
     *  on the controller's belt has reached this segment, which opens the flap
     *  in the belt's direction of travel. */
    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded there is nothing to animate, so all swing state is dropped.
        if (level == null) {
            FLAPS.clear();
            return;
        }
        // Prunes positions that no longer qualify, for example after the belt lost its casing or
        // the wall above it was removed.
        FLAPS.keySet().removeIf((LongPredicate) k -> !BeltPassageModel.hasTopFlap(level, BlockPos.of(k)));
        for (long key : BeltPassageModel.passages()) {
            BlockPos pos = BlockPos.of(key);
            if (!BeltPassageModel.hasTopFlap(level, pos)) continue;
            if (!(level.getBlockEntity(pos) instanceof BeltBlockEntity be)) continue;
            Flap flap = FLAPS.computeIfAbsent(key, k -> new Flap());
            // The chaser steps before the edge check, so a kick made on this tick shows at full
            // strength until the next tick.
            flap.value.tickChaser();
            boolean under = false;
            BeltBlockEntity controller = be.getControllerBE();
            // Items on the controller's inventory are positioned along the whole belt; segment
            // index 2 covers 2.0 up to but not including 3.0.
            if (controller != null) for (TransportedItemStack item : controller.getInventory().getTransportedItems()) if (item.beltPosition >= be.index && item.beltPosition < be.index + 1) under = true;
            // A stopped belt (speed 0) counts as positive and opens to +1. An item that stays
            // under the flap does not kick it again.
            if (under && !flap.itemUnder) flap.value.setValue(Math.signum(be.getDirectionAwareBeltMovementSpeed()) >= 0 ? 1 : -1);
            flap.itemUnder = under;
        }
    }

    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (FLAPS.isEmpty()) return;
        ClientLevel level = Minecraft.getInstance().level;
        BakedModel model = BeltPassageModel.flapTop();
        if (level == null || model == null) return;
        // The partial tick lets getValue interpolate between the last two chaser steps, so the
        // swing looks smooth between ticks.
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        PoseStack ms = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer vb = buffers.getBuffer(RenderType.translucent());
        // With a swing factor of 1 the amplitude is 45 degrees.
        float amplitude = 45 * (float) FwClientConfig.flapSwingFactor();
        for (var e : FLAPS.long2ObjectEntrySet()) {
            BlockPos pos = BlockPos.of(e.getLongKey());
            BlockState state = level.getBlockState(pos);
            // A position can still be in FLAPS after it stops qualifying; it is skipped here and
            // removed on the next tick.
            if (!BeltPassageModel.hasTopFlap(level, pos)) continue; // tick prunes next cycle
            int light = LevelRenderer.getLightColor(level, pos);
            ms.pushPose();
            ms.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            ms.translate(0.5, 0, 0.5);
            // Belts facing along X rotate the flap model 90 degrees about the block centre, so it
            // lies across the belt just as it does for Z-facing belts.
            if (state.getValue(BeltBlock.HORIZONTAL_FACING).getAxis() == Direction.Axis.X) ms.mulPose(Axis.YP.rotationDegrees(90));
            ms.translate(-0.5, 0, -0.5);
            // Translating to the pivot, rotating about X, and translating back swings the flap
            // around its hinge rather than around the block origin.
            ms.translate(PIVOT.x, PIVOT.y, PIVOT.z);
            ms.mulPose(Axis.XP.rotationDegrees(StripDoorRenderer.stripAngle(e.getValue().value.getValue(pt), 3, amplitude)));
            ms.translate(-PIVOT.x, -PIVOT.y, -PIVOT.z);
            // The fixed seed keeps quad selection stable from frame to frame. The flaps are drawn
            // with a white tint at full alpha and the block's own light.
            for (BakedQuad quad : model.getQuads(state, null, RandomSource.create(42), ModelData.EMPTY, null)) vb.putBulkData(ms.last(), quad, 1, 1, 1, 1, light, OverlayTexture.NO_OVERLAY);
            ms.popPose();
        }
        // Flushes the translucent buffer now so the flaps are drawn within this stage.
        buffers.endBatch(RenderType.translucent());
    }
}
