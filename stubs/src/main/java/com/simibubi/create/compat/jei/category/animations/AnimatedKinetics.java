// Stand-in for Create's AnimatedKinetics (only what Lorvevia calls).
package com.simibubi.create.compat.jei.category.animations;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** A machine shown turning on a JEI page; its block elements are recorded into the graphics, not rendered. */
public abstract class AnimatedKinetics {
    /** Degrees per tick the shown shafts turn. */
    private static final float DEGREES_PER_TICK = 4;

    public abstract void draw(GuiGraphics graphics, int xOffset, int yOffset);

    /** The angle the shown shafts have turned to by now, in [0, 360). */
    public static float getCurrentAngle() {
        return (AnimationTickHolder.getRenderTime() * DEGREES_PER_TICK) % 360;
    }

    /** A shaft along the axis. */
    public static BlockState shaft(Direction.Axis axis) {
        return AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, axis);
    }

    public static Element blockElement(BlockState state) {
        return new Element(state);
    }

    public static Element blockElement(PartialModel model) {
        return new Element(model);
    }

    /** A block state or model part to show, with its rotation, scale and local offset. */
    public static final class Element {
        private final Object model;
        private double xRot;
        private double yRot;
        private double zRot;
        private double scale = 1;
        private double x;
        private double y;
        private double z;

        Element(Object model) {
            this.model = model;
        }

        public Element rotateBlock(double xRot, double yRot, double zRot) {
            this.xRot = xRot;
            this.yRot = yRot;
            this.zRot = zRot;
            return this;
        }

        public Element scale(double scale) {
            this.scale = scale;
            return this;
        }

        public Element atLocal(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public void render(GuiGraphics graphics) {
            // This stub only writes a text description into the graphics, while Create's element
            // draws the block or model in the GUI.
            graphics.record("block " + model + " at " + x + "," + y + "," + z + " rotated " + xRot + "," + yRot + ","
                    + zRot + " scaled " + scale);
        }
    }
}
