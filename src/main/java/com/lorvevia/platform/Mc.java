package com.lorvevia.platform;

import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.function.Function;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Minecraft and Create helpers bridged once, so callers use {@code Mc} instead of the underlying APIs. */
public final class Mc {
    private Mc() {}

    /** Common-tag namespace. */
    public static final String COMMON_TAGS = "c";

    public static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    public static BlockPos readBlockPos(CompoundTag tag, String key) {
        return NBTHelper.readBlockPos(tag, key);
    }

    /** Parses a full resource id. */
    public static ResourceLocation parse(String fullName) {
        // Throws on a string that is not a valid resource location.
        return ResourceLocation.parse(fullName);
    }

    /** A block that drops experience on harvest. */
    public static DropExperienceBlock dropExperience(IntProvider xp, BlockBehaviour.Properties properties) {
        return new DropExperienceBlock(xp, properties);
    }

    /** A simple map codec for a block built from its properties. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        return BlockBehaviour.simpleCodec(factory);
    }

    /** Uses the item on the block and reports whether the interaction consumed the action. */
    public static boolean useItemOn(BlockState state, ItemStack stack, Level level, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Only the consumes-action flag survives; which result type was returned is lost.
        return state.useItemOn(stack, level, player, hand, hit).consumesAction();
    }

    /** Looks up a recipe by id and unwraps it from its holder. */
    public static Optional<? extends Recipe<?>>
    recipe(Level level, ResourceLocation id) {
        // Empty when no recipe has this id. The holder, and with it the id, is dropped.
        return level.getRecipeManager().byKey(id).map(RecipeHolder::value);
    }

    public static CompoundTag saveBlockEntity(BlockEntity be, Level level) {
        // Full metadata includes the block entity type id and position, which loadBlockEntity
        // needs to rebuild it.
        return be.saveWithFullMetadata(level.registryAccess());
    }

    public static BlockEntity loadBlockEntity(BlockPos pos, BlockState state, CompoundTag tag, Level level) {
        // Gives null when the tag names no known block entity type.
        return BlockEntity.loadStatic(pos, state, tag, level.registryAccess());
    }

    /** A dye's display color as 0xRRGGBB. */
    public static int dyeRgb(DyeColor dye) {
        // The mask drops the alpha byte: 0xFF123456 becomes 0x123456.
        return dye.getTextureDiffuseColor() & 0xFFFFFF;
    }

    /** A stack's custom-name string, or null when it has none. */
    @Nullable
    public static String customName(ItemStack stack) {
        // Only an explicit custom name counts; a stack with just its default name gives null.
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        return name == null ? null : name.getString();
    }
}
