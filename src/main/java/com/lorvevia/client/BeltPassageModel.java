/*
 * Replaces Create's baked belt model so that passage belts get a restyled casing and extra flap
 * geometry. A passage is either a position in the set replicated from the server through
 * receive(), which is valid only for the level it arrived in, or a position matched by
 * BeltPassage.is. registerFlaps must run during model registration so that wrap can fetch the
 * baked flap models and wrap every create:belt variant. During chunk meshing, getModelData tags
 * passages with a flag and a side-flap bitmask, getRenderTypes adds the translucent layer, and
 * getQuads emits either the flaps or a brass casing with its sprite moved onto the passage
 * texture. BeltFlapAnimator reads hasTopFlap, passages and flapTop.
 */
package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.passage.BeltPassage;
import com.lorvevia.network.BeltPassagePayload;
import com.lorvevia.room.RoomWalls;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltModel;
import com.simibubi.create.content.kinetics.belt.BeltSlope;
import com.simibubi.create.foundation.model.BakedQuadHelper;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SpriteShifter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.QuadTransformers;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Wraps Create's belt model so that belts of passages render their andesite
 * casing as brass, with the brass casing sprite shifted onto the passage
 * texture, and get side flaps against adjacent walls. Passages are known
 * either through the set replicated from the server or through
 * {@link BeltPassage#is}.
 */
public class BeltPassageModel extends BakedModelWrapper<BakedModel> {
    // Moves the brass belt casing sprite onto the passage texture.
    public static final SpriteShiftEntry SHIFT = SpriteShifter.get(ResourceLocation.fromNamespaceAndPath("create", "block/belt/brass_belt_casing"), Lorvevia.id("block/belt_passage"));
    /**
     * Set only by getModelData, and only for passages; getQuads restyles the casing only when this
     * flag is true.
     */
    private static final ModelProperty<Boolean> PASSAGE = new ModelProperty<>();
    // Bitmask of flaps: bit 0 the top flap, bits 1+n the side flap on
    // horizontal direction n.
    private static final ModelProperty<Integer> FLAPS = new ModelProperty<>();
    // Standalone models for the flaps.
    private static final ResourceLocation FLAP_TOP = Lorvevia.id("block/belt/belt_flap_default");
    private static final ResourceLocation FLAP_SIDE = Lorvevia.id("block/belt/belt_flap_vertical");
    /**
     * Assigned in wrap on each bake; they stay null if the standalone models are absent from the
     * baked set.
     */
    private static BakedModel flapTop, flapSide;

    /**
     * Passage positions as BlockPos.asLong() values, replicated from the server.
     */
    private static final LongOpenHashSet PASSAGES = new LongOpenHashSet();
    /**
     * Level the contents of PASSAGES belong to; readers ignore the set while the current level
     * differs.
     */
    private static ClientLevel passagesOf;

    public BeltPassageModel(BakedModel belt) {
        super(belt);
    }

    public static void receive(BeltPassagePayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        // On the first payload after a level change the old positions are discarded.
        if (level != passagesOf) {
            PASSAGES.clear();
            passagesOf = level;
        }
        // add and remove report whether the set actually changed, so a duplicate payload does not
        // trigger a re-mesh.
        boolean changed = payload.passage() ? PASSAGES.add(payload.pos().asLong()) : PASSAGES.remove(payload.pos().asLong());
        // Re-mesh the block so its casing and flaps follow the change.
        BlockPos p = payload.pos();
        if (changed && level != null) Minecraft.getInstance().levelRenderer.setBlocksDirty(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ());
    }

    /**
     * Standalone models are baked only when registered here, which is what lets wrap find them.
     */
    public static void registerFlaps(ModelEvent.RegisterAdditional event) {
        event.register(ModelResourceLocation.standalone(FLAP_TOP));
        event.register(ModelResourceLocation.standalone(FLAP_SIDE));
    }

    // A top flap hangs where a listed, cased, flat belt runs under a wall.
    static boolean hasTopFlap(BlockAndTintGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return PASSAGES.contains(pos.asLong()) && state.getBlock() instanceof BeltBlock && state.getValue(BeltBlock.CASING) && state.getValue(BeltBlock.SLOPE) == BeltSlope.HORIZONTAL && RoomWalls.isWall(level.getBlockState(pos.above()));
    }

    public static boolean isListed(BlockPos pos) {
        // A set left over from another level never counts.
        return Minecraft.getInstance().level == passagesOf && PASSAGES.contains(pos.asLong());
    }

    static long[] passages() {
        // Returns a fresh array, so the caller iterates a snapshot rather than the live set.
        return Minecraft.getInstance().level == passagesOf ? PASSAGES.toLongArray() : new long[0];
    }

    static BakedModel flapTop() {
        return flapTop;
    }

    /**
     * Every blockstate variant of create:belt shares that resource id, so all belt variants are
     * wrapped.
     */
    public static void wrap(ModelEvent.ModifyBakingResult event) {
        flapTop = event.getModels().get(ModelResourceLocation.standalone(FLAP_TOP));
        flapSide = event.getModels().get(ModelResourceLocation.standalone(FLAP_SIDE));
        ResourceLocation belt = ResourceLocation.fromNamespaceAndPath("create", "belt");
        for (Map.Entry<ModelResourceLocation, BakedModel> entry : event.getModels().entrySet()) {
            ModelResourceLocation id = entry.getKey();
            if (id.id().equals(belt)) entry.setValue(new BeltPassageModel(entry.getValue()));
        }
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        // Without casing data fall back to the block entity's model data;
        // passages additionally carry the passage flag and the flap mask.
        data = super.getModelData(level, pos, state, data);
        // Fills in the casing from the belt block entity when the incoming data lacks it, so the
        // andesite check in getQuads can see it.
        if (data.get(BeltModel.CASING_PROPERTY) == null && level.getBlockEntity(pos) instanceof BeltBlockEntity be) data = be.getModelData();
        boolean listed = Minecraft.getInstance().level == passagesOf && PASSAGES.contains(pos.asLong());
        // Non-passages return unchanged data and render exactly as the wrapped belt would.
        if (!listed && !BeltPassage.is(level, pos, state)) return data;
        return data.derive().with(PASSAGE, true).with(FLAPS, flaps(level, pos, state)).build();
    }

    /**
     * Sets only side-flap bits; the top flap is drawn and swung by BeltFlapAnimator instead.
     */
    private static int flaps(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        int flaps = 0;
        BeltSlope slope = state.getValue(BeltBlock.SLOPE);
        Direction facing = state.getValue(BeltBlock.HORIZONTAL_FACING);
        // Side flaps: only on sideways belts, against walls beside the belt.
        if (slope == BeltSlope.SIDEWAYS) for (Direction side : new Direction[] { facing.getClockWise(), facing.getCounterClockWise() }) if (RoomWalls.isWall(level.getBlockState(pos.relative(side)))) flaps |= 1 << (1 + side.get2DDataValue());
        return flaps;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        // Flaps render in the translucent layer as well.
        ChunkRenderTypeSet types = super.getRenderTypes(state, rand, data);
        Integer flaps = data.get(FLAPS);
        // The translucent layer is added only when at least one flap bit is set, so other passages
        // keep the belt's own render types.
        return flaps != null && flaps != 0 ? ChunkRenderTypeSet.union(types, ChunkRenderTypeSet.of(RenderType.translucent())) : types;
    }

    private static List<BakedQuad> flapQuads(BlockState state, Direction side, RandomSource rand, int flaps) {
        List<BakedQuad> out = new ArrayList<>();
        Direction facing = state.getValue(BeltBlock.HORIZONTAL_FACING);
        if ((flaps & 1) != 0 && flapTop != null) out.addAll(turned(flapTop, facing.getAxis() == Direction.Axis.X ? 90 : 0, state, side, rand));
        // The side model faces EAST at 0 degrees: SOUTH gives floorMod(0 - 3, 4) = 1, so 90
        // degrees; WEST gives 180 and NORTH gives 270.
        for (Direction d : Direction.Plane.HORIZONTAL) if ((flaps & (1 << (1 + d.get2DDataValue()))) != 0 && flapSide != null) out.addAll(turned(flapSide, Math.floorMod(d.get2DDataValue() - Direction.EAST.get2DDataValue(), 4) * 90, state, side, rand));
        return out;
    }

    private static List<BakedQuad> turned(BakedModel model, int y, BlockState state, Direction side, RandomSource rand) {
        List<BakedQuad> quads = model.getQuads(state, null, rand, ModelData.EMPTY, null);
        // Flap quads are all emitted in the unculled (null side) list; face-specific requests get
        // nothing.
        if (side != null) return List.of();
        // blockCenterToCorner turns the rotation so that it pivots around the block centre instead
        // of the origin corner.
        return y == 0 ? quads : QuadTransformers.applying(BlockModelRotation.by(0, y).getRotation().blockCenterToCorner()).process(quads);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        Integer flaps = data.get(FLAPS);
        // In the translucent layer a flagged block returns only flap quads.
        if (renderType == RenderType.translucent() && flaps != null && flaps != 0) return flapQuads(state, side, rand, flaps);
        // Only andesite-cased passages are restyled; brass-cased or uncased passages fall through
        // to the wrapped model.
        if (Boolean.TRUE.equals(data.get(PASSAGE)) && data.get(BeltModel.CASING_PROPERTY) == BeltBlockEntity.CasingType.ANDESITE) {
            // Render as a brass casing without cover, then move the brass
            // casing sprite onto the passage texture.
            ModelData plain = data.derive().with(BeltModel.CASING_PROPERTY, BeltBlockEntity.CasingType.BRASS).with(BeltModel.COVER_PROPERTY, false).build();
            // The list is copied so that replacing entries leaves the wrapped model's returned
            // list untouched.
            List<BakedQuad> quads = new ArrayList<>(super.getQuads(state, side, rand, plain, renderType));
            for (int i = 0; i < quads.size(); i++) {
                BakedQuad quad = quads.get(i);
                // Sprites are compared by identity with the brass casing sprite; all other quads
                // are kept as they are.
                if (quad.getSprite() != SHIFT.getOriginal()) continue;
                // The vertex array is cloned so the original quad's data is not rewritten in
                // place.
                int[] vertices = quad.getVertices().clone();
                for (int v = 0; v < 4; v++) {
                    // Each corner's UV is mapped from its spot in the brass sprite to the same
                    // relative spot in the passage sprite.
                    BakedQuadHelper.setU(vertices, v, SHIFT.getTargetU(BakedQuadHelper.getU(vertices, v)));
                    BakedQuadHelper.setV(vertices, v, SHIFT.getTargetV(BakedQuadHelper.getV(vertices, v)));
                }
                // The replacement quad keeps tint, face, shading and ambient occlusion, and only
                // its sprite and UVs change.
                quads.set(i, new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), SHIFT.getTarget(), quad.isShade(), quad.hasAmbientOcclusion()));
            }
            return quads;
        }
        return super.getQuads(state, side, rand, data, renderType);
    }
}
