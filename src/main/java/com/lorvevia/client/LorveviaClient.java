/*
 * Wires up the client on the mod event bus: it adds a HUD layer above the hotbar, registers extra
 * models and wraps the belt model late, and in client setup adds a ponder plugin, tooltip
 * modifiers and the config screen factory. The game-bus listeners for level rendering, item
 * tooltips and the post-client tick are attached only inside clientSetup, so they get no events
 * before that setup event has fired. The tick listener advances ClientRoomInfo and
 * BeltFlapAnimator, which the overlay layer and the belt flap rendering then read each frame.
 */
package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.lorvevia.client.ponder.FwPonderPlugin;
import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.content.ore.ChilledCrushing;
import com.lorvevia.registry.FwBlocks;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-only entry points.
 */
@EventBusSubscriber(modid = "lorvevia", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class LorveviaClient {

    private LorveviaClient() {}

    /** The room-info overlay, drawn as a HUD layer with goggles equipped. */
    private static final LayeredDraw.Layer ROOM_OVERLAY =
            (g, d) -> RoomGoggleOverlay.render(g, d.getGameTimeDeltaPartialTick(false));

    // Referenced so these models are created when this class loads.
    private static final Object DOOR_FLAP = StripDoorRenderer.FLAP;
    private static final Object VENT_PROPELLER = VentPropeller.MODEL;
    private static final Object COMPRESSOR_COG = CompressorCog.MODEL;
    private static final Object INFUSER_ARM = CryoInfuserRenderer.ARM;
    private static final Object EXPANDER_SHAFT = ExpanderShaftRenderer.SHAFT;
    private static final Object BELT_PASSAGE_SHEET = BeltPassageModel.SHIFT;

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        // Registering above the hotbar layer draws the room readout after the hotbar, so it sits
        // on top of it.
        event.registerAbove(VanillaGuiLayers.HOTBAR,
                Lorvevia.id("room_goggle_info"), ROOM_OVERLAY);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // The ponder plugin is added here, in client setup, together with the rest of the
        // client-only registrations.
        PonderIndex.addPlugin(new FwPonderPlugin());
        // The game-bus handlers below: the mod bus this class is subscribed to refuses their events.
        NeoForge.EVENT_BUS.addListener(LorveviaClient::renderBeltFlaps);
        NeoForge.EVENT_BUS.addListener(LorveviaClient::chilledTooltip);
        NeoForge.EVENT_BUS.addListener(LorveviaClient::clientTick);

        // Register the mod's config screen.
        event.enqueueWork(() -> ModList.get().getModContainerById("lorvevia").ifPresent(c ->
                c.registerExtensionPoint(IConfigScreenFactory.class,
                        (IConfigScreenFactory) (container, parent) -> new FwConfigScreen(parent))));
        // Each of these five blocks has its item given Create's standard description tooltip in
        // the STANDARD_CREATE palette.
        for (BlockEntry<? extends Block> entry : List.of(FwBlocks.COLD_WALL, FwBlocks.VENT,
                FwBlocks.EXPANDER, FwBlocks.CRYO_INFUSER, FwBlocks.INSULATED_DOOR)) {
            // entry.get() needs the block registered already, which it is by the time the client
            // setup event fires.
            Item item = entry.get().asItem();
            TooltipModifier.REGISTRY.register(item,
                    new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE));
        }
        // Stress impact line on the column base.
        TooltipModifier.REGISTRY.register(FwBlocks.COLUMN_BASE.get().asItem(), new TowerStats());
    }

    @SubscribeEvent
    public static void registerBeltFlaps(ModelEvent.RegisterAdditional event) {
        // Models added in RegisterAdditional are baked even though no block state refers to them,
        // so the renderers can look them up later.
        BeltPassageModel.registerFlaps(event);
        ChilledOverlay.register(event);
    }

    /** Wraps the belt model after the other listeners have run. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void wrapBeltModel(ModelEvent.ModifyBakingResult event) {
        BeltPassageModel.wrap(event);
    }

    public static void renderBeltFlaps(RenderLevelStageEvent event) {
        // BeltFlapAnimator receives every render stage event and works out the stage for itself.
        BeltFlapAnimator.render(event);
    }

    /** Adds the chilled crushing lines to the tooltip of chilled items. */
    public static void chilledTooltip(ItemTooltipEvent event) {
        // Stacks without the chilled mark keep their tooltip as it is.
        if (!ChilledMark.is(event.getItemStack())) return;
        // Whether shift is held is passed on so ChilledCrushing can choose which lines to return,
        // and they are appended to the end of the tooltip.
        event.getToolTip().addAll(ChilledCrushing.tooltip(Screen.hasShiftDown()));
    }

    /**
     * This runs on the Post phase, once per client tick after the game's own tick work.
     */
    public static void clientTick(ClientTickEvent.Post event) {
        // Room info is updated before the flap animator runs.
        ClientRoomInfo.tick();
        BeltFlapAnimator.tick();
    }
}
