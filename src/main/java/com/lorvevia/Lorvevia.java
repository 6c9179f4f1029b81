/*
 * Entry point of the mod: the loader builds this class once, passing the mod event bus and
 * container, and the constructor does all the wiring before any of those events fire. It attaches
 * the registrate's listeners first, then initialises or registers each registry class on the bus.
 * Cold Sweat and TFC hooks are set up only when those mods are loaded. It then registers three
 * config specs and adds listeners for capabilities, networking, setup work and data maps.
 */
package com.lorvevia;

import com.lorvevia.compat.coldsweat.ColdSweatBus;
import com.lorvevia.compat.display.FwDisplaySources;
import com.lorvevia.compat.tan.ToughAsNailsCompat;
import com.lorvevia.compat.tfc.TfcFood;
import com.lorvevia.content.infuser.PerishableFoodIngredient;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.registry.FwAliases;
import com.lorvevia.registry.FwBlockEntities;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwChilledOres;
import com.lorvevia.registry.FwComponents;
import com.lorvevia.registry.FwConditions;
import com.lorvevia.registry.FwCreativeTab;
import com.lorvevia.registry.FwDataMaps;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwItems;
import com.lorvevia.registry.FwRecipeTypes;
import com.lorvevia.registry.FwSounds;
import com.mojang.logging.LogUtils;
import com.simibubi.create.foundation.data.CreateRegistrate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(Lorvevia.MODID)
public class Lorvevia {
    public static final String MODID = "lorvevia";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The cast picks the ResourceKey overload for the null argument, which would otherwise be
     * ambiguous.
     */
    public static final CreateRegistrate REGISTRATE = CreateRegistrate.create(MODID).defaultCreativeTab((ResourceKey<CreativeModeTab>) null);

    public Lorvevia(IEventBus modBus, ModContainer container) {
        REGISTRATE.registerEventListeners(modBus);
        FwFluids.init();
        FwBlocks.init();
        FwBlockEntities.init();
        FwItems.init();
        FwChilledOres.init();
        FwDisplaySources.init();
        // These compat calls are gated on the mod being loaded, so their code never runs when that
        // mod is absent.
        if (com.lorvevia.platform.Loader.isModLoaded("cold_sweat")) {
            ColdSweatBus.register();
        }
        FwAliases.register(modBus);
        FwRecipeTypes.register(modBus);
        PerishableFoodIngredient.register(modBus);
        if (com.lorvevia.platform.Loader.isModLoaded("tfc")) {
            TfcFood.register(modBus);
        }
        FwComponents.register(modBus);
        FwSounds.register(modBus);
        FwCreativeTab.register(modBus);

        // Registers one spec per side; the accessors in FwClientConfig and FwCommonConfig return
        // defaults or AUTO until their spec has loaded.
        container.registerConfig(ModConfig.Type.SERVER, FwConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, FwClientConfig.SPEC);
        container.registerConfig(ModConfig.Type.COMMON, FwCommonConfig.SPEC);

        FwConditions.register(modBus);

        modBus.addListener(FwBlockEntities::registerCapabilities);
        // HIGH priority makes guardCreateTanks run before the normal-priority listeners of the
        // same event.
        modBus.addListener(EventPriority.HIGH, FwBlockEntities::guardCreateTanks);
        modBus.addListener(FwNetwork::register);
        // Block setup and Tough As Nails init are handed to enqueueWork so they run on the main
        // thread, not during parallel setup.
        modBus.addListener((FMLCommonSetupEvent e) -> FwBlocks.commonSetup(e::enqueueWork));
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(ToughAsNailsCompat::init));
        modBus.addListener(FwDataMaps::register);
    }

    /**
     * For example, id("vent") gives lorvevia:vent. The path must be a valid resource path.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
