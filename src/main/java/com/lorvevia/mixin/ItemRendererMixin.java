package com.lorvevia.mixin;

import com.lorvevia.client.ChilledOverlay;
import com.lorvevia.content.cold.ChilledMark;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The chilled frost, layered over what the item renderer draws.
 *
 * <p>It is drawn on the baked model about to be rendered, whatever asked for it,
 * under a flag so the render it re-enters is the ordinary one.
 */
@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {

	/**
	 * The flag is static and shared by every renderer. The nested render below reaches this TAIL
	 * again and must return at once.
	 */
	@Unique
	private static boolean lorvevia$drawingFrost;

	@Inject(method = "render", at = @At("TAIL"), require = 0)
	private void lorvevia$chilledLayer(ItemStack stack, ItemDisplayContext context, boolean leftHand,
		PoseStack pose, MultiBufferSource buffers, int light, int overlay, BakedModel model, CallbackInfo ci) {
		// Custom-renderer models are skipped, and so are items without the chilled mark.
		if (lorvevia$drawingFrost || !ChilledMark.is(stack) || model.isCustomRenderer())
			return;
		BakedModel frost = ChilledOverlay.layerFor(model);
		if (frost == null)
			return; // no frost layer for this model

		// The finally block clears the flag even if rendering throws. A flag left set would stop
		// the frost on every later item.
		lorvevia$drawingFrost = true;
		pose.pushPose();
		try {
			// Flush what this draw has batched so far, so the layer lands on top of its quads.
			if (buffers instanceof MultiBufferSource.BufferSource source)
				source.endBatch();
			// 3D models get the layer slightly larger than the item itself
			if (model.isGui3d())
				pose.scale(1.01f, 1.01f, 1.01f);
			((ItemRenderer) (Object) this).render(stack, context, leftHand, pose, buffers, light, overlay, frost);
		} finally {
			// Popping here undoes the scale, so the caller's pose is unchanged.
			pose.popPose();
			lorvevia$drawingFrost = false;
		}
	}
}
