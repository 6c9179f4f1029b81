// Stand-in for Minecraft's BakedModel (only what Lorvevia calls).
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/** A baked block model: its quads per side. The defaults are NeoForge's extensions. */
public interface BakedModel {
    List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random);

    /** Whether the model is drawn as a block (3D) in a GUI. */
    boolean isGui3d();

    /** Whether the item is drawn by its own renderer instead of the model's quads. */
    boolean isCustomRenderer();

    /** Applies the display transform of the context to the pose and gives the model to draw; the stand-in's models have none. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        // The pose stack is left untouched here, unlike NeoForge's default, which applies the
        // model's item transform for the context before returning the model.
        return this;
    }

    /** The models an item stack is drawn with, one pass each; by default this one. */
    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }

    /** The layers an item stack's pass is drawn in; by default the cutout layer. */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        return List.of(RenderType.cutout());
    }

    /** Quads for model data and a render layer; by default the plain quads. */
    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
                                     ModelData data, @Nullable RenderType renderType) {
        return getQuads(state, side, random);
    }

    /** The model data for a block in the world; by default the data given. */
    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        return data;
    }

    /** The layers the model draws in; by default the solid layer. */
    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        // Always the solid layer here, whatever the block, unlike NeoForge's default, which takes
        // the layers registered for the block state.
        return ChunkRenderTypeSet.of(RenderType.solid());
    }
}
