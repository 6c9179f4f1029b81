// Stand-in for the game's client side in single player: runs beside the host's server and prints what it would draw.
package standin.host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.simibubi.create.foundation.model.BakedQuadHelper;

import org.joml.AxisAngle4f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;


import mezz.jei.library.Jei;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * The client half of the stand-in host. Its level reads the server level's chunks and its player follows the
 * server's player, as in single player. Console commands: {@code hud}, {@code tooltip [ID] [shift]}, {@code config},
 * {@code jei}, {@code ponder [SCENE]}, {@code render} (the block in the crosshair: its block entity, its block model,
 * then the render stages) and {@code render hand} (the held item through the item renderer), and {@code wear ID|none},
 * {@code hold ID|none} to put an item on the head or in the main hand (with {@code ID COUNT NAME...}: that many,
 * custom-named).
 */
final class Client {
    /** The player's block reach in survival. */
    private static final double REACH = 4.5;

    private final IEventBus gameBus;
    private final List<ModContainer> containers;
    private final Consumer<String> print;
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;
    private final Minecraft mc = Minecraft.getInstance();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;
    private ServerPlayer player;
    private ClientBlockEntities blockEntities;
    private boolean ponderLoaded;

    Client(IEventBus modBus, IEventBus gameBus, List<ModContainer> containers, Consumer<String> print) {
        this.gameBus = gameBus;
        this.containers = containers;
        this.print = print;
        this.layers = modBus.post(new RegisterGuiLayersEvent()).getLayers();
        bakeModels(modBus);
    }

    /**
     * The model load: the extra models the mods register, each item's model and each block state's model are baked,
     * the mods may change the result, and the model manager takes it. No item or extra model files exist, so each is
     * baked as a {@link PlainModel}; block states as a {@link BlockModels.Cube} (from a blockstate file where one ships),
     * through the connected-texture behaviours and model swaps Registrate recorded.
     */
    private void bakeModels(IEventBus modBus) {
        Map<ModelResourceLocation, BakedModel> baked = new LinkedHashMap<>();
        for (ModelResourceLocation id : modBus.post(new ModelEvent.RegisterAdditional()).getModels())
            baked.put(id, PlainModel.of(id, id.id().getPath().startsWith("block/")));
        for (Item item : BuiltInRegistries.ITEM) {
            ModelResourceLocation id = new ModelResourceLocation(BuiltInRegistries.ITEM.getKey(item), "inventory");
            baked.put(id, PlainModel.of(id, item instanceof BlockItem));
        }
        BlockModels.bake(baked);
        modBus.post(new ModelEvent.ModifyBakingResult(baked));
        BlockModels.stitchShifts();
        mc.getModelManager().setModels(baked);
    }

    /**
     * After the mod's setup and the server's start: the client joins the server's level as its player. Its level reads
     * the server's block states and holds its own block entities, synced as over the network.
     */
    void start(ServerLevel level, ServerPlayer player) {
        this.player = player;
        blockEntities = new ClientBlockEntities(level);
        mc.level = new ClientLevel(level.dimension(), level.registryAccess(), level.getRecipeManager(), 0) {
            @Override
            public BlockState getBlockState(BlockPos pos) {
                // Block states come straight from the server level, so a change there shows at
                // once, with no chunk packets in between as in the game.
                return level.getBlockState(pos);
            }

            @Override
            public BlockEntity getBlockEntity(BlockPos pos) {
                return blockEntities.get(pos);
            }

            @Override
            public boolean hasChunk(int chunkX, int chunkZ) {
                return level.hasChunk(chunkX, chunkZ);
            }

            @Override
            public long getGameTime() {
                return level.getGameTime();
            }
        };
        blockEntities.join(mc.level);
        mc.player = new Player(mc.level) {};
        mc.player.setUUID(player.getUUID());
        syncPlayer();
        // Only creative and survival are told apart here, so adventure and spectator players get a
        // survival game mode on the client, unlike the game.
        mc.gameMode = new MultiPlayerGameMode(player.isCreative() ? GameType.CREATIVE : GameType.SURVIVAL);
    }

    /** One client tick, after the server's: the player as the server has it, the crosshair's block, the tick event. */
    void tick() {
        moved();
        gameBus.post(new ClientTickEvent.Post());
    }

    /** The player as the server has it, and the crosshair's block from there (also on a teleport). */
    void moved() {
        syncPlayer();
        blockEntities.tick();
        // The reach is 4.5 in creative too, where the game's block interaction range is half a
        // block longer.
        mc.hitResult = mc.player.pick(REACH, 1.0f, false);
    }

    /** The client's own player in the client level takes the server player's place, look, keys and items. */
    private void syncPlayer() {
        Player local = mc.player;
        local.setPos(player.getX(), player.getY(), player.getZ());
        local.setYRot(player.getYRot());
        local.setXRot(player.getXRot());
        local.setShiftKeyDown(player.isShiftKeyDown());
        local.setTicksFrozen(player.getTicksFrozen());
        local.getAbilities().instabuild = player.getAbilities().instabuild;
        local.getAbilities().invulnerable = player.getAbilities().invulnerable;
        local.getInventory().selected = player.getInventory().selected;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
            local.getInventory().setItem(slot, player.getInventory().getItem(slot).copy());
    }

    /** Runs a client console command; false when the words are not one. */
    boolean command(String[] words) {
        blockEntities.receive(); // what the server sent since the last tick arrives first
        switch (words[0]) {
            case "hud" -> hud();
            case "tooltip" -> tooltip(words);
            case "config" -> config();
            case "jei" -> jei();
            case "ponder" -> ponder(words.length > 1 ? words[1] : null);
            case "render" -> {
                syncPlayer();
                if (words.length > 1 && words[1].equals("hand")) renderHand();
                else render();
            }
            case "wear" -> equip(Inventory.HEAD_SLOT, "Wearing", words);
            case "hold" -> equip(player.getInventory().selected, "Holding", words);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Draws the HUD layers as they are now. */
    private void hud() {
        List<String> drawn = new ArrayList<>();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : layers.entrySet()) {
            GuiGraphics graphics = new GuiGraphics();
            layer.getValue().render(graphics, runsNormally -> 0f);
            for (String line : graphics.drawn()) drawn.add("[" + layer.getKey() + "] " + line);
        }
        if (drawn.isEmpty()) print.accept("HUD: nothing drawn");
        drawn.forEach(print);
    }

    /** The tooltip of the held item, or of a fresh stack of the item given, as built with or without Shift. */
    private void tooltip(String[] words) {
        boolean shift = words[words.length - 1].equals("shift");
        boolean held = words.length == 1 || (words.length == 2 && shift);
        ItemStack stack = held ? player.getMainHandItem() : new ItemStack(item(words[1]));
        if (stack.isEmpty()) {
            print.accept("Nothing held");
            return;
        }
        List<Component> lines = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The first line is the block's or item's default name, so a custom name and rarity colour
        // are not shown, unlike the game's hover name.
        lines.add(stack.getItem() instanceof BlockItem block ? block.getBlock().getName()
                : Component.translatable("item." + id.getNamespace() + "." + id.getPath().replace('/', '.')));
        // Shift is forced for the duration of the tooltip build only; the game reads the key state
        // from the keyboard instead.
        Screen.setShiftDown(shift);
        try {
            ItemTooltipEvent event = gameBus.post(new ItemTooltipEvent(stack, player, lines));
            TooltipModifier modifier = TooltipModifier.REGISTRY.get(stack.getItem());
            if (modifier != null) modifier.modify(event);
        } finally {
            Screen.setShiftDown(false);
        }
        for (Component line : lines) print.accept(line.getString());
    }

    /** The mods list: each mod with its config screen, opened and drawn. */
    private void config() {
        for (ModContainer container : containers) {
            IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElse(null);
            print.accept("Mod " + container.getModId() + (factory == null ? ": no config screen" : ": Config"));
            if (factory == null) continue;
            Screen screen = factory.createScreen(container, null);
            GuiGraphics graphics = new GuiGraphics();
            screen.init(graphics.guiWidth(), graphics.guiHeight());
            screen.render(graphics, -1, -1, 0f);
            for (String line : graphics.drawn()) print.accept("  " + line);
        }
    }

    /** Loads JEI's plugins found on the class path, as JEI does on joining a world, and lists what it holds. */
    private void jei() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Class<?>> plugins = Host.annotated("Lmezz/jei/api/JeiPlugin;").stream().<Class<?>>map(Host::load).toList();
        Jei.load(Jei.plugins(plugins)).print(new PrintStream(out, true, StandardCharsets.UTF_8));
        out.toString(StandardCharsets.UTF_8).lines().forEach(print);
    }

    /** Builds and runs the Ponder scenes (or those of the given id), printing their texts and what they did. */
    private void ponder(String only) {
        if (!ponderLoaded) {
            PonderIndex.registerAll();
            ponderLoaded = true;
        }
        int ran = 0;
        for (PonderIndex.StoryBoardEntry entry : PonderIndex.getStoryBoards()) {
            PonderScene scene = entry.build();
            if (only != null && !scene.getId().equals(only)) continue;
            String name = scene.getNamespace() + ":" + scene.getId() + " \"" + scene.getTitle() + "\"";
            try {
                List<String> log = scene.run();
                ran++;
                print.accept("Ponder scene " + name + ": " + scene.getInstructions().size() + " instructions, ran "
                        + scene.getTime() + " ticks");
                if (only == null) continue;
                scene.getTexts().forEach((key, text) -> print.accept("  text " + key + ": " + text));
                log.forEach(line -> print.accept("  " + line));
            } catch (RuntimeException e) {
                print.accept("Ponder scene " + name + " failed: " + e);
            }
        }
        print.accept(ran + " Ponder scenes ran");
    }

    /**
     * Draws the block in the crosshair: its block entity with the renderer made from its type's provider, at partial
     * tick 0, and its block model; then the level's render stages, printing what the mods draw on them.
     */
    private void render() {
        HitResult hit = mc.player.pick(REACH, 0f, false);
        if (hit.getType() != HitResult.Type.BLOCK) {
            print.accept("No block in the crosshair");
            return;
        }
        BlockPos pos = ((BlockHitResult) hit).getBlockPos();
        BlockEntity be = mc.level.getBlockEntity(pos);
        if (be == null) print.accept("No block entity at " + pos.toShortString());
        else renderBlockEntity(be, pos);
        Recorder faces = new Recorder(true);
        BakedModel model = BlockModels.draw(mc.level, pos, faces);
        print.accept("Block model " + BlockModels.id(mc.level.getBlockState(pos)) + " ("
                + model.getClass().getSimpleName() + "): " + faces.count());
        faces.lines.forEach(line -> print.accept("  " + line));
        Recorder staged = new Recorder(false);
        Camera camera = new Camera(mc.player.getEyePosition());
        mc.renderBuffers().use(staged);
        try {
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                int before = staged.lines.size();
                // Every stage is posted back to back with an empty pose stack and partial tick 0.
                // The game's level renderer posts them between its own drawing, with the level's
                // matrices.
                gameBus.post(new RenderLevelStageEvent(stage, new PoseStack(), runsNormally -> 0f, camera));
                if (staged.lines.size() == before) continue;
                print.accept("Stage " + stage + ": " + (staged.lines.size() - before) + " parts");
                staged.lines.subList(before, staged.lines.size()).forEach(line -> print.accept("  " + line));
            }
        } finally {
            mc.renderBuffers().use(new MultiBufferSource.BufferSource());
        }
    }

    @SuppressWarnings("unchecked")
    private void renderBlockEntity(BlockEntity be, BlockPos pos) {
        if (renderers == null) renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        ResourceLocation type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
        BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) renderers.get(be.getType());
        if (renderer == null) {
            print.accept("No renderer for " + type + " at " + pos.toShortString());
            return;
        }
        Recorder drawn = new Recorder();
        // The renderer is called directly with an identity pose. The game's dispatcher first
        // translates to the block relative to the camera and skips block entities out of view
        // range.
        renderer.render(be, 0f, new PoseStack(), drawn, LevelRenderer.getLightColor(mc.level, pos), OverlayTexture.NO_OVERLAY);
        print.accept("Rendered " + type + " at " + pos.toShortString() + " with " + renderer.getClass().getSimpleName()
                + ": " + drawn.count());
        drawn.lines.forEach(line -> print.accept("  " + line));
    }

    /** Draws the held item in the first-person right hand through the item renderer, with its item model. */
    private void renderHand() {
        ItemStack stack = mc.player.getMainHandItem();
        if (stack.isEmpty()) {
            print.accept("Nothing held");
            return;
        }
        BakedModel model = mc.getModelManager().getModel(
                new ModelResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()), "inventory"));
        Recorder drawn = new Recorder();
        // The pose stack starts empty, without the arm placement, bobbing and swing the game's
        // hand renderer applies before calling the item renderer.
        itemRenderer.render(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, new PoseStack(), drawn,
                LevelRenderer.getLightColor(mc.level, mc.player.blockPosition()), OverlayTexture.NO_OVERLAY, model);
        print.accept("Rendered the held " + stack + ": " + drawn.count());
        drawn.lines.forEach(line -> print.accept("  " + line));
    }

    /**
     * A buffer source that writes a line per part drawn: its layer, what it is (the model of a plain quad, a part
     * handed over whole, else the quad's sprite), where its origin lands, its turn and scale, and its block and sky
     * light. Quads drawn in a row from one model in one pose and light make one line, with their count.
     */
    private static final class Recorder extends MultiBufferSource.BufferSource {
        private final List<String> lines = new ArrayList<>();
        private final boolean faces;
        private String last;
        private int quads;

        Recorder() {
            this(false);
        }

        /** With faces, a quad is named by its face, its sprite and the part of the sprite it shows. */
        Recorder(boolean faces) {
            this.faces = faces;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            String layer = "[" + type.toString().replaceFirst("^RenderType\\[(.*)]$", "$1") + "] ";
            return new VertexConsumer() {
                @Override
                public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                                        float alpha, int light, int overlay) {
                    String what = quad instanceof PlainModel.Quad plain ? plain.model.toString()
                            : faces ? face(quad) : "sprite " + quad.getSprite().name();
                    String placed = placed(pose.pose(), light);
                    String key = layer + what + placed;
                    if (key.equals(last)) {
                        quads++;
                        lines.set(lines.size() - 1, layer + what + " x" + quads + placed);
                    } else {
                        last = key;
                        quads = 1;
                        lines.add(key);
                    }
                }

                @Override
                public void part(String part, Matrix4f pose, int light) {
                    last = null;
                    lines.add(layer + part + placed(pose, light));
                }
            };
        }

        /** The face, the sprite and, when not all of it, the part of it shown (in sixteenths, u and v). */
        private static String face(BakedQuad quad) {
            TextureAtlasSprite sprite = quad.getSprite();
            float u0 = 16, v0 = 16, u1 = 0, v1 = 0;
            for (int v = 0; v < 4; v++) {
                float u = (BakedQuadHelper.getU(quad.getVertices(), v) - sprite.getU0()) / (sprite.getU1() - sprite.getU0()) * 16;
                float w = (BakedQuadHelper.getV(quad.getVertices(), v) - sprite.getV0()) / (sprite.getV1() - sprite.getV0()) * 16;
                u0 = Math.min(u0, u);
                u1 = Math.max(u1, u);
                v0 = Math.min(v0, w);
                v1 = Math.max(v1, w);
            }
            String part = u0 == 0 && v0 == 0 && u1 == 16 && v1 == 16 ? ""
                    : String.format(Locale.ROOT, " uv %.0f,%.0f-%.0f,%.0f", u0, v0, u1, v1);
            return quad.getDirection().getSerializedName() + " face, sprite " + sprite.name() + part;
        }

        String count() {
            return lines.size() + (lines.size() == 1 ? " part" : " parts");
        }

        private static String placed(Matrix4f pose, int light) {
            Vector3f at = pose.getTranslation(new Vector3f());
            StringBuilder s = new StringBuilder(String.format(Locale.ROOT, " at (%.2f, %.2f, %.2f)", at.x, at.y, at.z));
            // A pose mirrored by a negative Y scale (as text is drawn) turns as its unmirrored form.
            boolean mirrored = pose.determinant() < 0;
            Matrix4f turned = mirrored ? new Matrix4f(pose).scale(1, -1, 1) : pose;
            AxisAngle4f turn = new AxisAngle4f().set(turned.getUnnormalizedRotation(new Quaternionf()));
            float degrees = (float) Math.toDegrees(turn.angle);
            if (Math.abs(Math.IEEEremainder(degrees, 360)) > 0.05f)
                s.append(String.format(Locale.ROOT, " turned %.1f deg about (%.2f, %.2f, %.2f)", degrees, turn.x, turn.y, turn.z));
            Vector3f scale = pose.getScale(new Vector3f());
            if (Math.abs(scale.x - 1) > 1e-4f || Math.abs(scale.y - 1) > 1e-4f || Math.abs(scale.z - 1) > 1e-4f)
                s.append(String.format(Locale.ROOT, " scaled (%.4f, %.4f, %.4f)", scale.x, mirrored ? -scale.y : scale.y, scale.z));
            return s.append(" light ").append((light & 0xFFFF) >> 4).append('/').append(light >>> 20).toString();
        }
    }

    /**
     * A baked model standing in for one no file describes: a single quad, the unit square of the south face, with the
     * blocks atlas' sprite of the model's own name (the missing sprite, as no textures are stitched). Block models
     * (ids under block/) and block items' models are drawn in 3D in a GUI.
     */
    private record PlainModel(ModelResourceLocation id, boolean isGui3d, List<BakedQuad> quads) implements BakedModel {
        /**
         * The game bakes its missing-texture cube for a model with no file. Here one flat quad is
         * used instead, returned only among the unculled quads.
         */
        static PlainModel of(ModelResourceLocation id, boolean gui3d) {
            TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS)
                    .getSprite(id.id());
            int[] data = new int[32];
            float[][] corners = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
            for (int i = 0; i < 4; i++) {
                float x = corners[i][0], y = corners[i][1];
                int o = i * 8;
                data[o] = Float.floatToRawIntBits(x);
                data[o + 1] = Float.floatToRawIntBits(y);
                data[o + 2] = Float.floatToRawIntBits(1f);
                data[o + 3] = 0xFFFFFFFF;
                data[o + 4] = Float.floatToRawIntBits(sprite.getU(x));
                data[o + 5] = Float.floatToRawIntBits(sprite.getV(1 - y));
                data[o + 7] = 127 << 16;
            }
            return new PlainModel(id, gui3d, List.of(new Quad(id, data, sprite)));
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return side == null ? quads : List.of();
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        /** The model's quad, which knows its model so that what is drawn can be named. */
        static final class Quad extends BakedQuad {
            final ModelResourceLocation model;

            Quad(ModelResourceLocation model, int[] vertices, TextureAtlasSprite sprite) {
                super(vertices, -1, Direction.SOUTH, sprite, true);
                this.model = model;
            }
        }
    }

    private void equip(int slot, String verb, String[] words) {
        ItemStack stack = words.length < 2 || words[1].equals("none") ? ItemStack.EMPTY
                : new ItemStack(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
        if (words.length > 3) stack.set(DataComponents.CUSTOM_NAME, Component.literal(String.join(" ", List.of(words).subList(3, words.length))));
        player.getInventory().setItem(slot, stack);
        print.accept(stack.isEmpty() ? verb + " nothing" : verb + " " + stack);
    }

    private static Item item(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) throw new IllegalArgumentException("Unknown item " + key);
        return BuiltInRegistries.ITEM.get(key);
    }
}
