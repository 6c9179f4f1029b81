// Stand-in for Minecraft's world save on disk (chunks, level data, player data), kept in memory from a stop to the next start.
package standin.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * What a stopping server writes: each loaded chunk's block states and its block entities as tags, the game time,
 * and the player's place, facing, items, abilities and frost. Loading puts the states back and makes the block
 * entities anew from their tags, as a chunk read from disk; the saved data goes through the level's own storage.
 */
final class SavedWorld {
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final List<CompoundTag> blockEntities = new ArrayList<>();
    private final long gameTime;
    private final double x, y, z;
    private final float yRot, xRot;
    private final List<ItemStack> items = new ArrayList<>();
    private final int selected;
    private final boolean instabuild, invulnerable;
    private final int ticksFrozen;

    SavedWorld(ServerLevel level, ServerPlayer player) {
        for (LevelChunk chunk : level.getChunkSource().loadedChunks()) {
            states.putAll(chunk.getBlockStates());
            for (BlockEntity be : chunk.getBlockEntities().values())
                blockEntities.add(be.saveWithFullMetadata(level.registryAccess()));
        }
        gameTime = level.getGameTime();
        x = player.getX();
        y = player.getY();
        z = player.getZ();
        yRot = player.getYRot();
        xRot = player.getXRot();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
            items.add(player.getInventory().getItem(slot).copy());
        selected = player.getInventory().selected;
        instabuild = player.getAbilities().instabuild;
        invulnerable = player.getAbilities().invulnerable;
        ticksFrozen = player.getTicksFrozen();
    }

    /** Fills the new level's loaded chunks and its player as they were saved. */
    void load(ServerLevel level, ServerPlayer player) {
        level.setGameTime(gameTime);
        states.forEach((pos, state) -> {
            LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
            if (chunk != null) chunk.setBlockState(pos, state);
        });
        for (CompoundTag tag : blockEntities) {
            BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
            BlockEntity be = BlockEntity.loadStatic(pos, level.getBlockState(pos), tag, level.registryAccess());
            if (be != null) level.setBlockEntity(be);
        }
        player.moveTo(x, y, z, yRot, xRot);
        for (int slot = 0; slot < items.size(); slot++) player.getInventory().setItem(slot, items.get(slot));
        player.getInventory().selected = selected;
        player.getAbilities().instabuild = instabuild;
        player.getAbilities().invulnerable = invulnerable;
        player.setTicksFrozen(ticksFrozen);
    }
}
