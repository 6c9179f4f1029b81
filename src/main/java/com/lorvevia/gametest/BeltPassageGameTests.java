/*
 * Builds a cold-wall room and checks with RoomScan whether it is closed, then changes the two west
 * and east wall spots step by step. The steps are: a Create belt running through both walls, the
 * same belts turned into passages, a save and load of one passage, and finally the mark and then
 * the casing taken away. After each step a fresh scan starts from the same inside block, so only
 * what sits at those two wall spots changes the outcome. The helper at the end lets BeltPassage.is
 * read a block entity that was never placed in the level.
 */
package com.lorvevia.gametest;

import com.lorvevia.content.passage.BeltPassage;
import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.room.LevelRoomWorld;
import com.lorvevia.room.RoomWalls;
import com.lorvevia.room.core.RoomScan;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.item.BeltConnectorItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Las bandas transportadoras que atraviesan los muros de una habitación: una banda
 * desnuda la abre, una banda convertida en paso ({@link BeltPassage}) cuenta como muro.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class BeltPassageGameTests {

    /**
     * The template name is used as written, because PrefixGameTestTemplate(false) keeps the class
     * name off its front.
     */
    private static final String SMALL = "empty_16x10x16";

    private BeltPassageGameTests() {}

    /**
     * Each call builds a new scan over the live level, so it sees the blocks as they are at the
     * moment of the call.
     */
    private static RoomScan.Outcome scan(ServerLevel level, BlockPos start) {
        RoomScan scan = new RoomScan(new LevelRoomWorld(level), start.getX(), start.getY(),
                start.getZ(), 5000);
        return scan.run();
    }

    /**
     * Una habitación de muro frío (5x4x5 contando las paredes) está cerrada; una banda que
     * atraviesa las paredes oeste y este la abre. Al convertir las dos bandas de las paredes en
     * pasos con {@link BeltPassage#encase} se conserva la misma entidad de la banda y la
     * habitación vuelve a cerrarse. El paso sobrevive a guardar/cargar la entidad; al quitar la
     * marca o el recubrimiento, la habitación vuelve a abrirse.
     */
    @GameTest(template = SMALL, timeoutTicks = 40)
    public static void beltPassageKeepsTheRoomClosed(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        // o is the minimum corner of the shell. The interior is x and z 1..3 and y 1..2, which is
        // 3*2*3 = 18 air blocks.
        BlockPos o = h.absolutePos(new BlockPos(4, 1, 4)); // paredes en x/z = 0 o 4 e y = 0 o 3

        BlockState wall = FwBlocks.COLD_WALL.get().defaultBlockState();
        // Covers the whole 5 × 4 × 5 box, x and z 0 to 4 and y 0 to 3, and sets air inside, so the
        // interior is air whatever was there before.
        for (int x = 0; x <= 4; x++)
            for (int y = 0; y <= 3; y++)
                for (int z = 0; z <= 4; z++) {
                    // A block is shell when it lies on any outer face. For example, (2, 3, 2) is
                    // in the ceiling, while (2, 2, 2) is interior.
                    boolean shell = x == 0 || y == 0 || z == 0 || x == 4 || y == 3 || z == 4;
                    level.setBlock(o.offset(x, y, z), shell ? wall : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
        // This is the middle of the interior's upper layer, a block that is air in every step.
        BlockPos inside = o.offset(2, 2, 2);
        // The closed baseline must hold first, or the opening and closing checks below would prove
        // nothing.
        h.assertTrue(scan(level, inside) == RoomScan.Outcome.CLOSED,
                "the room without the belt is closed");

        // una fila de bandas a lo largo de x atravesando las paredes oeste/este (x=0 y x=4), en z=2
        BlockState shaft = AllBlocks.SHAFT.getDefaultState().setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
        // Shafts sit one block outside each wall (x=-1 and x=5), so the belt runs from x=-1 to
        // x=5. Its segments at x=0 and x=4 replace wall blocks, at y=1, which is interior height.
        BlockPos start = o.offset(-1, 1, 2);
        BlockPos end = o.offset(5, 1, 2);
        // Both shafts must be in place before createBelts joins the two positions.
        level.setBlock(start, shaft, Block.UPDATE_ALL);
        level.setBlock(end, shaft, Block.UPDATE_ALL);
        // The belt segments in between replace what was there, the wall blocks included, as the
        // next assertion checks.
        BeltConnectorItem.createBelts(level, start, end);

        BlockPos west = o.offset(0, 1, 2);
        BlockPos east = o.offset(4, 1, 2);
        h.assertTrue(level.getBlockState(west).getBlock() instanceof BeltBlock
                && level.getBlockState(east).getBlock() instanceof BeltBlock, "belt through both walls");
        // Any outcome other than CLOSED counts as open here.
        h.assertTrue(scan(level, inside) != RoomScan.Outcome.CLOSED,
                "a bare belt opens the room");

        // convertir en paso las dos bandas que están en las paredes
        BlockEntity before = level.getBlockEntity(west);
        // && short-circuits, so east is only encased if encasing west succeeded.
        h.assertTrue(BeltPassage.encase(level, west) && BeltPassage.encase(level, east), "encased");
        // This is an identity check. Encasing must change the block state in place and not
        // recreate the entity, or items and speed on the belt would be lost.
        h.assertTrue(level.getBlockEntity(west) == before,
                "same belt block entity (items, speed, saving kept)");
        // The wall check reads the block state as it is after encasing.
        h.assertTrue(RoomWalls.isWall(level, west, level.getBlockState(west)), "the passage is a wall");
        h.assertTrue(scan(level, inside) == RoomScan.Outcome.CLOSED,
                "closed with two belt passages");

        // el paso sobrevive a guardar/cargar la entidad
        BlockEntity be = level.getBlockEntity(west);
        // The loaded entity is never placed in the level. A wrapping getter has to hand it to
        // BeltPassage.is at west, otherwise the check would read the level's live entity instead
        // of the reloaded one.
        CompoundTag saved = Mc.saveBlockEntity(be, level);
        // The reload uses the current state at west and the tag just saved.
        BlockEntity loaded = Mc.loadBlockEntity(west, level.getBlockState(west), saved, level);
        h.assertTrue(loaded instanceof BeltBlockEntity && BeltPassage.is(blockGetter(level, west, loaded), west,
                level.getBlockState(west)), "still a passage once loaded again");

        // sin la marca queda el recubrimiento de Create, que no cierra la habitación
        BeltPassage.unmark((BeltBlockEntity) level.getBlockEntity(west));
        // unmark clears the passage mark, but the casing property stays set on the state.
        h.assertTrue(level.getBlockState(west).getValue(BeltBlock.CASING),
                "andesite casing kept");
        h.assertTrue(scan(level, inside) != RoomScan.Outcome.CLOSED,
                "open with Create's casing");

        // y sin recubrimiento tampoco
        ((BeltBlockEntity) level.getBlockEntity(west)).setCasingType(BeltBlockEntity.CasingType.NONE);
        // Casing type NONE also leaves the room open.
        h.assertTrue(scan(level, inside) != RoomScan.Outcome.CLOSED,
                "open with the belt not encased");
        // This line is reached only when every assertion above has passed, since a failed
        // assertTrue throws.
        h.succeed();
    }

    /** Un {@link BlockGetter} mínimo que devuelve la entidad dada en {@code pos} y el resto del nivel. */
    private static BlockGetter blockGetter(ServerLevel level, BlockPos pos, BlockEntity be) {
        // Only the entity at pos is substituted. States, fluids and height all come from the
        // level.
        return new BlockGetter() {
            // Every other position gets the level's own block entity.
            @Override public BlockEntity getBlockEntity(BlockPos p) { return p.equals(pos) ? be : level.getBlockEntity(p); }
            @Override public BlockState getBlockState(BlockPos p) { return level.getBlockState(p); }
            @Override public FluidState getFluidState(BlockPos p) {
                return level.getFluidState(p);
            }
            // Height and minimum build height match the level, so range checks on positions behave
            // as they do on the level.
            @Override public int getHeight() { return level.getHeight(); }
            @Override public int getMinBuildHeight() { return level.getMinBuildHeight(); }
        };
    }
}
