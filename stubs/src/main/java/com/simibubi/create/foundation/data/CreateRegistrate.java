// Stand-in for Create's CreateRegistrate (only what Lorvevia calls).
package com.simibubi.create.foundation.data;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.api.registry.registrate.SimpleBuilder;
import com.simibubi.create.foundation.block.connected.CasingConnectivity;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;
import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.Block;

/** Registrate with Create's additions: display sources, and client hooks (model swaps, connected textures). */
public class CreateRegistrate extends AbstractRegistrate<CreateRegistrate> {

    /** Model wrappers per block, applied by the client when models bake. */
    public static final Map<Block, Supplier<NonNullFunction<BakedModel, ? extends BakedModel>>> MODEL_SWAPS = new HashMap<>();
    /** Connected-texture behaviours per block, used by the client when models bake. */
    public static final Map<Block, Supplier<ConnectedTextureBehaviour>> CONNECTED_TEXTURES = new HashMap<>();
    /** The blocks registered as connecting casings. */
    public static final CasingConnectivity CASING_CONNECTIVITY = new CasingConnectivity();

    protected CreateRegistrate(String modid) {
        super(modid);
    }

    public static CreateRegistrate create(String modid) {
        return new CreateRegistrate(modid);
    }

    /** A display source, registered in Create's display source registry. */
    public <T extends DisplaySource> SimpleBuilder<DisplaySource, T, CreateRegistrate> displaySource(String name,
            Supplier<T> supplier) {
        return new SimpleBuilder<>(this, self(), name, CreateBuiltInRegistries.DISPLAY_SOURCE_KEY, supplier::get);
    }

    /** Wraps the block's baked model when the client bakes models. */
    public static <T extends Block> NonNullConsumer<? super T> blockModel(
            Supplier<NonNullFunction<BakedModel, ? extends BakedModel>> func) {
        // Create's version registers this only on the client, but this stub records it on both
        // sides, as do the two methods below.
        return block -> MODEL_SWAPS.put(block, func);
    }

    public static <T extends Block> NonNullConsumer<? super T> connectedTextures(
            Supplier<ConnectedTextureBehaviour> behavior) {
        return block -> CONNECTED_TEXTURES.put(block, behavior);
    }

    public static <T extends Block> NonNullConsumer<? super T> casingConnectivity(
            BiConsumer<T, CasingConnectivity> consumer) {
        return block -> consumer.accept(block, CASING_CONNECTIVITY);
    }
}
