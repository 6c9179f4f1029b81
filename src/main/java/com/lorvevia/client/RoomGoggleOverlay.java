/*
 * Draws the room readout each frame from the HUD layer, but only while goggles are worn and
 * ClientRoomInfo has data. Two static fields carry state between frames: hoverTicks counts render
 * calls since the current subject appeared and drives a fade and slide that last 24 frames, and
 * subject records which room was shown. The box starts at Create's configured overlay position. It
 * moves below Create's own goggle tooltip, whose height createTooltipHeight measures with the same
 * line-height formula. Finally it is clamped so it stays inside the right and bottom edges of the
 * screen.
 */
package com.lorvevia.client;

import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.room.RoomText;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllItems;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.api.equipment.goggles.IHaveHoveringInformation;
import com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer;
import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.simibubi.create.foundation.gui.RemovedGuiUtils;
import com.simibubi.create.infrastructure.config.AllConfigs;
import com.simibubi.create.infrastructure.config.CClient;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.gui.element.BoxElement;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.createmod.catnip.lang.LangBuilder;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Draws the room readout as a Create-styled goggle tooltip.
 */
public final class RoomGoggleOverlay {

    /**
     * Goes up by one per render call, not per game tick, and is reset to 0 whenever the overlay is
     * hidden or the subject changes.
     */
    private static int hoverTicks;
    /**
     * Holds the last subject shown, compared with equals to notice a change, and cleared only when
     * there is no data or no goggles.
     */
    private static Object subject;

    private RoomGoggleOverlay() {}

    public static void render(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.options.hideGui || mc.player == null || mc.gameMode == null
                || mc.gameMode.getPlayerMode() == GameType.SPECTATOR || mc.screen != null) {
            // This path resets the fade but keeps subject, so the readout fades in again after a
            // screen is closed, even for the same room.
            hoverTicks = 0;
            return;
        }

        RoomInfoPayload data = ClientRoomInfo.current();
        if (data == null || !GogglesItem.isWearingGoggles(mc.player)) {
            hoverTicks = 0;
            subject = null;
            return;
        }

        // Restart the fade-in whenever the subject changes.
        Object now = ClientRoomInfo.subject(data);
        if (!now.equals(subject)) {
            hoverTicks = 0;
        }
        subject = now;
        hoverTicks++;

        List<Component> lines = new ArrayList<>();
        for (var line : RoomText.lines(data)) {
            // forGoggles appends each RoomText line to lines, so an empty result draws nothing,
            // although hoverTicks has already advanced.
            new LangBuilder("lorvevia").add(line).forGoggles(lines);
        }
        if (lines.isEmpty()) {
            return;
        }

        int maxWidth = 0;
        for (var l : lines) {
            maxWidth = Math.max(maxWidth, mc.font.width(l));
        }
        int maxTextWidth = -1;
        // Long lines are wrapped 40 px narrower than the GUI: at a GUI width of 320, anything
        // wider than 280 is wrapped at 280.
        if (maxWidth > graphics.guiWidth() - 40) {
            maxTextWidth = graphics.guiWidth() - 40;
            maxWidth = maxTextWidth;
        }

        int boxWidth = maxWidth;
        int boxHeight = 8;
        if (lines.size() > 1) {
            // Height is 8 for one line plus 2 and then 10 for each further line: three lines give
            // 8 + 2 + 20 = 30.
            boxHeight += 2 + (lines.size() - 1) * 10;
        }

        // Move below Create's own goggle tooltip when it shows one.
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        CClient cfg = AllConfigs.client();
        // The box starts at the screen centre plus Create's own overlay offsets, so it sits where
        // Create places its goggle overlay.
        int x = screenWidth / 2 + cfg.overlayOffsetX.get();
        int y = screenHeight / 2 + cfg.overlayOffsetY.get();
        int createHeight = createTooltipHeight(mc);
        if (createHeight > 0) {
            // The box is pushed below Create's tooltip by its height plus 22: a three-line Create
            // tooltip (height 30) moves it down 52.
            y += createHeight + 22;
        }
        // Only the right and bottom edges are clamped, each keeping a 20 px margin.
        x = Math.min(x, screenWidth - boxWidth - 20);
        y = Math.min(y, screenHeight - boxHeight - 20);

        PoseStack ms = graphics.pose();
        ms.pushPose();
        // blend rises from 0 to 1 over 24 frames: at hoverTicks 12 with partialTick 0, blend is
        // 0.5.
        float blend = Mth.clamp((hoverTicks + partialTick) / 24.0F, 0.0F, 1.0F);

        boolean customBackground = cfg.overlayCustomColor.get();
        Color bg = customBackground
                ? new Color(cfg.overlayBackgroundColor.get())
                : BoxElement.COLOR_VANILLA_BACKGROUND.copy().scaleAlpha(0.75f);
        Color top = customBackground
                ? new Color(cfg.overlayBorderColorTop.get())
                : BoxElement.COLOR_VANILLA_BORDER.getFirst().copy();
        Color bot = customBackground
                ? new Color(cfg.overlayBorderColorBot.get())
                : BoxElement.COLOR_VANILLA_BORDER.getSecond().copy();

        if (blend < 1.0F) {
            // The slide is (1 - blend)^3 * 8 px toward the side of the X offset, and the +0.5
            // makes a zero offset count as positive. At blend 0.5 the slide is 0.125 * 8 = 1 px.
            ms.translate(Math.pow(1.0F - blend, 3) * Math.signum(cfg.overlayOffsetX.get() + 0.5F) * 8.0, 0, 0);

            // The default colours were copied above, so these alpha changes act on the copies and
            // not on the shared BoxElement colours.
            bg.scaleAlpha(blend);
            top.scaleAlpha(blend);
            bot.scaleAlpha(blend);
        }

        // The goggles icon is drawn at z 450, 10 px right of and 16 px above the box corner,
        // inside the pushed pose, so it slides along with the box.
        GuiGameElement.of(AllItems.GOGGLES.asStack())
                .at(x + 10, y - 16, 450)
                .render(graphics);
        // maxTextWidth stays -1 unless the widest line was clamped above.
        RemovedGuiUtils.drawHoveringText(graphics, lines, x, y, screenWidth, screenHeight, maxTextWidth,
                bg.getRGB(), top.getRGB(), bot.getRGB(), mc.font);

        ms.popPose();
    }

    /** Height of Create's goggle tooltip for the block in view, or 0 if it shows none. */
    private static int createTooltipHeight(Minecraft mc) {
        // Nothing is measured when the crosshair is not on a block.
        if (!(mc.hitResult instanceof BlockHitResult ray) || mc.level == null) {
            return 0;
        }

        // The position is first mapped through Create's proxied overlay position, so the block
        // entity asked is the one Create would take its overlay from.
        BlockPos pos = GoggleOverlayRenderer.proxiedOverlayPosition(mc.level, ray.getBlockPos());
        BlockEntity be = mc.level.getBlockEntity(pos);

        boolean shift = mc.player.isShiftKeyDown();
        List<Component> tooltip = new ArrayList<>();
        boolean added = false;
        boolean isHoverTip = false;
        // The lines are built in the same order as Create's tooltip: goggle info first, then a
        // blank separator, then hovering info.
        if (be instanceof IHaveGoggleInformation ih) {
            added = ih.addToGoggleTooltip(tooltip, shift);
        }
        if (be instanceof IHaveHoveringInformation ih) {
            if (!tooltip.isEmpty()) {
                tooltip.add(Component.empty());
            }
            isHoverTip = ih.addToTooltip(tooltip, shift);
            // When goggle info was added but hovering info added nothing, the trailing blank
            // separator is removed again.
            if (added && !isHoverTip) {
                tooltip.remove(tooltip.size() - 1);
            }
        }

        if (tooltip.isEmpty()) {
            return 0;
        }
        // This uses the same height formula as the room box, so two lines give 8 + 2 + 10 = 20.
        return 8 + (tooltip.size() > 1 ? 2 + (tooltip.size() - 1) * 10 : 0);
    }
}
