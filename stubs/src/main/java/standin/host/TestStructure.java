// Stand-in for the game's structure templates as game tests use them: read from data/NAMESPACE/structure/PATH.nbt.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** A structure file (gzipped NBT: size, palette, blocks): its size and the blocks it holds, placed at a test's origin. */
final class TestStructure {
    final BlockPos size;
    private final CompoundTag tag;

    private TestStructure(CompoundTag tag) {
        this.tag = tag;
        ListTag size = tag.getList("size", Tag.TAG_INT);
        this.size = new BlockPos(at(size, 0), at(size, 1), at(size, 2));
    }

    /** The id of the test's template: the holder's namespace, and the class name as a prefix unless turned off. */
    static ResourceLocation id(Method test) {
        Class<?> holder = test.getDeclaringClass();
        String template = test.getAnnotation(GameTest.class).template();
        PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
        if (prefix == null || prefix.value()) template = holder.getSimpleName().toLowerCase() + "." + template;
        return template.contains(":") ? ResourceLocation.parse(template)
                : ResourceLocation.fromNamespaceAndPath(holder.getAnnotation(GameTestHolder.class).value(), template);
    }

    /** The structure of that id from the class path, or null if no file holds it. */
    static TestStructure load(ResourceLocation id) {
        String file = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream in = TestStructure.class.getClassLoader().getResourceAsStream(file)) {
            return in == null ? null : new TestStructure(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            throw new IllegalStateException(file, e);
        }
    }

    /** Sets the structure's blocks (and their block entities' data) with its first corner at the origin. */
    void place(ServerLevel level, BlockPos origin) {
        List<BlockState> palette = new ArrayList<>();
        for (Tag entry : tag.getList("palette", Tag.TAG_COMPOUND)) {
            CompoundTag state = (CompoundTag) entry;
            List<String> properties = new ArrayList<>();
            CompoundTag values = state.getCompound("Properties");
            for (String key : values.getAllKeys()) properties.add(key + "=" + ((StringTag) values.get(key)).value());
            palette.add(Host.parseState(state.getString("Name") + (properties.isEmpty() ? "" : properties.toString()
                    .replace(", ", ","))));
        }
        for (Tag entry : tag.getList("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag block = (CompoundTag) entry;
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            BlockPos at = origin.offset(at(pos, 0), at(pos, 1), at(pos, 2));
            level.setBlock(at, palette.get(block.getInt("state")), Block.UPDATE_ALL);
            BlockEntity be = level.getBlockEntity(at);
            if (be != null && block.contains("nbt")) be.loadWithComponents(block.getCompound("nbt"), level.registryAccess());
        }
    }

    private static int at(ListTag list, int index) {
        return ((NumericTag) list.get(index)).getAsNumber().intValue();
    }
}
