// Stand-in for Minecraft's SignRenderer (only the text on the front of a sign).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.SignBlockEntity;

/** Draws the sign's four front lines, centred on the board, ten text pixels apart; an empty line draws nothing. */
public class SignRenderer implements BlockEntityRenderer<SignBlockEntity> {
    private static final int LINES = 4, LINE_HEIGHT = 10;
    private static final float TEXT_SCALE = 1 / 96f;

    public SignRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(SignBlockEntity sign, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        Font font = Minecraft.getInstance().font;
        poseStack.pushPose();
        poseStack.translate(0.5f, 0.75f, 0.55f);
        poseStack.scale(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);
        for (int i = 0; i < LINES; i++) {
            String line = sign.getFrontText().getMessage(i, false).getString();
            if (line.isEmpty()) continue;
            // Colour 0 and no outline: the dye colour and glowing text are not applied, unlike
            // Minecraft's sign.
            font.drawInBatch(line, -font.width(line) / 2f, i * LINE_HEIGHT - LINES * LINE_HEIGHT / 2f, 0, false,
                    poseStack.last().pose(), bufferSource, Font.DisplayMode.POLYGON_OFFSET, 0, packedLight);
        }
        poseStack.popPose();
    }
}
