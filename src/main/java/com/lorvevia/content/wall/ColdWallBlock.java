/*
 * Implements a Create casing block that carries a TINT block-state property and reacts to two held
 * items. A name tag with a non-blank custom name renames, on the server, the room that RoomReading
 * finds for the clicked position. A dye asks WallTinting to recolour the connected wall, capped by
 * the configured block limit, and spends one dye only on the server, outside creative, when
 * something changed. ColdWallCTBehaviour then draws tinted states with the matching
 * connected-texture shift from TINT_SHIFTS.
 */
package com.lorvevia.content.wall;

import com.lorvevia.platform.Mc;
import com.simibubi.create.AllTags;
import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.data.SharedProperties;
import com.simibubi.create.foundation.data.TagGen;
import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * The Lorvevia cold wall — a Create casing block with omnidirectional connected textures and a dye tint.
 *
 * <ul>
 *   <li>Dyes tint the connected wall, up to a configured number of blocks.</li>
 *   <li>Player renaming: use a vanilla <b>name tag</b> to rename the room this wall belongs to.</li>
 * </ul>
 */
public class ColdWallBlock extends WallBase {
    /** The untinted connected textures. */
    public static final com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry SHIFT =
        com.simibubi.create.foundation.block.connected.CTSpriteShifter.getCT(
            com.simibubi.create.foundation.block.connected.AllCTTypes.OMNIDIRECTIONAL,
            com.lorvevia.Lorvevia.id("block/cold_wall"),
            com.lorvevia.Lorvevia.id("block/cold_wall_connected"));

    /** The colour tint; {@code NONE} by default. */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<WallTint> TINT =
        net.minecraft.world.level.block.state.properties.EnumProperty.create("tint", WallTint.class);

    /**
     * The per-tint connected-texture shifts, one for every tint except {@code NONE}. {@link ColdWallCTBehaviour#getShift}
     * picks one by original-sprite identity.
     */
    public static final java.util.Map<WallTint,
            com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry> TINT_SHIFTS =
        new java.util.EnumMap<>(WallTint.class);
    static {
        // Each tint's shift is built from "<name>_single" as the original sprite and "<name>" as
        // the connected sheet, so getShift can match a tinted state's sprite by identity.
        for (WallTint t : WallTint.values()) {
            if (t == WallTint.NONE) continue;
            String name = "block/cold_wall_tint/cold_wall_" + t.getSerializedName();
            TINT_SHIFTS.put(t, com.simibubi.create.foundation.block.connected.CTSpriteShifter.getCT(
                com.simibubi.create.foundation.block.connected.AllCTTypes.OMNIDIRECTIONAL,
                com.lorvevia.Lorvevia.id(name + "_single"),
                com.lorvevia.Lorvevia.id(name)));
        }
    }

    public ColdWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // TINT has to be in the state definition before this call, otherwise setValue throws; new
        // walls start untinted.
        registerDefaultState(defaultBlockState().setValue(TINT, WallTint.NONE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // super runs first so CasingBlock's own properties stay in the definition alongside TINT.
        builder.add(TINT);
    }

    /** Registrate transform: stone properties with wood sound, axe/pickaxe tags, connected textures and casing tags. */
    public static NonNullUnaryOperator<BlockBuilder<ColdWallBlock, CreateRegistrate>> casing() {
        return b -> b.initialProperties(SharedProperties::stone)
            .properties(p -> p.sound(SoundType.WOOD))
            .transform(TagGen.axeOrPickaxe())
            .onRegister(CreateRegistrate.connectedTextures(() -> new ColdWallCTBehaviour()))
            .onRegister(CreateRegistrate.casingConnectivity((block, cc) -> cc.makeCasing(block, SHIFT)))
            .tag(AllTags.AllBlockTags.CASING.tag)
            .item()
            .tag(AllTags.AllItemTags.CASING.tag)
            .build();
    }

    @Override
    protected InteractionResult useItem(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                        InteractionHand hand) {
        // A name tag takes precedence over everything else; rename may still return PASS when the
        // tag has no usable name.
        if (stack.is(Items.NAME_TAG)) return rename(stack, level, pos, player);
        if (stack.getItem() instanceof net.minecraft.world.item.DyeItem dye) {
            int max = com.lorvevia.FwConfig.get(com.lorvevia.FwConfig.WALL_TINT_MAX_BLOCKS);
            // WallTinting applies the colour across the connected wall and reports TOO_BIG when
            // that wall exceeds max blocks.
            WallTinting.Outcome out = WallTinting.dye(level, pos, WallTint.of(dye.getDyeColor()), max);
            if (out == WallTinting.Outcome.TOO_BIG) {
                // The refusal message is only sent from the server side, so it is shown once
                // rather than by both sides.
                if (!level.isClientSide) player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                        "lorvevia.wall_tint.too_big", max), true);
                return InteractionResult.FAIL;
            }
            // FAIL here keeps the dye in hand, because nothing was recoloured.
            if (out == WallTinting.Outcome.UNCHANGED) return InteractionResult.FAIL; // nothing changed: nothing to spend
            level.playSound(player, pos, net.minecraft.sounds.SoundEvents.DYE_USE,
                net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
            // The stack shrinks only on the server and only when the player is not in instabuild
            // (creative) mode.
            if (!level.isClientSide && !player.getAbilities().instabuild) stack.shrink(1);
            // Gives SUCCESS on the client and CONSUME on the server; WallBase turns these into a
            // swinging success and a plain CONSUME respectively.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    private static InteractionResult rename(ItemStack stack, Level level, BlockPos pos, Player player) {
        String name = Mc.customName(stack);
        // A missing or blank custom name yields PASS, so WallBase falls back to the default casing
        // behaviour instead of renaming.
        if (name == null || name.isBlank()) return InteractionResult.PASS;
        // The client answers SUCCESS at once; the room lookup and rename happen only on the
        // server.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        com.lorvevia.room.Room room = com.lorvevia.compat.display.RoomReading.roomOf(sl, pos);
        // With no room found at this position, the player gets a message and the name tag is not
        // used.
        if (room == null) {
            player.displayClientMessage(net.minecraft.network.chat.Component.translatable("lorvevia.room.rename.no_room"), true);
            return InteractionResult.FAIL;
        }
        com.lorvevia.room.RoomManager.get(sl).rename(room, name);
        player.displayClientMessage(net.minecraft.network.chat.Component.translatable("lorvevia.room.rename.done", name), true);
        return InteractionResult.SUCCESS;
    }

    public static class ColdWallCTBehaviour extends EncasedCTBehaviour {
        public ColdWallCTBehaviour() {
            super(SHIFT);
        }

        /**
         * {@inheritDoc} Tinted states swap in the per-colour shift, but only for the sprite that shift was built from;
         * everything else falls back to the default shift.
         */
        @Override
        public com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry getShift(BlockState state,
                net.minecraft.core.Direction direction, @Nullable net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
            // Untinted states, or a null sprite, skip the tint lookup and go straight to the
            // default shift.
            if (sprite != null && state.hasProperty(TINT) && state.getValue(TINT) != WallTint.NONE) {
                var layer = TINT_SHIFTS.get(state.getValue(TINT));
                // Reference equality against the shift's original sprite; any other sprite on the
                // block keeps the default shift.
                if (layer != null && layer.getOriginal() == sprite) return layer;
            }
            return super.getShift(state, direction, sprite);
        }
    }
}
