/*
 * Registers one creative tab through a deferred register. MAIN's builder takes its icon from the
 * compressor and fills the tab from contents(), a list of suppliers that are only resolved when
 * the tab's items are displayed, not when this class loads.
 */
package com.lorvevia.registry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's one creative tab, lorvevia:main.
 */
public final class FwCreativeTab {
    private FwCreativeTab() {}

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "lorvevia");

    /** The tab's entries, in display order. */
    private static List<Supplier<? extends ItemLike>> contents() {
        // A new list is built on each call. The Frosium bucket is wrapped in a lambda because
        // frosiumBucket returns an Item looked up by id, so that lookup waits until display time.
        return List.of(
                FwBlocks.COMPRESSOR,
                FwBlocks.VENT,
                FwBlocks.COLD_WALL,
                FwBlocks.INSULATED_DOOR,
                FwBlocks.COLUMN_BASE,
                FwBlocks.RESERVOIR,
                FwBlocks.EXPANDER,
                FwBlocks.CRYO_INFUSER,
                FwItems.COLD_IRON_SHEET,
                FwItems.COLD_DRIED_KELP,
                () -> FwFluids.frosiumBucket()
        );
    }

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.lorvevia"))
                    .icon(() -> new ItemStack(FwBlocks.COMPRESSOR.get()))
                    .displayItems((params, output) ->
                            contents().forEach(entry -> output.accept(entry.get())))
                    .build());

    /**
     * Attaches TABS to the mod bus. Without this call, MAIN's holder is never filled.
     */
    public static void register(IEventBus modBus) { TABS.register(modBus); }
}
