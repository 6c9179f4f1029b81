// Stand-in for Create's GoggleOverlayRenderer (only what Lorvevia calls).
package com.simibubi.create.content.equipment.goggles;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

/** Create's goggle overlay: with goggles on, the readout of the block entity in view, one line each. */
public final class GoggleOverlayRenderer {
    private GoggleOverlayRenderer() {}

    /** The block whose information shows when looking at pos; the stand-in has no block that shows another's. */
    public static BlockPos proxiedOverlayPosition(Level level, BlockPos pos) {
        return pos;
    }

    /** The GUI layer Create registers: draws the lines the block entity in view adds. */
    public static void renderOverlay(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || !(mc.hitResult instanceof BlockHitResult ray)
                || !GogglesItem.isWearingGoggles(mc.player))
            return;
        BlockEntity be = mc.level.getBlockEntity(proxiedOverlayPosition(mc.level, ray.getBlockPos()));
        List<Component> lines = new ArrayList<>();
        if (!(be instanceof IHaveGoggleInformation info) || !info.addToGoggleTooltip(lines, mc.player.isShiftKeyDown()))
            return;
        // Lines are drawn as bare white text without shadow, 20 px right of the screen centre and
        // 10 px apart; Create instead draws them inside a tooltip box with the goggles icon.
        int y = graphics.guiHeight() / 2;
        for (Component line : lines) {
            graphics.drawString(mc.font, line, graphics.guiWidth() / 2 + 20, y, 0xFFFFFF, false);
            y += 10;
        }
    }
}
