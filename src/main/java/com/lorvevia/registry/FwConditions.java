package com.lorvevia.registry;

import com.lorvevia.FwCommonConfig;
import com.mojang.serialization.MapCodec;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Our {@link ICondition}s, registered as condition codecs.
 */
public final class FwConditions {
    private FwConditions() {}

    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "lorvevia");

    static {
        // Registered as lorvevia:tfg_compat, the id that data files use to refer to this
        // condition.
        CONDITIONS.register("tfg_compat", () -> TfgCompat.CODEC);
    }

    public static void register(IEventBus modBus) { CONDITIONS.register(modBus); }

    /**
     * Passes when the {@code tfgCompat} common-config option is enabled.
     */
    public record TfgCompat() implements ICondition {
        public static final TfgCompat INSTANCE = new TfgCompat();
        /**
         * The condition has no fields, so the unit codec writes nothing and always decodes to
         * INSTANCE.
         */
        public static final MapCodec<TfgCompat> CODEC = MapCodec.unit(INSTANCE);

        /**
         * Reads the config on every test rather than caching it. The context is not used.
         */
        @Override public boolean test(IContext context) { return FwCommonConfig.tfgCompat(); }

        @Override public MapCodec<? extends ICondition> codec() { return CODEC; }
    }
}
