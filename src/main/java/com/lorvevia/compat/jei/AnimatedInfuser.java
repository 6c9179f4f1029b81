/*
 * Draws a cryo infuser for JEI: a shaft turning along the Z axis, the infuser block, and its arm
 * moving over time, with an optional basin. The arm's cycle length comes from the dwell config,
 * falling back to 40 ticks when the config cannot be read. The stroke depth depends on whether the
 * basin is drawn.
 */
package com.lorvevia.compat.jei;

import com.lorvevia.FwConfig;
import com.lorvevia.client.CryoInfuserRenderer;
import com.lorvevia.content.infuser.CryoInfuserBlockEntity;
import com.lorvevia.registry.FwBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.compat.jei.category.animations.AnimatedKinetics;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;

/**
 * The cryo infuser for JEI, with its arm cycling over the configured
 * {@link FwConfig#INFUSER_DWELL_TICKS dwell}.
 */
public class AnimatedInfuser extends AnimatedKinetics {

    /** Render scale of the block elements. */
    private static final int SCALE = 23;

    private final float stroke;
    private final boolean basin;

    public AnimatedInfuser() {
        this(false);
    }

    public AnimatedInfuser(boolean basin) {
        this.basin = basin;
        // Stroke is the arm's lowest offset in block units: 22/16 = 1.375 with a basin, and 19/16
        // = 1.1875 without one.
        this.stroke = (basin ? 22 : 19) / 16f;
    }

    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        PoseStack ms = graphics.pose();

        ms.pushPose();
        ms.translate(xOffset, yOffset, 200);
        ms.mulPose(Axis.XP.rotationDegrees(-15.5f));
        ms.mulPose(Axis.YP.rotationDegrees(22.5f));

        blockElement(shaft(Direction.Axis.Z))
                .rotateBlock(0, 0, getCurrentAngle())
                .scale(SCALE)
                .render(graphics);

        blockElement(FwBlocks.CRYO_INFUSER.getDefaultState())
                .scale(SCALE)
                .render(graphics);

        blockElement(CryoInfuserRenderer.ARM)
                .atLocal(0, armOffset(), 0)
                .scale(SCALE)
                .render(graphics);

        if (basin) {
            blockElement(AllBlocks.BASIN.getDefaultState())
                    .atLocal(0, 1.65, 0)
                    .scale(SCALE)
                    .render(graphics);
        }

        ms.popPose();
    }

    private static int dwellTicks() {
        try {
            return FwConfig.get(FwConfig.INFUSER_DWELL_TICKS);
        } catch (RuntimeException notLoadedYet) {
            return 40;
        }
    }

    /** Vertical arm offset over one cycle: descend, hold down, rise. */
    private float armOffset() {
        // The floor of 10 ticks keeps the cycle from getting very short and prevents division by
        // zero; a dwell of 4 becomes 10.
        int dwell = Math.max(10, dwellTicks());
        float t = (AnimationTickHolder.getRenderTime() % dwell) / dwell;
        // The first quarter ramps from 0 to 1, the middle half holds at 1, and the last quarter
        // ramps back to 0. With dwell 40 at render time 5, t = 0.125, down = 0.5, and after easing
        // it is still 0.5.
        float down = t < .25f ? t / .25f : t < .75f ? 1 : (1 - t) / .25f;

        // Smoothstep easing
        down = down * down * (3 - 2 * down);
        // Interpolates linearly from ARM_REST at down 0 to stroke at down 1.
        return CryoInfuserBlockEntity.ARM_REST + (stroke - CryoInfuserBlockEntity.ARM_REST) * down;
    }
}
