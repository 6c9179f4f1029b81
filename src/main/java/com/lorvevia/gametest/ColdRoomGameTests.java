/*
 * Covers the cold-room behaviour end to end: TestRoomBuilder builds a walled room with a door, and
 * RoomManager is then polled until its room reports COLD or OPEN. It also checks the
 * item_application recipe that makes the cold wall, and how the two-block insulated strip door
 * handles entities. The door tests rely on placeDoor and walkThrough. placeDoor sets both halves
 * of the door. walkThrough pushes an entity north in fixed steps and reports whether it ended up
 * past the door. Longer scenarios use a test sequence, so cooling has to finish before the door is
 * removed or crossed. Each test builds in its own template copy, so nothing is shared between
 * them.
 */
package com.lorvevia.gametest;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.door.InsulatedDoorBlock;
import com.lorvevia.content.door.StripDoorBlockEntity;
import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwItems;
import com.lorvevia.room.Room;
import com.lorvevia.room.RoomManager;
import com.lorvevia.room.TestRoomBuilder;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Pruebas de juego de Lorvevia. */
@GameTestHolder("lorvevia")
@PrefixGameTestTemplate(false)
public final class ColdRoomGameTests {

    /**
     * Same empty template as the fluid tests, named without a class prefix.
     */
    private static final String SMALL = "empty_16x10x16";

    private ColdRoomGameTests() {}

    /** Una habitación rodeada de muro frío se enfría. */
    @GameTest(template = SMALL, timeoutTicks = 200)
    public static void roomOfColdWallsIsCold(GameTestHelper h) {
        // Converted to world coordinates once here, because the room builder and RoomManager both
        // work with absolute positions.
        BlockPos corner = h.absolutePos(new BlockPos(2, 1, 2));
        TestRoomBuilder.build(h.getLevel(), corner, 6);
        // One block on the far side is checked as well as the corner, so a room built from another
        // block fails fast with a clear message instead of timing out while waiting to cool.
        h.assertTrue(FwBlocks.COLD_WALL.has(h.getLevel().getBlockState(corner.offset(7, 2, 2))),
                "the test room is not built with cold_wall");
        h.assertTrue(FwBlocks.COLD_WALL.has(h.getLevel().getBlockState(corner)), "corner");
        // Cooling is not immediate, so the check is retried each tick until it passes or 200 ticks
        // run out.
        h.succeedWhen(() -> {
            // The probe sits two blocks in and one block up from the corner, which keeps it off
            // the walls and floor.
            Room room = RoomManager.get(h.getLevel()).roomAt(corner.offset(2, 1, 2));
            // With size 6, TestRoomBuilder is expected to give an interior volume of exactly 96.
            h.assertTrue(room != null && room.status() == RoomStatus.COLD && room.volume == TestRoomBuilder.VOLUME,
                    "room " + (room == null ? "none" : room.status() + " " + room.volume));
        });
    }

    /** La receta del muro frío se carga en el servidor. */
    @GameTest(template = SMALL, timeoutTicks = 20)
    public static void coldWallRecipeIsLoaded(GameTestHelper h) {
        // Lorvevia.id builds the recipe's id in the mod's namespace.
        ResourceLocation id = Lorvevia.id("item_application/cold_wall");
        // If the recipe is missing, the assertion below throws before recipe.getType() is reached.
        Recipe<?> recipe = Mc.recipe(h.getLevel(), id).orElse(null);
        h.assertTrue(recipe != null, "recipe " + id + " not loaded");
        // String.valueOf turns an unregistered type into the text "null", so the comparison below
        // fails with a message instead of throwing.
        String type = String.valueOf(BuiltInRegistries.RECIPE_TYPE.getKey(
                recipe.getType()));
        h.assertTrue(type.equals("create:item_application"), "type " + type);

        // los ingredientes: piedra (no adoquín) y chapa de hierro frío (no la normal)
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        // The order matters: index 0 is the base item and index 1 is the applied item.
        h.assertTrue(ingredients.size() == 2, "ingredients " + ingredients.size());
        // Each ingredient gets one positive and one negative check, so a broadened ingredient
        // fails the test as surely as a wrong one.
        h.assertTrue(ingredients.get(0).test(new ItemStack(Items.STONE)), "first ingredient is not stone");
        h.assertTrue(!ingredients.get(0).test(new ItemStack(Items.COBBLESTONE)), "cobblestone accepted");
        h.assertTrue(ingredients.get(1).test(new ItemStack(FwItems.COLD_IRON_SHEET.get())),
                "second ingredient is not a cold iron sheet");
        h.assertTrue(!ingredients.get(1).test(AllItems.IRON_SHEET.asStack()), "plain iron sheet still accepted");

        // The registry access is passed in because the result item is resolved through it.
        ItemStack result = recipe.getResultItem(h.getLevel().registryAccess());
        // The result must be exactly one cold wall block item.
        h.assertTrue(result.is(FwBlocks.COLD_WALL.asItem()) && result.getCount() == 1, "result " + result);
        h.succeed();
    }

    // ---------------------------------------------------------------------
    // "La puerta de tiras"
    // ---------------------------------------------------------------------

    private static void placeDoor(ServerLevel level, BlockPos low) {
        // Both halves are built from the same north-facing state and differ only in HALF, so they
        // always agree on facing.
        BlockState door = FwBlocks.INSULATED_DOOR.getDefaultState().setValue(
                InsulatedDoorBlock.FACING, Direction.NORTH);
        // UPDATE_ALL notifies neighbours and clients. The lower half goes in first and the upper
        // half one block above it.
        level.setBlock(low, door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_ALL);
        level.setBlock(low.above(), door.setValue(InsulatedDoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    /** Mueve la entidad hacia z menor en 40 pasos pequeños y dice si ha quedado al otro lado de la puerta. */
    private static boolean walkThrough(Entity e, BlockPos door, double step) {
        // The slight downward push keeps the entity pressed onto the floor. Total travel is
        // 40*step: 8 blocks walking, 11.2 sprinting, 3.2 crouching and 6 for mobs.
        for (int i = 0; i < 40; i++) {
            e.move(MoverType.SELF, new Vec3(0, -0.08, -step));
        }
        // The start is door z + 1.6, so passing means moving more than 2 blocks north, fully clear
        // of the door block's north face.
        return e.getZ() < door.getZ() - 0.4;
    }

    /**
     * La puerta deja pasar a los jugadores (andando, corriendo o agachados), a los zombis y a los
     * aldeanos; solo la vaca, más ancha que el hueco (0,9 > 0,75), queda detenida.
     */
    @GameTest(template = SMALL, timeoutTicks = 100)
    public static void creaturesWalkThrough(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        // The door stands at relative (6, 0, 6), so the player and mob runs start south of it and
        // walk north through it.
        BlockPos door = h.absolutePos(new BlockPos(6, 0, 6));
        placeDoor(level, door);
        StringBuilder report = new StringBuilder();
        // The start is centred on the door's x and sits on the door's floor level, 1.6 blocks
        // south of its block corner.
        Vec3 start = new Vec3(door.getX() + 0.5, door.getY(), door.getZ() + 1.6);

        // jugadores andando, corriendo y agachados
        Player walker = MockPlayers.survival(h);
        walker.moveTo(start);
        // A step of 0.2 over 40 steps gives 8 blocks of travel, far more than the roughly 2 blocks
        // needed to clear the door.
        boolean walk = walkThrough(walker, door, 0.2);
        Player sprinter = MockPlayers.survival(h);
        sprinter.moveTo(start);
        boolean sprint = walkThrough(sprinter, door, 0.28);
        Player croucher = MockPlayers.survival(h);
        // Changing the pose alone keeps the old bounding box. refreshDimensions applies the
        // smaller crouching box before the entity moves.
        croucher.setPose(Pose.CROUCHING);
        croucher.refreshDimensions();
        croucher.moveTo(start);
        boolean crouch = walkThrough(croucher, door, 0.08);
        report.append("player walking ").append(walk).append(", sprinting ").append(sprint)
                .append(", crouching ").append(crouch);

        // These default to false, so a mob whose run never happens counts as blocked.
        boolean zombie = false;
        boolean villager = false;
        // This starts as true so the "cow blocked" assertion only passes if the cow's run actually
        // happened and failed.
        boolean cow = true;
        for (EntityType<?> type : new EntityType<?>[] {EntityType.ZOMBIE, EntityType.VILLAGER, EntityType.COW}) {
            // Each type is spawned fresh inside the loop at the same start point as the players.
            Entity e = type.create(level);
            // With no AI, the only movement comes from walkThrough, so the result depends just on
            // collision with the door.
            if (e instanceof Mob mob) mob.setNoAi(true);
            e.moveTo(start);
            // The entity is added to the level before it moves, so it collides with the door
            // blocks placed there.
            level.addFreshEntity(e);
            boolean through = walkThrough(e, door, 0.15);
            // Recording each creature's bounding width and height in the report shows which size
            // was stopped whenever an assertion fails.
            report.append(", ").append(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath())
                    .append(" (").append(e.getBbWidth()).append(" x ").append(e.getBbHeight()).append(") ")
                    .append(through);
            // The result goes into the flag for the current type; anything that is neither a
            // zombie nor a villager is the cow.
            if (type == EntityType.ZOMBIE) zombie = through;
            else if (type == EntityType.VILLAGER) villager = through;
            else cow = through;
            // Each creature is removed before the next one starts, so they never collide in the
            // doorway.
            e.discard();
        }
        // The full report is logged even when every assertion passes, so the measured sizes and
        // results can be read afterwards.
        Lorvevia.LOGGER.info("GAMETEST MODIF1 through the strip door: {}", report);
        h.assertTrue(walk && sprint && crouch, "player blocked: " + report);
        h.assertTrue(zombie && villager, "normal-size creature blocked: " + report);
        // This is the check that the opening is narrow enough to stop a wide mob.
        h.assertTrue(!cow, "a cow (0.9 wide) should not fit through a 0.75 opening: " + report);
        h.succeed();
    }

    /** El pathfinding de un zombi lo lleva al otro lado del tabique a través de la puerta. */
    @GameTest(template = SMALL, timeoutTicks = 300, required = false)
    public static void zombiePathfindsThroughDoor(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        BlockPos door = h.absolutePos(new BlockPos(6, 0, 6));
        // un tabique de muro frío en z=6 con el hueco de la puerta en x=6
        for (int x = 1; x <= 14; x++)
            for (int y = 0; y <= 2; y++)
                if (x != 6 || y == 2)
                    level.setBlock(h.absolutePos(new BlockPos(x, y, 6)), FwBlocks.COLD_WALL.getDefaultState(), Block.UPDATE_ALL);
        placeDoor(level, door);

        // This zombie keeps its AI, unlike in the walking tests, so only its own pathfinding can
        // take it through the door.
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // Spawned 4.5 blocks south of the door and facing yaw 180, with the target 4.5 blocks
        // north of it, so the partition always lies between the two.
        zombie.moveTo(door.getX() + 0.5, door.getY(), door.getZ() + 4.5, 180, 0);
        level.addFreshEntity(zombie);
        Vec3 target = new Vec3(door.getX() + 0.5, door.getY(), door.getZ() - 4.5);
        // The path is requested again every tick, so a navigation that stops or is replaced does
        // not end the test.
        h.onEachTick(() -> zombie.getNavigation().moveTo(target.x, target.y, target.z, 1.0));
        h.succeedWhen(() -> {
            // It must end up more than half a block past the door's low z, so standing in the
            // doorway does not count.
            h.assertTrue(zombie.getZ() < door.getZ() - 0.5, "zombie at z " + zombie.getZ());
            Lorvevia.LOGGER.info("GAMETEST MODIF1 zombie pathfinding: went through the door after {} ticks",
                    h.getTick());
        });
    }

    /** Quitar la puerta abre la habitación. */
    @GameTest(template = SMALL, timeoutTicks = 300)
    public static void removingTheDoorOpensTheRoom(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        TestRoomBuilder.Layout layout = TestRoomBuilder.build(level, h.absolutePos(new BlockPos(2, 1, 2)), 6);
        // The steps run strictly in order: the room must reach COLD before the door is broken,
        // otherwise the later OPEN check would not prove that removing the door opened the room.
        h.startSequence()
                .thenWaitUntil(() -> {
                    Room r = RoomManager.get(level).roomAt(layout.interior());
                    h.assertTrue(r != null && r.status() == RoomStatus.COLD, "not COLD yet");
                })
                .thenExecute(() -> level.setBlock(layout.doorLower(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL))
                .thenExecute(() -> h.assertTrue(level.getBlockState(layout.doorLower().above()).isAir(),
                        "the upper half should go with the lower one"))
                .thenWaitUntil(() -> {
                    Room r = RoomManager.get(level).roomAt(layout.interior());
                    h.assertTrue(r != null && r.status() == RoomStatus.OPEN,
                            "room " + (r == null ? "none" : r.status()));
                })
                .thenSucceed();
    }

    /** Un zombi que cruza la puerta mueve las tiras y la habitación sigue fría. */
    @GameTest(template = SMALL, timeoutTicks = 400)
    public static void roomStaysColdWhileCrossed(GameTestHelper h) {
        // Same room as the cooling test, but this time the door position comes from the layout the
        // builder returns.
        ServerLevel level = h.getLevel();
        BlockPos corner = h.absolutePos(new BlockPos(2, 1, 2));
        TestRoomBuilder.Layout layout = TestRoomBuilder.build(level, corner, 6);
        BlockPos door = layout.doorLower();
        // These are single-element arrays because the sequence lambdas cannot assign captured
        // locals.
        Zombie[] zombie = {null};
        // Holds the tick at which the crossing finished, set inside the sequence.
        long[] crossedAt = {-1};

        // The sequence waits for COLD, spawns a zombie without AI south of the door, waits one
        // tick, moves it through and checks the strips, then idles 40 ticks and checks that the
        // room is still COLD.
        h.startSequence()
                .thenWaitUntil(() -> {
                    Room r = RoomManager.get(level).roomAt(layout.interior());
                    h.assertTrue(r != null && r.status() == RoomStatus.COLD, "not COLD yet");
                })
                .thenExecute(() -> {
                    zombie[0] = EntityType.ZOMBIE.create(level);
                    zombie[0].setNoAi(true);
                    // The zombie starts 1.5 blocks south of the door, 0.1 closer than in the
                    // walking test. walkThrough's 6 blocks of travel at step 0.15 easily clears
                    // the threshold 0.4 north of the door.
                    zombie[0].moveTo(door.getX() + 0.5, door.getY(), door.getZ() + 1.5, 180, 0);
                    level.addFreshEntity(zombie[0]);
                })
                .thenIdle(1)
                .thenExecute(() -> {
                    h.assertTrue(walkThrough(zombie[0], door, 0.15),
                            "the zombie did not get through: z = " + zombie[0].getZ() + ", door z = " + door.getZ());
                    crossedAt[0] = h.getTick();
                    // las tiras se han movido al cruzar
                    StripDoorBlockEntity be = (StripDoorBlockEntity) level.getBlockEntity(door);
                    // Game time minus the last swing must be under 60 ticks, meaning the strips
                    // were triggered by this crossing.
                    h.assertTrue(level.getGameTime() - be.lastSwingSent() < 60, "the strips were not triggered");
                })
                .thenIdle(40)
                .thenExecute(() -> {
                    // After the 40 idle ticks, passing through must not have opened the room.
                    Room r = RoomManager.get(level).roomAt(layout.interior());
                    h.assertTrue(r != null && r.status() == RoomStatus.COLD,
                            "room after the crossing: " + (r == null ? "none" : r.status()));
                    // The zombie is removed only after the room check, so it stays in place for
                    // the whole 40-tick wait.
                    zombie[0].discard();
                })
                .thenSucceed();
    }
}
