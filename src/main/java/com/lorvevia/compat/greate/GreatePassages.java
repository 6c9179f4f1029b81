package com.lorvevia.compat.greate;

import com.lorvevia.Lorvevia;
import com.simibubi.create.content.decoration.encasing.EncasingRegistry;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.foundation.data.SharedProperties;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;

/**
 * Shaft passages for Greate's tiered shafts.
 */
public final class GreatePassages {
    /** Greate's mod id. */
    public static final String MODID = "greate";

    /** Greate's tiered-shaft class, matched by name. */
    private static final String SHAFT_CLASS = "electrolyte.greate.content.kinetics.simpleRelays.TieredShaftBlock";

    /**
     * Both stay null until init() runs; commonSetup() reads BLOCK, so init() must come first.
     */
    public static BlockEntry<GreateShaftPassageBlock> BLOCK;
    public static BlockEntityEntry<GreateShaftPassageBlockEntity> BLOCK_ENTITY;

    private GreatePassages() {}

    /**
     * Registers the passage's block and block entity.
     */
    public static void init() {
        BLOCK = Lorvevia.REGISTRATE.block("greate_shaft_passage", GreateShaftPassageBlock::new)
            .initialProperties(SharedProperties::copperMetal)
            .properties(p -> p.m_284180_(MapColor.f_283750_).m_60955_())
            .register();

        BLOCK_ENTITY = Lorvevia.REGISTRATE.blockEntity("greate_shaft_passage", GreateShaftPassageBlockEntity::new)
            .visual(() -> GreateShaftPassageVisual::create, false)
            .validBlocks(BLOCK)
            .renderer(() -> GreateShaftPassageVisual.Renderer::new)
            .register();
    }

    /**
     * Adds the passage as an encasing variant to every registered Greate tiered shaft. The shafts
     * are found in the block registry and matched by class name.
     */
    public static void commonSetup() {
        int count = 0;
        for (Block block : BuiltInRegistries.f_256975_) {
            // The name must match exactly, so a subclass of the tiered shaft gets no variant. The
            // ShaftBlock check supplies the type addVariant takes.
            if (block.getClass().getName().equals(SHAFT_CLASS) && block instanceof ShaftBlock shaft) {
                EncasingRegistry.addVariant(shaft, BLOCK.get());
                count++;
            }
        }
        // A count of 0 means no registered block matched SHAFT_CLASS, so no shaft can be encased
        // with the passage.
        Lorvevia.LOGGER.info("Greate: the shaft passage on {} of Greate's shafts", count);
    }
}
