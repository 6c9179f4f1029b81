// Stand-in for the game's block models: baked for every block state, swapped by the mods, drawn as the chunk mesher does.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;
import com.simibubi.create.foundation.data.CreateRegistrate;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Block models. Each block state's model is a {@link Cube}: the unit cube's six faces, each culled to its side, with
 * the {@code all} texture of the cube_all model that the block's blockstate file names for the state, or, where no
 * blockstate file ships, the sprite {@code ns:block/path} of the block's id. Connected-texture behaviours and
 * Registrate's model swaps (Create's model swapper) wrap them before the mods see the bake.
 */
final class BlockModels {
    private BlockModels() {}

    /** The model id of a block state: the block's id and its properties, by name, as {@code name=value,...}. */
    static ModelResourceLocation id(BlockState state) {
        String variant = state.getProperties().stream().sorted((a, b) -> a.getName().compareTo(b.getName()))
                .map(property -> property.getName() + "=" + value(state, property)).collect(Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static String value(BlockState state, Property property) {
        return property.getName(state.getValue(property));
    }

    /**
     * Bakes a cube for every state of every block, through a connected-texture model where the block has a
     * connected-texture behaviour, then hands each through its block's model swap.
     */
    static void bake(Map<ModelResourceLocation, BakedModel> baked) {
        TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            JsonObject blockstate = json("assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json");
            var swap = CreateRegistrate.MODEL_SWAPS.get(block);
            var behaviour = CreateRegistrate.CONNECTED_TEXTURES.get(block);
            ConnectedTextureBehaviour connected = behaviour == null ? null : behaviour.get();
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                // With no blockstate file the game bakes its missing model for every state. Here
                // the sprite named after the block's own id is used instead.
                ResourceLocation texture = blockstate == null
                        ? ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())
                        : texture(blockstate.getAsJsonObject("variants"), state);
                atlas.stitch(texture);
                BakedModel model = Cube.of(atlas.getSprite(texture));
                if (connected != null) model = new CTModel(model, connected);
                baked.put(id(state), swap == null ? model : swap.get().apply(model));
            }
        }
    }

    /**
     * The texture of the first variant whose {@code name=value,...} key the state matches (an empty key matches every
     * state): its model is a cube_all, so the texture is the model file's {@code all}.
     */
    private static ResourceLocation texture(JsonObject variants, BlockState state) {
        for (Map.Entry<String, JsonElement> variant : variants.entrySet()) {
            if (!variant.getKey().isEmpty() && !Arrays.stream(variant.getKey().split(","))
                    .allMatch(pair -> state.getProperties().stream().anyMatch(p -> pair.equals(p.getName() + "=" + value(state, p)))))
                continue;
            // The game also reads arrays of weighted variants and multipart blockstate files. Here
            // each variant must be a single object naming one model.
            ResourceLocation model = ResourceLocation.parse(variant.getValue().getAsJsonObject().get("model").getAsString());
            JsonObject file = json("assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json");
            if (file == null) throw new IllegalStateException("Missing model " + model + " for " + id(state));
            // Only the named model file's own textures.all is read. Its parent chain, its elements
            // and its other texture keys are not followed, unlike the game's model loader.
            return ResourceLocation.parse(file.getAsJsonObject("textures").get("all").getAsString());
        }
        throw new IllegalStateException("No variant for " + id(state));
    }

    /** A JSON file on the class path, or null where none ships. */
    private static JsonObject json(String resource) {
        try (InputStream in = BlockModels.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The textures the sprite shifts made so far name are stitched too. */
    static void stitchShifts() {
        TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        for (SpriteShiftEntry entry : SpriteShiftEntry.all()) {
            atlas.stitch(entry.getOriginalResourceLocation());
            atlas.stitch(entry.getTargetResourceLocation());
        }
    }

    /**
     * Draws the block's model as the chunk mesher does: with the model data the model asks for (from its block
     * entity's), each render layer the model names, the quads of each side and the unculled ones, in block space.
     * Returns the model drawn.
     */
    static BakedModel draw(BlockAndTintGetter level, BlockPos pos, MultiBufferSource buffers) {
        BlockState state = level.getBlockState(pos);
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(id(state));
        BlockEntity be = level.getBlockEntity(pos);
        ModelData data = model.getModelData(level, pos, state, be == null ? ModelData.EMPTY : be.getModelData());
        // The seed is fixed, where the game seeds each block from its state and position. Models
        // that pick quads at random therefore make the same choice at every position here.
        RandomSource random = RandomSource.create(42);
        // One light value, taken at the block's own position, serves every face. The game skips
        // faces hidden by the neighbouring block and lights culled faces from the block on that
        // side; here no face is culled.
        int light = LevelRenderer.getLightColor(level, pos);
        PoseStack pose = new PoseStack();
        List<Direction> sides = new ArrayList<>(List.of(Direction.values()));
        sides.add(null);
        for (RenderType layer : model.getRenderTypes(state, random, data))
            for (Direction side : sides)
                for (BakedQuad quad : model.getQuads(state, side, random, data, layer))
                    buffers.getBuffer(layer).putBulkData(pose.last(), quad, 1, 1, 1, 1, light, OverlayTexture.NO_OVERLAY);
        return model;
    }

    /** A unit cube: one quad per face, culled to that face's side. */
    record Cube(Map<Direction, BakedQuad> faces) implements BakedModel {
        /** Corners of each face seen from outside, counter-clockwise from the top left. */
        private static final Map<Direction, float[][]> CORNERS = Map.of(
                Direction.DOWN, new float[][] {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}},
                Direction.UP, new float[][] {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
                Direction.NORTH, new float[][] {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}},
                Direction.SOUTH, new float[][] {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}},
                Direction.WEST, new float[][] {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}},
                Direction.EAST, new float[][] {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}});
        private static final float[][] UV = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

        static Cube of(TextureAtlasSprite sprite) {
            Map<Direction, BakedQuad> faces = new java.util.EnumMap<>(Direction.class);
            for (Direction face : Direction.values()) {
                int[] data = new int[32];
                for (int i = 0; i < 4; i++) {
                    float[] corner = CORNERS.get(face)[i];
                    int o = i * 8;
                    for (int axis = 0; axis < 3; axis++) data[o + axis] = Float.floatToRawIntBits(corner[axis]);
                    data[o + 3] = 0xFFFFFFFF;
                    data[o + 4] = Float.floatToRawIntBits(sprite.getU(UV[i][0]));
                    data[o + 5] = Float.floatToRawIntBits(sprite.getV(UV[i][1]));
                    data[o + 7] = 127 << 16;
                }
                faces.put(face, new BakedQuad(data, -1, face, sprite, true));
            }
            return new Cube(faces);
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return side == null ? List.of() : List.of(faces.get(side));
        }

        @Override
        public boolean isGui3d() {
            return true;
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }
    }
}
