// Stand-in for Minecraft's Level (only what Lorvevia calls).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A world: loaded chunks holding block states and block entities, entities, game time and a random source.
 * Block changes run the blocks' remove/place hooks, create and drop block entities and update neighbour shapes.
 */
public class Level implements LevelAccessor {
    /**
     * Build height is these fixed bounds in every dimension, unlike Minecraft, which takes them
     * from the dimension type.
     */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final boolean isClientSide;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private final RecipeManager recipes;
    private final ChunkSource chunkSource;
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registries,
            RecipeManager recipes, long seed) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.registries = registries;
        this.recipes = recipes;
        this.random = RandomSource.create(seed);
        this.chunkSource = createChunkSource();
    }

    protected ChunkSource createChunkSource() {
        return new ChunkSource(this);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    /** Host side: the game time read back from the saved level data when a server starts on a saved world. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Host side: one tick of game time passes. */
    public void advanceGameTime() {
        gameTime++;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    @Override
    public int getMinBuildHeight() {
        return MIN_Y;
    }

    @Override
    public int getMaxBuildHeight() {
        return MAX_Y;
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunkSource.hasChunk(chunkX, chunkZ);
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Nullable
    private LevelChunk chunkAt(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        return chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Puts a block entity at its own position (replacing any there) when that chunk is loaded. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        LevelChunk chunk = chunkAt(pos);
        if (chunk == null) return;
        BlockEntity old = chunk.getBlockEntities().put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        BlockEntity be = chunk == null ? null : chunk.getBlockEntities().remove(pos);
        if (be != null) be.setRemoved();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Stores the state; false when the chunk is not loaded, the height is outside the world or nothing changed.
     * Flag 1 notifies the six neighbours, flag 16 skips neighbour shape updates (which recurse at most
     * {@code recursionLeft} deep).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        LevelChunk chunk = chunkAt(pos);
        if (chunk == null) return false;
        pos = pos.immutable();
        // Block light, heightmaps and points of interest are not updated here, unlike Minecraft's
        // setBlock.
        BlockState old = chunk.setBlockState(pos, state);
        if (old == state) return false;
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (!isClientSide) old.onRemove(this, pos, state, false);
        if (getBlockState(pos) == state) { // else onRemove already replaced the block
            // A block entity the new state does not keep goes, unless onRemove already took it.
            if ((!sameBlock || !state.hasBlockEntity()) && chunk.getBlockEntity(pos) != null) removeBlockEntity(pos);
            if (!isClientSide) state.onPlace(this, pos, old, false);
            if (getBlockState(pos) == state && state.hasBlockEntity()) {
                BlockEntity be = chunk.getBlockEntity(pos);
                if (be == null && state.getBlock() instanceof EntityBlock entityBlock) {
                    be = entityBlock.newBlockEntity(pos, state);
                    if (be != null) setBlockEntity(be);
                } else if (be != null) {
                    be.setBlockState(state);
                }
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) blockUpdated(pos, state.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0)
            updateNeighbourShapes(pos, flags & ~Block.UPDATE_NEIGHBORS, recursionLeft - 1);
        return true;
    }

    /**
     * Asks each neighbour about its side facing the change at {@code pos} only; one that turns to air so is
     * destroyed, with its drops unless the flags suppress them.
     */
    private void updateNeighbourShapes(BlockPos pos, int flags, int recursionLeft) {
        BlockState changed = getBlockState(pos);
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState current = getBlockState(n);
            if (current.isAir()) continue;
            BlockState updated = current.updateShape(d.getOpposite(), changed, this, n, pos);
            if (updated == current) continue;
            if (updated.isAir()) destroyBlock(n, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, recursionLeft);
            else setBlock(n, updated, flags, recursionLeft);
        }
    }

    /** Tells of a change at {@code pos} to its neighbours: NeoForge's event (no block of the mod reacts itself). */
    public void blockUpdated(BlockPos pos, Block block) {
        // Neighbours' own neighbour-changed hooks never run here; Minecraft's calls them for each
        // side after the event.
        NeoForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, getBlockState(pos)));
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving, unlike Minecraft, which leaves the block's fluid
        // behind and passes on the moved-by-piston flag.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Replaces the block with air; with {@code drop}, its drops (see Block.getDrops) fall at the block's centre. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, 512);
    }

    private boolean destroyBlock(BlockPos pos, boolean drop, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof net.minecraft.server.level.ServerLevel server)
            for (ItemStack stack : Block.getDrops(state, server, pos, getBlockEntity(pos))) Block.popResource(this, pos, stack);
        // Leaves air even where a fluid was and shows no break effect, unlike Minecraft, which
        // keeps the fluid's block and plays the effect.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Runs a block event through the block there when it is still the given one. */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        // Runs at once, unlike Minecraft's server level, which queues the event until the end of
        // the tick.
        if (state.is(block)) state.triggerEvent(this, pos, id, param);
    }

    /** Tells clients about a changed block and its block entity's data; a server level sends it (ServerLevel). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** What the block entity at {@code pos} offers for the capability in the context, or null. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /** Capabilities are looked up afresh on each call, so there is no cache to drop. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    /** Particles are drawn by a client only; nothing is drawn here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Level events (such as the break effect) show on a client only; nothing is shown here. */
    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    /** Sounds are played by a client only; nothing is played here. */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    /**
     * Block light at the position: the brightest light-giving block within reach, less one per step of the
     * shortest way from it through blocks that let light pass (those that do not occlude).
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        int best = getBlockState(pos).getLightEmission();
        java.util.Map<BlockPos, Integer> seen = new java.util.HashMap<>();
        java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();
        seen.put(pos, 0);
        queue.add(pos);
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            int steps = seen.get(at) + 1;
            if (steps >= 15) continue;
            for (Direction d : Direction.values()) {
                BlockPos next = at.relative(d);
                if (seen.containsKey(next)) continue;
                seen.put(next, steps);
                BlockState state = getBlockState(next);
                best = Math.max(best, state.getLightEmission() - steps);
                if (!state.canOcclude()) queue.add(next);
            }
        }
        return Math.max(0, best);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always stored and true, with no join event; Minecraft's server level can refuse an
        // entity, such as one whose UUID is already present.
        entities.add(entity);
        return true;
    }

    /** Every entity in this level that is not removed, in the order added. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return Collections.unmodifiableList(entities);
    }

    /** The entities of the class whose position lies in the box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (type.isInstance(e) && box.contains(e.getX(), e.getY(), e.getZ())) found.add(type.cast(e));
        return found;
    }
}
