// Stand-in for Minecraft's Block (only what Lorvevia calls).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    /** setBlock flags. */
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    // Every state of every block, numbered in the order the blocks were made.
    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        synchronized (STATES_BY_ID) {
            for (BlockState state : stateDefinition.getPossibleStates()) {
                IDS.put(state, STATES_BY_ID.size());
                STATES_BY_ID.add(state);
            }
        }
        registerDefaultState(stateDefinition.any());
    }

    public static int getId(@Nullable BlockState state) {
        if (state == null) return 0;
        synchronized (STATES_BY_ID) {
            Integer id = IDS.get(state);
            // An unknown state gives -1 here; Minecraft's getId gives 0.
            return id == null ? -1 : id;
        }
    }

    public static BlockState stateById(int id) {
        synchronized (STATES_BY_ID) {
            return id >= 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.AIR.defaultBlockState();
        }
    }

    /** Whether the boxes of the shape together cover the whole unit cube. */
    public static boolean isShapeFullBlock(VoxelShape shape) {
        // A shape whose boxes reach beyond the unit cube still counts as full here, unlike
        // Minecraft, where it must match the cube exactly.
        List<AABB> boxes = shape.toAabbs();
        double[] xs = cuts(boxes, 0), ys = cuts(boxes, 1), zs = cuts(boxes, 2);
        for (int i = 0; i + 1 < xs.length; i++)
            for (int j = 0; j + 1 < ys.length; j++)
                for (int k = 0; k + 1 < zs.length; k++) {
                    double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
                    if (boxes.stream().noneMatch(b -> b.contains(cx, cy, cz))) return false;
                }
        return true;
    }

    private static double[] cuts(List<AABB> boxes, int axis) {
        java.util.TreeSet<Double> cuts = new java.util.TreeSet<>(List.of(0.0, 1.0));
        for (AABB b : boxes) {
            double lo = axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ;
            double hi = axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ;
            if (lo > 0 && lo < 1) cuts.add(lo);
            if (hi > 0 && hi < 1) cuts.add(hi);
        }
        return cuts.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /** The state with each side updated against its current neighbour. */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState updated = state;
        for (Direction d : Direction.values()) {
            BlockPos neighbourPos = pos.relative(d);
            updated = updated.updateShape(d, level.getBlockState(neighbourPos), level, pos, neighbourPos);
        }
        return updated;
    }

    /** What breaking the block gives, as {@link Level#destroyBlock} drops it: its own item, if it has one. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be) {
        return getDrops(state, level, pos, be, null, ItemStack.EMPTY);
    }

    /**
     * What breaking the block with the tool gives: its loot table (NS:blocks/PATH) rolled with the tool, or,
     * for a block whose mod ships no table to the stand-in (vanilla's and Create's), its own item if it has one.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be,
            @Nullable Entity breaker, ItemStack tool) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        LootTable table = LootTable.byId(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
        if (table != null) return table.getRandomItems(state, tool, level.random);
        List<ItemStack> drops = new ArrayList<>();
        // Minecraft gives nothing for a block with no loot table; this fallback to the block's own
        // item is the stub's own.
        ItemStack own = new ItemStack(state.getBlock());
        if (!own.isEmpty()) drops.add(own);
        return drops;
    }

    /** Drops the stack as an item entity near the block's centre (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        // No block-drops game rule check and no pickup delay here, unlike Minecraft's popResource.
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    /** Called before a player breaks the block; answers the state being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    /** An entity came down on the block (a block that takes falling items overrides this). */
    public void updateEntityAfterFallOn(BlockGetter level, Entity entity) {}

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) { return new ItemStack(this); }

    /** NeoForge's pick-block hook; by default the plain clone stack. */
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        return getCloneItemStack(level, pos, state);
    }

    @Override
    public Item asItem() { return Item.byBlock(this); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
