/*
 * Ponder overlay that draws a goggles-style tooltip box with the goggles icon next to it. It has
 * two modes. In room mode, show and set give a State, tick moves the temperature toward its
 * target, and render turns that into text through RoomText.lines. In fixed-lines mode, showLines
 * and setLines give a supplier of text. Every public method only queues a scene instruction, so
 * each change happens at its place in the scene timeline.
 */
package com.lorvevia.client.ponder;

import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.room.RoomText;
import com.lorvevia.room.core.RoomStatus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.gui.RemovedGuiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.createmod.catnip.gui.element.BoxElement;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.createmod.catnip.lang.LangBuilder;
import net.createmod.catnip.theme.Color;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.AnimatedOverlayElementBase;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

public class GogglesDisplay extends AnimatedOverlayElementBase {

    /** What a live room display shows. */
    public record State(RoomStatus status, int activeVents, int vents,
                        int capacity, int maxRpm, float target) {}

    /**
     * Factor applied to the whole box and its icon.
     */
    private static final float SCALE = 0.85f;

    /**
     * These four values are fixed when the display is built and go into every room view that
     * render builds.
     */
    private final int volume;
    private final int coverage;
    private final int baseRpm;
    private final int searchCap;

    /**
     * Fade-in level from 0 to 1, raised in tick.
     */
    private float opacity;
    private State state;
    /**
     * When both are set, lines wins in render; show clears lines and showLines clears state, so in
     * practice only one mode is active.
     */
    private @Nullable Supplier<List<MutableComponent>> lines;
    /**
     * temperature holds this tick's reading and previous holds the last tick's, and render blends
     * between them.
     */
    private float temperature;
    private float previous;
    /**
     * Degrees per tick; zero or less keeps the temperature where it is.
     */
    private float rate;

    /**
     * @param volume the interior volume shown on a live display
     * @param baseRpm the base RPM shown on a live display
     */
    public GogglesDisplay(int volume, int coverage, int baseRpm, int searchCap) {
        this.searchCap = searchCap;
        this.volume = volume;
        this.coverage = coverage;
        this.baseRpm = baseRpm;
    }

    /**
     * Shows a live room display.
     *
     * @param temperature where the readout starts
     */
    public void show(SceneBuilder scene, State state, float temperature) {
        scene.addInstruction(ps -> {
            this.state = state;
            lines = null;
            // previous is set equal to temperature so the first frames do not blend from an old
            // reading.
            previous = temperature;
            this.temperature = temperature;
            // The readout stays at the start temperature until set gives it a positive rate.
            rate = 0;
            opacity = 0;
            setFade(0);
            setFade(0);
            setVisible(true);
            ps.addElement(this);
        });
    }

    /**
     * Shows a display with fixed lines instead of room readings.
     */
    public void showLines(SceneBuilder scene, Supplier<List<MutableComponent>> lines) {
        scene.addInstruction(ps -> {
            this.lines = lines;
            state = null;
            opacity = 0;
            setFade(0);
            setFade(0);
            setVisible(true);
            ps.addElement(this);
        });
    }
    /** Replaces the lines the display shows. */
    public void setLines(SceneBuilder scene, Supplier<List<MutableComponent>> lines) {
        scene.addInstruction(ps -> this.lines = lines);
    }
    /** Swings the temperature toward {@code state.target} at {@code rate} degrees per tick. */
    public void set(SceneBuilder scene, State state, float rate) {
        scene.addInstruction(ps -> {
            // The current temperature is kept, so the new target is reached from wherever the
            // readout is now.
            this.state = state;
            this.rate = rate;
        });
    }

    @Override
    public void tick(PonderScene scene) {
        if (isVisible()) {
            // Rises by 0.1 each tick, so the box is fully opaque after ten ticks.
            opacity = Math.min(1, opacity + 0.1f);
            setFade(opacity);
        }

        // previous is copied before any step, so with no step both values match and the shown
        // number stays still.
        previous = temperature;
        if (state == null || rate <= 0)
            return;
        float target = state.target();
        // The value clamps at the target instead of overshooting. For example, from 20 toward 5 at
        // rate 2 it goes 18, 16, … 6, and then max(5, 4) gives 5.
        temperature = temperature < target ? Math.min(target, temperature + rate)
                                           : Math.max(target, temperature - rate);
    }

    @Override
    public void render(PonderScene scene, PonderUI screen, GuiGraphics graphics,
                       float partialTicks, float fade) {
        // && binds tighter than ||, so nothing is drawn when there is no content or when fade is
        // below 1/16.
        if (state == null && lines == null || fade < 1 / 16f)
            return;

        List<MutableComponent> source;
        if (lines != null) {
            // The supplier is called again every frame, so the text can follow changing values.
            source = lines.get();
        } else {
            float shown = Mth.lerp(partialTicks, previous, temperature);
            // A stand-in room view built from the current state.
            RoomInfoPayload.RoomView room = new RoomInfoPayload.RoomView(
                1, shown, volume, state.capacity(), state.status(),
                state.activeVents(), state.vents(), coverage, searchCap, false,
                state.maxRpm(), baseRpm);
            // The room view is wrapped as the only room of a payload at BlockPos.ZERO, so the
            // goggles text is built the same way as for a real room.
            source = RoomText.lines(new RoomInfoPayload(BlockPos.ZERO, List.of(room), null));
        }
        List<Component> tooltip = new ArrayList<>();
        for (MutableComponent line : source)
            new LangBuilder("lorvevia").add(line).forGoggles(tooltip);

        Minecraft mc = Minecraft.getInstance();
        int textWidth = 0;
        for (Component line : tooltip)
            textWidth = Math.max(textWidth, mc.font.width(line));
        // The first line is 8 high, then there is a 2 gap, then 10 for each further line; for
        // example, 3 lines give 8 + 2 + 20 = 30.
        int height = 8 + (tooltip.size() > 1 ? 2 + (tooltip.size() - 1) * 10 : 0);

        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Place the scaled box left of the screen centre, keeping a margin from the edge.
        float left = Math.max(6, screen.width / 2f - 12
            - (textWidth + 12) * SCALE);
        // The scaled box is centred vertically, then moved 20 down; z 200 puts it in front of the
        // scene.
        pose.translate(left,
            screen.height / 2f - height * SCALE / 2 + 20, 200);
        pose.scale(SCALE, SCALE, 1);

        // The background keeps at most 75% alpha, while the borders follow fade fully.
        Color background = BoxElement.COLOR_VANILLA_BACKGROUND.copy().scaleAlpha(0.75f * fade);
        Color top = BoxElement.COLOR_VANILLA_BORDER.getFirst().copy().scaleAlpha(fade);
        Color bottom = BoxElement.COLOR_VANILLA_BORDER.getSecond().copy().scaleAlpha(fade);

        // Coordinates are in scaled space; the icon sits at (−2, 0) with z 450 so it is drawn
        // above the box.
        int x = -12;
        int y = 16;

        GuiGameElement.of(AllItems.GOGGLES.asStack())
            .at(x + 10, y - 16, 450)
            .render(graphics);
        RemovedGuiUtils.drawHoveringText(graphics, tooltip, x, y, textWidth + 40, 10000, -1,
            background.getRGB(), top.getRGB(), bottom.getRGB(), mc.font);

        pose.popPose();
    }
}
