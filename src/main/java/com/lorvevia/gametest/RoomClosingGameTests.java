/*
 * Game tests for how RoomManager closes and opens rooms around a 5x5x5 cold-wall box. shell builds
 * the skin with the vent, door and passage holes cut; box fills them with a south-facing vent on
 * creative supply, a two-half insulated door and an X-axis shaft passage; room looks up the room
 * at the box centre. Most tests run a GameTestHelper sequence that waits for a room state, changes
 * blocks and waits again, reading status, volume, vent count, id or scan count. A few call block
 * logic directly instead: vent placement facing, encasing a shaft with cold wall, and the
 * passage's stress impact, drops and rotation.
 */
package com.lorvevia.gametest;

import com.lorvevia.content.door.InsulatedDoorBlock;
import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;
import com.lorvevia.network.FwNetwork;
import com.lorvevia.network.RoomInfoPayload;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The templates are looked up under this namespace. With the prefix turned off, a template is
 * named by its bare file name and not by the class name.
 */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class RoomClosingGameTests {

    /**
     * Every test builds on this 16x10x16 template, so the box at relative (4,1,4) to (8,5,8) fits
     * inside it.
     */
    private static final String SMALL = "empty_16x10x16";

    private RoomClosingGameTests() {}

    /**
     * A 5x5x5 cold-wall box at relative origin (4,1,4), with openings for a
     * vent in the north wall, a door in the south wall and a passage in the
     * east wall.
     */
    record Box(BlockPos corner) {
        /**
         * The north wall is at z=0. A vent here faces SOUTH (+z) to blow into the room.
         */
        BlockPos vent() { return corner.offset(2, 2, 0); }
        /**
         * Its y=1 is the interior floor level, so the two-block door fills y=1 and y=2 of the
         * south wall (z=4).
         */
        BlockPos doorLower() { return corner.offset(2, 1, 4); }
        /**
         * This sits in the east wall (x=4), so a shaft through it runs along X.
         */
        BlockPos passage() { return corner.offset(4, 2, 2); }
        /**
         * This is the centre of the 3x3x3 air space. Every room lookup by position starts here.
         */
        BlockPos interior() { return corner.offset(2, 2, 2); }
    }

    /**
     * This builds only the skin with its three openings cut. Tests that need some openings sealed
     * or filled differently start from here rather than from box().
     */
    static Box shell(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The corner is relative (4,1,4), so the box spans relative (4,1,4) to (8,5,8) and its
        // centre cell, interior(), is relative (6,3,6).
        Box box = new Box(helper.absolutePos(new BlockPos(4, 1, 4)));

        BlockPos c = box.corner();
        // Every cell of the 5x5x5 is written, so whatever the template held there is overwritten;
        // of the 125 cells, 27 become air and 98 become cold wall.
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                for (int z = 0; z < 5; z++) {
                    // Only offsets 1 to 3 on every axis are interior, which gives 27 air cells.
                    // Every other cell of the 5x5x5 is cold wall. Flag 3 notifies neighbours and
                    // sends the change to clients, so room searches see every block.
                    boolean inside = x > 0 && x < 4 && y > 0 && y < 4 && z > 0 && z < 4;
                    level.setBlock(c.offset(x, y, z),
                            inside ? Blocks.AIR.defaultBlockState()
                                    : FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
                }
            }
        }
        // The holes are cut after the fill and overwrite four wall cells, the two door cells
        // included; each hole touches an interior cell, so until they are filled the inside air
        // connects to the outside.
        level.setBlock(box.vent(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(box.doorLower(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(box.doorLower().above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(box.passage(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        return box;
    }

    static Box box(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // shell has already cut all four hole cells, so each setBlock below fills air.
        Box box = shell(helper);

        // The vent faces SOUTH, from the north wall into the interior.
        level.setBlock(box.vent(), FwBlocks.VENT.getDefaultState()
                .setValue(VentBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
        // The block entity is only looked up after setBlock has created it. The supply is set so
        // the vent has something to blow.
        if (level.getBlockEntity(box.vent()) instanceof VentBlockEntity vent) {
            vent.setCreativeSupply(FwFluids.frosium());
        }

        // Setting a block does not place the other half of a door, so both halves are written
        // explicitly with the same facing.
        BlockState door = FwBlocks.INSULATED_DOOR.getDefaultState()
                .setValue(InsulatedDoorBlock.FACING, Direction.NORTH);
        level.setBlock(box.doorLower(),
                door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_ALL);
        level.setBlock(box.doorLower().above(),
                door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);

        // The axis is X to match its place in the east wall.
        level.setBlock(box.passage(), FwBlocks.SHAFT_PASSAGE.getDefaultState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);
        // The box is returned with all three openings filled, ready for the room search to close
        // it.
        return box;
    }

    /** The room holding the centre of the box. */
    static Room room(GameTestHelper helper, Box box) {
        // This may return null while no room has been found at the centre yet.
        return RoomManager.get(helper.getLevel()).roomAt(box.interior());
    }

    // --- vent placement through any opening ---------------------------------

    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void ventPlacedFromEitherSideBlowsIntoTheRoom(GameTestHelper helper) {
        // Close the door and passage openings: only the vent hole is left.
        Box box = shell(helper);
        // Sealing these leaves the vent hole as the only gap, so the placement cannot pick another
        // opening.
        for (BlockPos p : new BlockPos[] { box.doorLower(), box.doorLower().above(), box.passage() }) {
            // Filling the door and passage holes with cold wall undoes part of shell, leaving only
            // the vent hole open.
            helper.getLevel().setBlock(p, FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
        }

        // Click the wall block east of the hole on its west face.
        BlockPos hole = box.vent();
        // With the hole at corner offset (2,2,0), side is corner offset (3,2,0), another cold-wall
        // cell of the north wall.
        BlockPos side = hole.east();
        // Moving 0.5 west from the centre of the eastern neighbour lands on its west face.
        // Clicking that face with WEST makes the placement target the hole itself.
        Vec3 hit = Vec3.atCenterOf(side).add(-0.5, 0.0, 0.0); // its west face

        // The same click is made twice, once from outside and once from inside the box; each pass
        // uses a fresh player, so nothing from the first pass carries over.
        for (boolean outside : new boolean[] { true, false }) {
            Player player = MockPlayers.survival(helper);
            // Outside the eye is 2.5 north of the hole. Inside it is 2.0 south, at the centre of
            // an interior cell. Yaw 0 looks south and yaw 180 looks north, so the player looks in
            // opposite directions in the two passes. Both must still give SOUTH, so the facing
            // cannot follow the look.
            Vec3 eye = Vec3.atCenterOf(hole).add(0, 0, outside ? -2.5 : 2.0);
            // Feet are lowered by the eye height, so the eye is exactly at the hole's centre
            // height.
            player.moveTo(eye.x, eye.y - player.getEyeHeight(), eye.z,
                    outside ? 0.0f : 180.0f, 0.0f);

            // The vent item goes both into the player's main hand and into the context.
            ItemStack stack = new ItemStack(FwBlocks.VENT.asItem());
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            // The hit names side as the clicked block and WEST as its face, so the placement
            // targets side's west neighbour, the hole; the next assert confirms that.
            BlockPlaceContext context = new BlockPlaceContext(player,
                    InteractionHand.MAIN_HAND, stack,
                    new BlockHitResult(hit, Direction.WEST, side, false));

            // This guards the hit set-up: if the click resolved to any other cell, the facing
            // check would test the wrong placement.
            helper.assertTrue(context.getClickedPos().equals(hole),
                    "clicked " + context.getClickedPos());
            // getStateForPlacement is called directly, so nothing is placed in the level and only
            // the facing the vent would choose is checked.
            BlockState placed = FwBlocks.VENT.get().getStateForPlacement(context);
            helper.assertTrue(
                    placed != null && placed.getValue(VentBlock.FACING) == Direction.SOUTH,
                    (outside ? "from outside" : "from inside") + ": vent facing " + placed);
        }
        // Both passes run without waiting, so the test ends at once, within its 20-tick timeout.
        helper.succeed();
    }

    // --- a vent built against the air still joins the room ------------------

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void ventFacingOutTurnsWhenTheRoomCloses(GameTestHelper helper) {
        // The vent faces NORTH, out of the box; once the box is closed it
        // has to turn SOUTH, into the room.
        Box box = shell(helper);
        ServerLevel level = helper.getLevel();
        // Unlike box, the vent here faces NORTH, out of the box, while the door and passage holes
        // are still open.
        level.setBlock(box.vent(), FwBlocks.VENT.getDefaultState()
                .setValue(VentBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);
        if (level.getBlockEntity(box.vent()) instanceof VentBlockEntity vent) {
            vent.setCreativeSupply(FwFluids.frosium());
        }

        // The first wait makes sure the room with openings is known before the walls go up. The
        // turn must then come from the room closing, not from the first search.
        helper.startSequence()
                .thenWaitUntil(() -> {
                    // The open room is looked up by its vent, the position whose room this test
                    // follows.
                    Room r = RoomManager.get(level).roomOfVent(box.vent());
                    helper.assertTrue(r != null && r.status() == RoomStatus.OPEN, "not OPEN yet");
                })
                .thenExecute(() -> {
                    // Close the door and passage openings.
                    for (BlockPos p : new BlockPos[] { box.doorLower(), box.doorLower().above(), box.passage() }) {
                        // Once these three cells are wall, the vent cell is the only former hole,
                        // and the vent fills it.
                        level.setBlock(p, FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
                    }
                })
                .thenWaitUntil(() -> {
                    BlockState vent = level.getBlockState(box.vent());
                    // The wait retries until the vent has turned SOUTH and the room is COLD, so
                    // the turn may arrive several ticks after the walls close.
                    helper.assertTrue(vent.getValue(VentBlock.FACING) == Direction.SOUTH,
                            "vent " + vent);
                    Room r = room(helper, box);
                    // A volume of 27 shows the room is exactly the interior and nothing leaked
                    // through the closed openings.
                    helper.assertTrue(r != null && r.status() == RoomStatus.COLD && r.volume == 27,
                            "room " + (r == null ? "none" : r.status() + " " + r.volume));
                })
                .thenSucceed();
    }

    // --- vents on the roof turn like ones in a wall -------------------------

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void roofVentsFacingUpAllTurnIntoTheRoom(GameTestHelper helper) {
        // Close every opening in the skin, the vent hole included.
        Box box = shell(helper);
        ServerLevel level = helper.getLevel();
        // The vent hole is sealed too, so only the roof vents can feed the inside room.
        for (BlockPos p : new BlockPos[] { box.doorLower(), box.doorLower().above(), box.passage(), box.vent() }) {
            // All four hole cells, the vent hole included, become cold wall again, so the box is
            // sealed before any roof vent appears.
            level.setBlock(p, FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
        }

        // A row of three roof blocks above the interior.
        BlockPos[] roof = {
                box.corner().offset(1, 4, 2),
                box.corner().offset(2, 4, 2),
                box.corner().offset(3, 4, 2)
        };

        // A vent on top of the roof, facing up, gives an open-air room.
        BlockPos onRoof = box.corner().offset(2, 5, 0);
        // onRoof is corner offset (2,5,0), one block above the top of the north wall and outside
        // the box, so its room is the open air above.
        level.setBlock(onRoof, FwBlocks.VENT.getDefaultState()
                .setValue(VentBlock.FACING, Direction.UP), Block.UPDATE_ALL);

        // Waiting for the open-air room first means the room system is already running when the
        // roof vents appear.
        helper.startSequence()
                .thenWaitUntil(() -> {
                    Room open = RoomManager.get(level).roomOfVent(onRoof);
                    helper.assertTrue(open != null && open.status() == RoomStatus.OPEN, "no open-air room yet");
                })
                .thenExecute(() -> {
                    // These replace cold wall blocks of the roof layer (y=4) over the middle row,
                    // so each vent is part of the skin, facing UP and away from the room.
                    for (BlockPos pos : roof) {
                        // Offsets (1,4,2), (2,4,2) and (3,4,2) lie in the roof layer right over
                        // interior cells (1,3,2) to (3,3,2), so each vent has the room directly
                        // below it.
                        level.setBlock(pos, FwBlocks.VENT.getDefaultState()
                                .setValue(VentBlock.FACING, Direction.UP), Block.UPDATE_ALL);
                        BlockEntity blockEntity = level.getBlockEntity(pos);
                        if (blockEntity instanceof VentBlockEntity vent) vent.setCreativeSupply(true);
                    }
                })
                .thenWaitUntil(() -> {
                    RoomManager manager = RoomManager.get(level);

                    // One cold room inside, fed by all three roof vents.
                    Room inside = room(helper, box);
                    // A count of exactly 3 means all three roof vents joined this one room and
                    // onRoof, outside the box, did not.
                    helper.assertTrue(inside != null && inside.status() == RoomStatus.COLD
                            && inside.ventCount() == 3,
                            "room " + (inside == null ? "none" : inside.status() + " vents " + inside.ventCount()));
                    for (BlockPos pos : roof) {
                        BlockState vent = level.getBlockState(pos);
                        // Each one must have turned DOWN, into the box, and be counted in the one
                        // room rather than in a new open-air one.
                        helper.assertTrue(vent.getValue(VentBlock.FACING) == Direction.DOWN,
                                "vent " + pos + " " + vent);
                        // Comparing by identity checks that each vent maps to the very Room object
                        // found at the box centre.
                        helper.assertTrue(manager.roomOfVent(pos) == inside,
                                "vent " + pos + " in another room");

                        // The goggles on each vent show exactly one room.
                        RoomInfoPayload info = FwNetwork.describe(level, pos, vent);
                        // FwNetwork.describe builds the goggle payload for a position and state;
                        // exactly one entry means the vent is reported only in the inside room,
                        // not also in the open-air room above.
                        helper.assertTrue(info.rooms().size() == 1, "goggles on a vent: "
                                + info.rooms().size() + " rooms");
                    }

                    // A roof block beside the row shows the inside room first.
                    BlockPos edge = box.corner().offset(0, 4, 2);
                    // edge, at corner offset (0,4,2), is a wall block that shares no face with an
                    // interior cell; its first listed room must still be the inside one, and other
                    // rooms may follow.
                    RoomInfoPayload info = FwNetwork.describe(level, edge, level.getBlockState(edge));
                    helper.assertTrue(!info.rooms().isEmpty()
                            && info.rooms().get(0).id() == inside.id,
                            "goggles on an edge: " + info.rooms().stream()
                                    .map(r -> r.id() + " " + r.status()).toList()
                            + ", inside " + inside.id);
                })
                .thenSucceed();
    }

    // --- the complete build -------------------------------------------------

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void boxWithVentDoorAndPassageIsClosed(GameTestHelper helper) {
        // This uses the full box, with the vent, door and passage in their holes.
        Box box = box(helper);
        ServerLevel level = helper.getLevel();

        helper.startSequence()
                .thenWaitUntil(() -> {
                    Room r = room(helper, box);
                    // COLD with volume 27 shows the door and passage seal the box as tightly as
                    // cold wall would.
                    helper.assertTrue(r != null && r.status() == RoomStatus.COLD && r.volume == 27,
                            "room " + (r == null ? "none" : r.status() + " " + r.volume));
                })
                .thenExecute(() -> {
                    // Replace the door with cold walls, upper half first.
                    level.setBlock(box.doorLower().above(), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
                    // Both door cells become wall in the same step, so the next wait only sees the
                    // finished wall.
                    level.setBlock(box.doorLower(), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
                })
                .thenWaitUntil(() -> {
                    Room r = room(helper, box);
                    // Volume 27 again shows that swapping the door for wall changed nothing the
                    // room search counts.
                    helper.assertTrue(r != null && r.status() == RoomStatus.COLD && r.volume == 27,
                            "without door: " + (r == null ? "none" : r.status()));
                })
                .thenExecute(() -> level.setBlock(box.passage(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL))
                .thenWaitUntil(() -> {
                    // With the passage cell at corner offset (4,2,2) turned to air, the interior
                    // opens to the outside, so the room is looked up by its vent and must be OPEN.
                    Room r = RoomManager.get(level).roomOfVent(box.vent());
                    helper.assertTrue(r != null && r.status() == RoomStatus.OPEN,
                            "with a hole: " + (r == null ? "none" : r.status()));
                })
                .thenSucceed();
    }

    // --- a room keeps its number across searches ----------------------------

    @GameTest(template = SMALL, timeoutTicks = 600)
    public static void roomNumberIsKept(GameTestHelper helper) {
        // The full box gives a room with volume 27 before anything changes.
        Box box = box(helper);
        ServerLevel level = helper.getLevel();
        RoomManager manager = RoomManager.get(level);
        // Single-element arrays let the sequence lambdas carry values between steps, since
        // captured locals must be effectively final.
        int[] id = { -1 };
        // The last settled room seen by the test.
        Room[] seen = { null };

        // The room in the box once it is neither restored nor waiting for a search.
        Supplier<Room> settled = () -> {
            // room may return null while no room is found at the centre yet; settled then returns
            // null too.
            Room r = room(helper, box);
            // A restored room or one marked for a new search counts as not settled. Comparisons
            // must only be made against a room a finished search produced.
            return r != null && !r.isRestored() && !manager.isDirty(r) ? r : null;
        };

        helper.startSequence()
                .thenWaitUntil(() -> helper.assertTrue(settled.get() != null, "no room yet"))
                .thenExecute(() -> {
                    // seen keeps the Room object and id its number; later steps compare the object
                    // to detect a new search and the number to check it was kept.
                    seen[0] = settled.get();
                    id[0] = seen[0].id;
                })
                .thenIdle(100)
                .thenExecute(() -> {
                    // The same object after 100 idle ticks means no search ran while nothing
                    // changed.
                    helper.assertTrue(room(helper, box) == seen[0], "searched again while nothing changed");
                    // One wall block inside the room leaves 26 cells.
                    level.setBlock(box.interior().below(), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
                })
                .thenWaitUntil(() -> {
                    // The wait passes only for a settled room that is a different object from the
                    // one saved before the wall went in.
                    Room r = settled.get();
                    // A search produces a new Room object. The test waits for that before checking
                    // the number is kept.
                    helper.assertTrue(r != null && r != seen[0], "not searched again after the wall");
                })
                .thenExecute(() -> {
                    Room r = settled.get();
                    // 27 minus the one wall at interior().below(), corner offset (2,1,2), gives
                    // 26.
                    helper.assertTrue(r.volume == 26, "volume " + r.volume);
                    // The number must survive a search triggered by a block change inside the
                    // room.
                    helper.assertTrue(r.id == id[0],
                            "wall inside: number " + r.id + " instead of " + id[0]);

                    // Ask for a new search.
                    seen[0] = r;
                    // markDirty asks for a search with no block change; while the room is dirty
                    // settled returns null, and the next wait passes once a new object appears.
                    manager.markDirty(r);
                })
                .thenWaitUntil(() -> {
                    Room r = settled.get();
                    helper.assertTrue(r != null && r != seen[0], "not searched again on request");
                })
                .thenExecute(() -> {
                    // The number must also survive a search that was only requested, with the
                    // volume unchanged.
                    helper.assertTrue(settled.get().id == id[0],
                            "after a search on request: number " + settled.get().id
                                    + " instead of " + id[0]);
                })
                .thenSucceed();
    }

    // --- an open-air room is not searched again without a change ------------

    @GameTest(template = SMALL, timeoutTicks = 400, batch = "open_room")
    public static void openRoomIsNotSearchedAgainForNothing(GameTestHelper helper) {
        // The full box is built first, and its passage cell is then set to air to open the room.
        Box box = box(helper);
        ServerLevel level = helper.getLevel();
        RoomManager manager = RoomManager.get(level);

        // Remove the passage so the room is open.
        level.setBlock(box.passage(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        // -1 marks id as not yet set; it is overwritten before any comparison.
        int[] id = { -1 };
        // -1 marks scans as not yet set; it is overwritten before any comparison.
        long[] scans = { -1 };
        helper.startSequence()
                .thenWaitUntil(() -> {
                    // The room is found through its vent because the passage hole leaves it OPEN.
                    Room r = manager.roomOfVent(box.vent());
                    // The baseline is only taken when no search is in progress, so a scan that is
                    // already running is not counted against the idle period.
                    helper.assertTrue(r != null && r.status() == RoomStatus.OPEN && !manager.isBusy(),
                            "not OPEN yet");
                })
                .thenExecute(() -> {
                    // id and scans are taken in the same step, right after the wait found no
                    // search in progress.
                    id[0] = manager.roomOfVent(box.vent()).id;
                    // Only the change in scansFrom over the idle period is tested: for example, 5
                    // before and 5 after passes, while 6 after fails with "1 search(es)".
                    scans[0] = manager.scansFrom(box.vent());
                })
                .thenIdle(250)
                .thenExecute(() -> {
                    // Over 250 ticks with no block change, the scan count from the vent must not
                    // move at all.
                    helper.assertTrue(manager.scansFrom(box.vent()) == scans[0],
                            (manager.scansFrom(box.vent()) - scans[0]) + " search(es) of an OPEN room with no change");
                    // The same id after the idle period shows the OPEN room kept its number as
                    // well.
                    helper.assertTrue(manager.roomOfVent(box.vent()).id == id[0], "number changed");
                })
                .thenSucceed();
    }

    // --- the vent blows only into a closed room -----------------------------

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void ventBlowsOnlyIntoAClosedRoom(GameTestHelper helper) {
        // The full box with a supplied vent is expected to end up closed, so the vent should start
        // blowing.
        Box box = box(helper);
        ServerLevel level = helper.getLevel();

        helper.startSequence()
                .thenWaitUntil(() -> {
                    BlockEntity blockEntity = level.getBlockEntity(box.vent());
                    // The wait retries every tick until the vent in the sealed box reports
                    // blowing.
                    helper.assertTrue(blockEntity instanceof VentBlockEntity v && v.isBlowing(),
                            "not blowing in the closed box");
                })
                .thenExecute(() -> level.setBlock(box.passage(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL))
                .thenWaitUntil(() -> {
                    // The passage cell became air in the previous step, opening the room through
                    // that hole.
                    BlockEntity blockEntity = level.getBlockEntity(box.vent());
                    // The vent must still be active, so only the hole stops it blowing, not a
                    // missing supply.
                    helper.assertTrue(blockEntity instanceof VentBlockEntity v
                            && v.isActive() && !v.isBlowing(),
                            "still blowing with a hole in the room");
                })
                .thenSucceed();
    }

    // --- encasing a shaft ---------------------------------------------------

    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void coldWallEncasesAShaft(GameTestHelper helper) {
        // This test runs without a sequence; every check happens at once, inside the 20-tick
        // timeout.
        ServerLevel level = helper.getLevel();
        // This relative position is outside the box cells. The test builds no box and only uses a
        // bare shaft.
        BlockPos pos = helper.absolutePos(new BlockPos(3, 2, 3));
        // The shaft runs along Z so the check after encasing can tell whether that exact axis was
        // kept.
        level.setBlock(pos, AllBlocks.SHAFT.getDefaultState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.Z), Block.UPDATE_ALL);

        // A survival player is used so the cold wall is taken from the stack when it is used.
        Player player = MockPlayers.survival(helper);
        // The stack holds two so the test can see that exactly one is consumed by the survival
        // player.
        ItemStack walls = new ItemStack(FwBlocks.COLD_WALL.asItem(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, walls);

        BlockState shaft = level.getBlockState(pos);
        // The click hits the centre of the shaft on its UP face; used reports whether Mc.useItemOn
        // counted the click as used.
        boolean used = Mc.useItemOn(shaft, walls, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));

        BlockState after = level.getBlockState(pos);
        helper.assertTrue(used, "not encased");
        // The shaft's cell must now hold a shaft passage, the same block that passages in the box
        // use.
        helper.assertTrue(FwBlocks.SHAFT_PASSAGE.has(after), "block after: " + after);
        // Encasing must keep the shaft's axis, here Z.
        helper.assertTrue(after.getValue(RotatedPillarKineticBlock.AXIS) == Direction.Axis.Z,
                "axis " + after);
        helper.assertTrue(walls.getCount() == 1, "cold walls left: " + walls.getCount());
        helper.succeed();
    }

    // --- the passage transmits and gives itself back ------------------------

    @GameTest(template = SMALL, timeoutTicks = 100)
    public static void passageTransmitsAndDropsItself(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The motor sits at relative (3,2,3), with the passage and shaft following it one and two
        // blocks east.
        BlockPos motor = helper.absolutePos(new BlockPos(3, 2, 3));

        // Motor -> passage -> shaft, all along X.
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState()
                .setValue(DirectionalBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        // The passage's X axis matches the motor's EAST facing and the shaft beyond it, so
        // rotation can pass along the line.
        level.setBlock(motor.east(), FwBlocks.SHAFT_PASSAGE.getDefaultState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);
        level.setBlock(motor.east(2), AllBlocks.SHAFT.getDefaultState()
                .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), Block.UPDATE_ALL);
        // The speed is set only when the block entity really is a creative motor; otherwise the
        // shaft never reaches 64 and the test times out.
        if (level.getBlockEntity(motor) instanceof CreativeMotorBlockEntity be) {
            // The set speed is the value the shaft beyond the passage must reach.
            be.getBehaviour(ScrollValueBehaviour.TYPE).setValue(64);
        }

        // A zero stress impact means the passage transmits without loading the network.
        helper.assertTrue(
                BlockStressValues.getImpact(FwBlocks.SHAFT_PASSAGE.get()) == 0,
                "stress impact");

        // The drops are computed with the block entity, as when broken. The result must be the
        // passage item alone, not a shaft plus a wall.
        List<ItemStack> drops = Block.getDrops(
                level.getBlockState(motor.east()), level, motor.east(),
                level.getBlockEntity(motor.east()));
        // Exactly one stack, and it must be the passage item.
        helper.assertTrue(drops.size() == 1 && drops.get(0).is(FwBlocks.SHAFT_PASSAGE.asItem()),
                "drops " + drops);

        // succeedWhen retries the check each tick until the shaft turns at 64 or the 100-tick
        // timeout ends the test; the stress and drop checks above ran once, at the start.
        helper.succeedWhen(() -> {
            BlockEntity be = level.getBlockEntity(motor.east(2));
            // Math.abs is used because the sign of the speed depends on the axis direction. Only
            // the magnitude 64 is required.
            helper.assertTrue(be instanceof KineticBlockEntity shaft
                            && Math.abs(shaft.getSpeed()) == 64.0f,
                    "the shaft after the passage does not turn at 64 rpm");
        });
    }

    // --- the passage belongs to the room it opens on ------------------------

    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void passageBelongsToTheColdRoomItOpensOn(GameTestHelper helper) {
        // The full box places the passage at corner offset (4,2,2), in the east wall.
        Box box = box(helper);
        ServerLevel level = helper.getLevel();

        // The passage counts as in the cold room, the plain wall above it does not.
        helper.succeedWhen(() -> {
            // Both inColdRoom checks run only after the room is COLD, and all three must pass on
            // the same retry.
            Room r = room(helper, box);
            helper.assertTrue(r != null && r.status() == RoomStatus.COLD, "not COLD yet");
            // The passage opens onto the room while the cold wall directly above it, at (4,3,2),
            // does not. Only the passage counts as in the room.
            helper.assertTrue(Overspeed.inColdRoom(level, box.passage()),
                    "passage not in the COLD room");
            helper.assertTrue(!Overspeed.inColdRoom(level, box.passage().above()),
                    "a plain wall counts as in it");
        });
    }
}
