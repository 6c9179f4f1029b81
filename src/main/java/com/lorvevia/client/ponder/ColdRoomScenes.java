/*
 * Builds three Ponder scenes about cold rooms: putting one together, the machine speeds allowed
 * inside it, and a belt that runs between two rooms. Each public scene method wraps the builder in
 * a CreateSceneBuilder and lays blocks out at the shared position constants. It then queues
 * reveals, speed changes and text overlays, with idle pauses for pacing. The config helpers fall
 * back to defaults when reading the config throws, so the scenes can still be built. The goggles
 * read-out comes from room() and open() states: display() creates it, show() starts it at a
 * temperature, and each set() moves it toward a new state at SCENE_RATE, which ticksBetween turns
 * into the matching idle length.
 */
package com.lorvevia.client.ponder;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.content.cold.ColdFluid;
import com.lorvevia.content.cold.ColdFluids;
import com.lorvevia.content.compressor.CompressorBlockEntity;
import com.lorvevia.content.door.StripDoorBlockEntity;
import com.lorvevia.content.vent.VentBlockEntity;
import com.lorvevia.overspeed.ColdStress;
import com.lorvevia.overspeed.Overspeed;
import com.lorvevia.registry.FwBlocks;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.room.core.RoomStatus;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltPart;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Escenas de como construir una sala fria, de la velocidad dentro de ella y de una
 * correa entre dos salas frias.
 */
public final class ColdRoomScenes {

    /** Altura del tejado de la sala. */
    static final int ROOF = 6;

    /**
     * Everything here is static; the private constructor keeps the class from being instantiated.
     */
    private ColdRoomScenes() {
    }

    /**
     * The three gas vents sit in the roof layer (y equals ROOF) side by side along x at z 6;
     * roof() adds a canopy one block higher over exactly x 4 to 6 at z 6.
     */
    static final BlockPos GAS_VENT_1 = new BlockPos(4, 6, 6);
    static final BlockPos GAS_VENT_2 = new BlockPos(5, 6, 6);
    static final BlockPos GAS_VENT_3 = new BlockPos(6, 6, 6);
    /**
     * The frosium vent is also in the roof layer; the speed scene keeps it as wall until frosium
     * arrives.
     */
    static final BlockPos FROSIUM_VENT = new BlockPos(4, 6, 4);
    /**
     * The door column is x 3, the west wall; the door fills DOOR and DOOR.above(), and build()
     * walls both cells up until the door appears.
     */
    static final BlockPos DOOR = new BlockPos(3, 2, 5);
    /**
     * SHAFT and PIPE sit in the east wall (x 8) and BELT in the south wall (z 8); each starts as
     * wall and is later restored to show a hole with something crossing it.
     */
    static final BlockPos SHAFT = new BlockPos(8, 2, 4);
    static final BlockPos PIPE = new BlockPos(8, 3, 7);
    static final BlockPos BELT = new BlockPos(4, 2, 8);
    /**
     * Compressor, tank and pump stand outside the west wall at x 1, feeding the vents through the
     * columns shown by the speed scene.
     */
    static final BlockPos COMPRESSOR = new BlockPos(1, 1, 7);
    static final BlockPos TANK = new BlockPos(1, 1, 4);
    static final BlockPos PUMP = new BlockPos(1, 2, 4);
    /**
     * The machine inside the room: INSIDE_MOTOR and LARGE_COG form the slow group, SMALL_COG and
     * MIXER the fast group that the speed scene spins at twice the motor speed.
     */
    static final BlockPos LARGE_COG = new BlockPos(7, 5, 4);
    static final BlockPos INSIDE_MOTOR = new BlockPos(7, 4, 4);
    static final BlockPos SMALL_COG = new BlockPos(6, 5, 5);
    static final BlockPos MIXER = new BlockPos(6, 4, 5);

    /** Volumen de la sala en escena. */
    static final int VOLUME = 64;
    /** Grados por tick que recorre la temperatura mostrada por los goggles. */
    static final float SCENE_RATE = 0.5f;
    static final int TURN_TICKS = 40;

    /** Una capa del edificio: su anillo, o la capa entera en el suelo y el tejado. */
    private static Selection walls(SceneBuildingUtil util, int y) {
        // The layer covers x and z from 3 to 8, which is 36 cells. Between floor and roof the 4 to
        // 7 core (16 cells) is removed, so for y 3 the ring holds 20 cells. The floor at y 1 and
        // the roof at ROOF stay as full 6 by 6 slabs.
        Selection layer = util.select().fromTo(3, y, 3, 8, y, 8);
        return y == 1 || y == ROOF ? layer
                : layer.substract(util.select().fromTo(4, y, 4, 7, y, 7));
    }

    /** El frente (norte) de la sala, que cae para dejar el interior a la vista. */
    private static Selection northWall(SceneBuildingUtil util) {
        // Covers x 3 to 8 and y 2 to 5 at z 3, the whole north face between floor and roof,
        // corners included.
        return util.select().fromTo(3, 2, 3, 8, 5, 3);
    }

    /** El muro oeste, el de la puerta. */
    private static Selection westWall(SceneBuildingUtil util) {
        // Starts at z 4, so the corner column at z 3 stays with northWall and the two selections
        // do not overlap.
        return util.select().fromTo(3, 2, 4, 3, 5, 8);
    }

    /**
     * El tejado, mas la marquesina sobre los vents de gas: asi caen todos los bloques
     * a la vez, como cualquier capa del edificio.
     */
    private static Selection roof(SceneBuildingUtil util) {
        // Both parts go into one selection, so a single show or hide moves the roof slab and the y
        // 7 canopy over the gas vents together.
        return util.select().fromTo(3, ROOF, 3, 8, ROOF, 8)
                .add(util.select().fromTo(4, 7, 6, 6, 7, 6));
    }

    /** Seleccion de cubitos (una celda cada uno). */
    static Selection cells(SceneBuildingUtil util, BlockPos... positions) {
        // At least one position is required: an empty array throws ArrayIndexOutOfBoundsException
        // when positions[0] is read. The other cells are added one by one.
        Selection s = util.select().position(positions[0]);
        for (int i = 1; i < positions.length; i++) {
            s = s.add(util.select().position(positions[i]));
        }
        return s;
    }

    /**
     * Returns the configured int. If FwConfig.get throws a RuntimeException, it returns the spec's
     * default instead, so a scene does not fail to build while the config cannot be read.
     */
    static int value(ModConfigSpec.IntValue v) {
        try {
            return FwConfig.get(v);
        } catch (RuntimeException e) {
            return v.getDefault();
        }
    }

    /**
     * Same fallback as the int version; both the configured and the default double are narrowed to
     * float.
     */
    static float value(ModConfigSpec.DoubleValue v) {
        try {
            return (float) FwConfig.get(v);
        } catch (RuntimeException e) {
            return (float) v.getDefault().doubleValue();
        }
    }

    /**
     * Create's speed limit from Overspeed, or 256 if that call throws a RuntimeException.
     */
    static int createLimit() {
        try {
            return Overspeed.createLimit();
        } catch (RuntimeException e) {
            return 256;
        }
    }

    /** El limite de la sala fria, con el bonus de la config. */
    static int coldLimit(boolean frosium) {
        // The bonus is a percentage added to Create's limit, taken from the frosium setting when
        // frosium is true. The product is computed in int and then divided by 100.0f. Example:
        // limit 250 and bonus 33 give 250 * 133 = 33250, then 332.5, which Math.round turns into
        // 333.
        int bonus = value(frosium ? FwConfig.OVERSPEED_BONUS_FROSIUM : FwConfig.OVERSPEED_BONUS);
        return Math.round(createLimit() * (100 + bonus) / 100.0f);
    }

    static ColdFluid gas() {
        // Passes ColdFluids.shown the gas fluid together with a ColdFluid built here. Callers read
        // coverage() and temperature() from the result.
        return ColdFluids.shown(FwFluids.gas(),
                new ColdFluid(Lorvevia.id("cold_gas"), FwFluids.gas(), null, 15, -10, 24));
    }

    /**
     * Same as gas(), for the frosium fluid with its own locally built ColdFluid.
     */
    static ColdFluid frosium() {
        return ColdFluids.shown(FwFluids.frosium(),
                new ColdFluid(Lorvevia.id("frosium"), FwFluids.frosium(), null, 4, -20, 64));
    }

    /** Enciende o apaga los vents en escena. */
    static void vents(CreateSceneBuilder scene, boolean blowing, BlockPos... vents) {
        // Calls showInScene(blowing, blowing) on the vent block entity at each given position.
        // With no positions it does nothing.
        for (BlockPos vent : vents) {
            scene.world().modifyBlockEntity(vent, VentBlockEntity.class,
                    v -> v.showInScene(blowing, blowing));
        }
    }

    /** Los goggles de esta sala. */
    private static GogglesDisplay display() {
        // The read-out takes the room VOLUME, the coverage of one gas vent, Create's limit and the
        // configured room search cap.
        return new GogglesDisplay(VOLUME, gas().coverage(), createLimit(),
                value(FwConfig.ROOM_SEARCH_CAP));
    }

    /** La sala abierta, con sus tres vents de gas. */
    private static GogglesDisplay.State open() {
        // State used once holes break the walls. It reports OPEN with three vents, the capacity of
        // three gas vents, Create's plain limit and the ambient temperature.
        return new GogglesDisplay.State(RoomStatus.OPEN, 3, 3,
                3 * gas().coverage(), createLimit(), value(FwConfig.AMBIENT_TEMPERATURE));
    }

    /** La sala con tantos vents de gas y de frosium activos, al equilibrio. */
    private static GogglesDisplay.State room(int gasVents, int frosiumVents, int vents) {
        // Capacity is vents times coverage, and the room counts as cold once it reaches VOLUME
        // (64). The alone case needs a cold room with no gas vents and at least one frosium vent;
        // only then do the frosium limit and temperature apply. Otherwise a cold room uses the gas
        // values. room(0, 0, 4) gives capacity 0, which is below 64, so the state is INSUFFICIENT
        // with Create's limit and ambient temperature.
        int gas = gasVents * gas().coverage();
        int frosium = frosiumVents * frosium().coverage();
        boolean cold = gas + frosium >= VOLUME;
        boolean alone = cold && gasVents == 0 && frosiumVents > 0;
        // The status is only ever COLD or INSUFFICIENT here. The second count is the number of
        // active vents (gas plus frosium), and the third is the total passed by the caller.
        return new GogglesDisplay.State(cold ? RoomStatus.COLD : RoomStatus.INSUFFICIENT,
                gasVents + frosiumVents, vents, gas + frosium,
                !cold ? createLimit() : coldLimit(alone),
                !cold ? value(FwConfig.AMBIENT_TEMPERATURE)
                        : (alone ? frosium() : gas()).temperature());
    }

    // =========================================================================
    //  1. CONSTRUCCION
    // =========================================================================

    public static void build(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);

        scene.title("cold_room_build", "Building a Cold Room");
        // An 11 by 11 base plate from the origin; the room occupies x and z 3 to 8 in its middle.
        scene.configureBasePlate(0, 0, 11);
        scene.scaleSceneView(0.7f);
        scene.setSceneOffsetY(-1f);

        BlockState wall = FwBlocks.COLD_WALL.get().defaultBlockState();

        // Lo que aparece despues empieza siendo muro.
        Selection later = cells(util, GAS_VENT_1, GAS_VENT_2, GAS_VENT_3, FROSIUM_VENT,
                DOOR, DOOR.above(), SHAFT, PIPE, BELT);
        // Every cell that appears later starts as plain Cold Wall, so the rising layers look
        // closed. restoreBlocks brings back the scene's own block at each cell later, in the steps
        // below.
        scene.world().setBlocks(later, wall, false);

        scene.showBasePlate();
        scene.idle(10);

        // El muro sube a capas: el hueco abierto es el interior de la sala.
        for (int y = 1; y <= ROOF; y++) {
            scene.world().showSection(walls(util, y), Direction.DOWN);
            scene.idle(5);
        }
        scene.idle(10);
        scene.overlay().showText(80)
                .text("Cold Walls connect to each other. They close off the room you want to keep cold.")
                .pointAt(util.vector().blockSurface(new BlockPos(3, 3, 6), Direction.WEST))
                .placeNearTarget().attachKeyFrame();
        scene.idle(90);

        Selection gasVents = cells(util, GAS_VENT_1, GAS_VENT_2, GAS_VENT_3);
        // The vent blocks come back first, and vents() runs only afterwards so it reaches the
        // restored vent block entities.
        scene.world().restoreBlocks(gasVents);
        scene.idle(5);
        // La marquesina sobre los tres vents de gas.
        scene.world().showSection(util.select().fromTo(4, 7, 6, 6, 7, 6), Direction.DOWN);
        vents(scene, true, GAS_VENT_1, GAS_VENT_2, GAS_VENT_3);
        scene.idle(10);
        scene.overlay().showText(80)
                .text("A Cold Vent takes the place of a wall. It spreads into the room the cold that "
                        + "reaches it through its pipe.")
                .pointAt(util.vector().topOf(GAS_VENT_1)).placeNearTarget().attachKeyFrame();
        scene.idle(90);

        // Los goggles muestran como la sala baja de la temperatura ambiente a la del gas.
        float ambient = value(FwConfig.AMBIENT_TEMPERATURE);
        float gasTarget = gas().temperature();
        GogglesDisplay goggles = display();
        goggles.show(scene, room(3, 0, 3), ambient);
        goggles.set(scene, room(3, 0, 3), SCENE_RATE);
        scene.idle(ticksBetween(ambient, gasTarget) + 5);

        scene.overlay().showText(90)
                .text("The room is cold when the capacity of its vents covers its volume. "
                        + "Engineer's Goggles, on a wall, tell where it stands.")
                .pointAt(util.vector().blockSurface(new BlockPos(3, 2, 7), Direction.WEST))
                .placeNearTarget().attachKeyFrame();
        scene.idle(100);

        // Aparece la puerta.
        scene.world().restoreBlocks(cells(util, DOOR, DOOR.above()));
        scene.idle(10);
        // El frente y el tejado caen juntos: el interior queda abierto a la vista.
        scene.world().hideSection(roof(util), Direction.UP);
        scene.world().hideSection(northWall(util), Direction.NORTH);
        scene.idle(15);

        // Un villager fuera de la sala, mirando hacia la puerta.
        ElementLink<EntityElement> villager = scene.world().createEntity(level -> {
            Villager v = EntityType.VILLAGER.create(level);
            v.setPos(0.5, 1.0, 5.5);
            v.xo = 0.5;
            v.yo = 1.0;
            v.zo = 5.5;
            v.setYRot(-90f);
            v.yRotO = -90f;
            v.yHeadRotO = -90f;
            v.yHeadRot = -90f;
            v.yBodyRotO = -90f;
            v.yBodyRot = -90f;
            return v;
        });
        scene.overlay().showText(100)
                .text("The Strip Curtain Door counts as a wall, yet you walk through it: players, "
                        + "villagers, animals. The cold does not get out.")
                .independent(0).attachKeyFrame();
        scene.rotateCameraY(30);

        // Camina hacia la puerta y sube el escalon hasta el suelo de la sala.
        for (int i = 1; i <= 60; i++) {
            double x = 0.5 + i * 0.08;
            double y = x < 2.2 ? 1.0
                    : x < 2.8 ? 1.0 + (x - 2.2) / 0.6 + 0.25 * Math.sin(Math.PI * (x - 2.2) / 0.6)
                    : 2.0;
            scene.world().modifyEntity(villager, e -> {
                // Copying the current position into xo, yo and zo before moving makes the renderer
                // interpolate from last tick's spot. walkAnimation.update keeps the legs moving.
                e.xo = e.getX();
                e.yo = e.getY();
                e.zo = e.getZ();
                e.setPos(x, y, 5.5);
                if (e instanceof Villager v) {
                    v.walkAnimation.update(0.6f, 0.4f);
                }
            });
            // At i 30 the villager is at x 2.9, right against the door column at x 3, so the swing
            // starts as it reaches the door.
            if (i == 30) {
                // La puerta se abre al paso del villager.
                scene.world().modifyBlockEntity(DOOR, StripDoorBlockEntity.class,
                        d -> d.triggerEvent(StripDoorBlockEntity.EVENT_SWING, 31));
            }
            scene.idle(1);
        }
        scene.idle(40);

        // La camara se queda en su angulo y cae el muro oeste.
        settleCamera(scene);
        scene.world().hideSection(westWall(util), Direction.WEST);
        scene.idle(10);
        scene.rotateCameraY(-10);
        scene.idle(40);
        settleCamera(scene);

        // Huecos en el muro, con un eje, una tuberia y una correa que los cruzan.
        Selection holes = cells(util, SHAFT, PIPE, BELT);
        // Restoring the three cells replaces their wall blocks with the scene's shaft, pipe and
        // belt. The rows leading to them are then shown without those cells, since the cells are
        // already visible as part of the walls.
        scene.world().restoreBlocks(holes);
        scene.world().showSection(
                util.select().fromTo(7, 2, 4, 9, 2, 4).substract(util.select().position(SHAFT)),
                Direction.WEST);
        scene.world().showSection(
                util.select().fromTo(7, 3, 7, 9, 3, 7).substract(util.select().position(PIPE)),
                Direction.WEST);
        scene.world().showSection(
                util.select().fromTo(4, 2, 6, 4, 2, 10).substract(util.select().position(BELT)),
                Direction.NORTH);
        Selection kinetics = util.select()
                .fromTo(7, 2, 4, 9, 2, 4)
                .add(util.select().fromTo(4, 2, 6, 4, 2, 10));
        // Covers the shaft row (x 7 to 9 at z 4) and the belt row (z 6 to 10 at x 4), hole cells
        // included, both at 32 RPM.
        scene.world().setKineticSpeed(kinetics, 32f);
        // Con los huecos, la sala queda abierta.
        goggles.set(scene, open(), SCENE_RATE);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("A hole in a wall opens the room: the cold escapes.")
                .pointAt(util.vector().centerOf(SHAFT)).placeNearTarget().attachKeyFrame();
        scene.idle(80);

        ItemStack coldWall = new ItemStack(FwBlocks.COLD_WALL.get());
        scene.overlay().showText(140)
                .text("To take a shaft, a pipe or a belt through a wall, right-click it with a Cold "
                        + "Wall. The passage counts as a wall: the room stays closed.")
                .independent(0).attachKeyFrame();
        scene.idle(20);

        // The == comparisons below match because the array holds the very same constant objects.
        BlockPos[] passages = {SHAFT, PIPE, BELT};
        for (BlockPos pos : passages) {
            scene.overlay().showControls(util.vector().centerOf(pos),
                            Pointing.RIGHT, 30)
                    .rightClick().withItem(coldWall);
            scene.idle(20);
            // The shaft passage gets axis X, matching the shaft row along x. Its speed is set
            // again because setBlock puts a new block at that cell.
            if (pos == SHAFT) {
                scene.world().setBlock(pos,
                        FwBlocks.SHAFT_PASSAGE.get().defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X),
                        true);
                scene.world().setKineticSpeed(util.select().position(pos), 32f);
            } else if (pos == PIPE) {
                // Axis X lines the pipe passage up with the pipe row, which runs from x 7 to 9.
                scene.world().setBlock(pos,
                        FwBlocks.PIPE_PASSAGE.get().defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X),
                        true);
            } else {
                // La correa recibe carcasa de andesita y la marca de paso.
                scene.world().modifyBlock(pos, s -> s.setValue(BeltBlock.CASING, true), true);
                // Besides the casing flag on the block state, the block entity NBT gets an
                // andesite casing and the lorvevia:belt_passage flag. getCompound returns a new
                // empty compound when the key is missing, so the compound is put back under
                // NeoForgeData after the flag is written.
                scene.world().modifyBlockEntityNBT(util.select().position(pos),
                        BeltBlockEntity.class, nbt -> {
                            nbt.putString("Casing", BeltBlockEntity.CasingType.ANDESITE.name());
                            var own = nbt.getCompound("NeoForgeData");
                            own.putBoolean("lorvevia:belt_passage", true);
                            nbt.put("NeoForgeData", own);
                        }, true);
            }
            scene.idle(25);
        }
        // Con los pasos, la sala vuelve a estar cerrada.
        goggles.set(scene, room(3, 0, 3), SCENE_RATE);
        scene.idle(30);
        scene.world().modifyEntity(villager, e -> e.discard());

        // Se cierra la sala: frente, muro oeste y tejado.
        scene.rotateCameraY(-20);
        // The north wall, west wall and roof reappear, each from the side it left toward, closing
        // the room for the final text.
        scene.world().showSection(northWall(util), Direction.SOUTH);
        scene.world().showSection(westWall(util), Direction.EAST);
        scene.world().showSection(roof(util), Direction.DOWN);
        scene.idle(40);
        settleCamera(scene);

        scene.overlay().showText(90)
                .text("Walls, vents, door and passages: that is all a cold room needs.")
                .pointAt(util.vector().topOf(new BlockPos(5, 6, 5)))
                .placeNearTarget().attachKeyFrame();
        scene.idle(100);

        scene.markAsFinished();
    }

    // =========================================================================
    //  2. VELOCIDAD DENTRO DE LA SALA FRIA
    // =========================================================================

    public static void speed(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);

        scene.title("cold_room_speed", "Going Faster in a Cold Room");
        // Same 11 by 11 plate, scale and offset as build(), so the room sits where it did in the
        // first scene.
        scene.configureBasePlate(0, 0, 11);
        scene.scaleSceneView(0.7f);
        scene.setSceneOffsetY(-1f);

        // Los huecos y el vent de frosium empiezan siendo muro.
        BlockState wall = FwBlocks.COLD_WALL.get().defaultBlockState();
        // These four cells start as wall; of them, only the frosium vent is restored later in this
        // scene.
        scene.world().setBlocks(
                cells(util, SHAFT, PIPE, BELT, FROSIUM_VENT), wall, false);

        // cold and frosium are the room limits without and with the frosium bonus. For example, a
        // limit of 256 with a 50 % bonus gives 384.
        int limit = createLimit();
        int cold = coldLimit(false);
        int frosium = coldLimit(true);
        float ambient = value(FwConfig.AMBIENT_TEMPERATURE);
        float gasTarget = gas().temperature();
        float frosiumTarget = frosium().temperature();

        // Los muros, sin el frente ni el muro oeste, para ver el interior.
        Selection walls = util.select().fromTo(3, 1, 3, 8, 5, 8)
                .substract(northWall(util))
                .substract(westWall(util))
                .substract(util.select().fromTo(4, 2, 4, 7, 5, 7));
        // Unlike roof(), the y 7 strip here runs from x 2 to 6 at z 6, reaching past the west wall
        // toward the gas column at x 1.
        Selection roof = util.select().fromTo(3, ROOF, 3, 8, ROOF, 8)
                .add(util.select().fromTo(2, 7, 6, 6, 7, 6));
        // The gas side is the column at x 1, z 6, y 1 to 7, plus the compressor drive at x 1, z 7
        // to 9. The frosium side is the column at x 1, z 4, plus a y 7 strip to x 4 and the pump
        // drive at x 2.
        Selection compressorDrive = util.select().fromTo(1, 1, 7, 1, 1, 9);
        Selection gasSide = util.select().fromTo(1, 1, 6, 1, 7, 6).add(compressorDrive);
        Selection pumpDrive = util.select().fromTo(2, 1, 4, 2, 2, 4);
        Selection frosiumSide = util.select().fromTo(1, 1, 4, 1, 7, 4)
                .add(util.select().fromTo(2, 7, 4, 4, 7, 4))
                .add(pumpDrive);
        // The machine is the column at x 6, z 5, y 2 to 5 and the pair at x 7, z 4, y 4 to 5. slow
        // and fast split it into the motor with its large cog and the small cog with the mixer.
        Selection machine = util.select().fromTo(6, 2, 5, 6, 5, 5)
                .add(util.select().fromTo(7, 4, 4, 7, 5, 4));
        Selection slow = util.select().position(INSIDE_MOTOR).add(util.select().position(LARGE_COG));
        Selection fast = util.select().position(SMALL_COG).add(util.select().position(MIXER));

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(walls, Direction.DOWN);
        scene.idle(10);
        scene.world().showSection(machine, Direction.DOWN);
        scene.idle(10);

        // The fast group turns at twice the motor speed and with the opposite sign, as meshed
        // gears do. With a limit of 256 that is 128 and -256. speeds() receives limit / 2 as an
        // int, so an odd limit rounds down.
        scene.world().setKineticSpeed(slow, limit / 2f);
        scene.world().setKineticSpeed(fast, -limit);
        // Los goggles con la sala aun sin frio.
        GogglesDisplay goggles = display();
        goggles.show(scene, room(0, 0, 3), ambient);
        speeds(scene, util, limit / 2, limit, 90);
        scene.overlay().showText(80)
                .text("In Create, a machine does not go faster than %1$s RPM.", limit)
                .independent(0).attachKeyFrame();
        scene.idle(100);

        // Se baja la cubierta y entra lo que enfria de verdad.
        scene.world().showSection(roof, Direction.DOWN);
        scene.world().showSection(gasSide, Direction.DOWN);
        scene.idle(15);
        // El buffer llega ya lleno: se escribe a mano en el BE.
        scene.world().modifyBlockEntityNBT(util.select().position(COMPRESSOR),
                CompressorBlockEntity.class, nbt -> {
                    FluidTank tank = new FluidTank(value(FwConfig.COMPRESSOR_BUFFER));
                    tank.fill(FwFluids.gas(tank.getCapacity()), IFluidHandler.FluidAction.EXECUTE);
                    nbt.put("Gas", tank.writeToNBT(
                            Minecraft.getInstance().level.registryAccess(), new CompoundTag()));
                });
        // The drive is spun first, then propagatePipeChange from the compressor carries the flow
        // through its pipes before the vents start.
        scene.world().setKineticSpeed(compressorDrive, 64f);
        // Se propaga el flujo por las tuberias del compresor.
        scene.world().propagatePipeChange(COMPRESSOR);
        scene.idle(20);
        vents(scene, true, GAS_VENT_1, GAS_VENT_2, GAS_VENT_3);
        goggles.set(scene, room(3, 0, 3), SCENE_RATE);
        scene.overlay().showText(90)
                .text("A Compressor feeds the vent with cold gas. The temperature of the room drops.")
                .pointAt(util.vector().topOf(COMPRESSOR)).placeNearTarget().attachKeyFrame();
        // Waits at least 100 ticks, or longer when the temperature needs more time to reach the
        // gas value.
        scene.idle(Math.max(100, ticksBetween(ambient, gasTarget) + 10));

        // Se levanta la cubierta y la maquina sube al limite de la sala fria.
        scene.world().hideSection(roof, Direction.UP);
        scene.idle(15);
        // With a cold limit of 320, the motor shows 160 and the fast group turns at -320. The text
        // reuses cold / 2 as the motor figure.
        scene.world().setKineticSpeed(slow, cold / 2f);
        scene.world().setKineticSpeed(fast, -cold);
        speeds(scene, util, cold / 2, cold, 100);
        scene.overlay().showText(100)
                .text("Once the room is cold, it allows %1$s RPM. Motor at %2$s RPM, gears at x2: the machine turns at %1$s.", cold, cold / 2)
                .independent(90).attachKeyFrame();
        scene.idle(110);

        // Entra el frosium.
        scene.world().restoreBlocks(util.select().position(FROSIUM_VENT));
        scene.world().showSection(roof, Direction.DOWN);
        scene.world().showSection(frosiumSide, Direction.DOWN);
        scene.idle(15);
        // The pump's drive and the pump turn at opposite signs. The flow is then propagated from
        // the pump.
        scene.world().setKineticSpeed(pumpDrive, 32f);
        scene.world().setKineticSpeed(util.select().position(PUMP), -32f);
        scene.world().propagatePipeChange(PUMP);
        scene.idle(15);
        vents(scene, true, FROSIUM_VENT);
        vents(scene, false, GAS_VENT_1, GAS_VENT_2, GAS_VENT_3);
        // Only the frosium vent blows, so room(0, 1, 4) is the alone case whenever frosium
        // coverage covers VOLUME: frosium limit and frosium temperature.
        goggles.set(scene, room(0, 1, 4), SCENE_RATE);
        scene.idle(ticksBetween(gasTarget, frosiumTarget) + 5);

        // fmt prints a whole temperature without a decimal part, such as -20 rather than -20.0.
        scene.overlay().showText(90)
                .text("With Frosium, the room goes down to %1$s °C and allows %2$s RPM.", fmt(frosiumTarget), frosium)
                .pointAt(util.vector().topOf(TANK)).placeNearTarget().attachKeyFrame();
        scene.idle(100);

        // Se abre la sala y la maquina sube al limite del frosium.
        scene.world().hideSection(roof, Direction.UP);
        scene.world().hideSection(frosiumSide, Direction.UP);
        scene.idle(15);
        scene.world().setKineticSpeed(slow, frosium / 2f);
        scene.world().setKineticSpeed(fast, -frosium);
        speeds(scene, util, frosium / 2, frosium, 80);
        // %% prints a literal percent sign. Both thresholds go through fmt, so -10f prints as -10.
        scene.overlay().showText(90)
                .text("In a closed cold room, machines also take less stress: %1$s %% less from %2$s °C, "
                                + "%3$s %% less from %4$s °C. Lorvevia' own machines keep theirs.",
                        ColdStress.percent(ColdStress.COLD), fmt(-10f), ColdStress.percent(ColdStress.DEEP), fmt(-20f))
                .independent(90).attachKeyFrame();
        scene.idle(100);

        // Se apaga el frio: compresor y bomba paran, el tanque se vacia y los vents se cortan.
        scene.world().showSection(roof, Direction.DOWN);
        scene.world().showSection(frosiumSide, Direction.DOWN);
        scene.idle(15);
        // The compressor drive, pump drive and pump all stop. The tank is emptied, and all four
        // vents are turned off.
        scene.world().setKineticSpeed(compressorDrive, 0f);
        scene.world().setKineticSpeed(pumpDrive.add(util.select().position(PUMP)), 0f);
        scene.world().modifyBlockEntity(TANK, FluidTankBlockEntity.class,
                t -> t.getTankInventory().setFluid(FluidStack.EMPTY));
        vents(scene, false, GAS_VENT_1, GAS_VENT_2, GAS_VENT_3, FROSIUM_VENT);
        // With no vent active, room(0, 0, 4) is INSUFFICIENT: the read-out falls back to Create's
        // limit and ambient temperature.
        goggles.set(scene, room(0, 0, 4), SCENE_RATE);
        scene.overlay().showText(110)
                .text("If the cold goes away, the room turns normal again after a grace period: Create's "
                        + "rule applies and gears that are too fast break.")
                .independent(0).attachKeyFrame();
        scene.idle(60);
        // Pasada la gracia, el engranaje grande se rompe y la maquina se para.
        scene.world().hideSection(roof, Direction.UP);
        scene.world().hideSection(frosiumSide, Direction.UP);
        scene.idle(30);
        // Breaking the large cog cuts the drive to the small cog and mixer, so the fast group is
        // set to 0.
        scene.world().destroyBlock(LARGE_COG);
        scene.world().setKineticSpeed(fast, 0f);
        scene.idle(50);

        scene.markAsFinished();
    }

    // =========================================================================
    //  3. UNA CORREA ENTRE DOS SALAS FRIAS
    // =========================================================================

    public static void belt(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);

        scene.title("cold_room_belt", "A Belt Between Two Cold Rooms");
        // A 14 wide plate holds the two rooms, x 0 to 5 and x 9 to 13, with open ground between
        // them.
        scene.configureBasePlate(0, 0, 14);
        scene.scaleSceneView(0.6f);
        // The belt runs at the plain cold limit; frosium plays no part in this scene.
        int cold = coldLimit(false);

        // The belt runs along y 2, z 2 from x 3 to 11. x 7 lies outside both rooms.
        BlockPos start = new BlockPos(3, 2, 2);
        BlockPos end = new BlockPos(11, 2, 2);
        BlockPos outside = new BlockPos(7, 2, 2);
        BlockPos motor = new BlockPos(2, 3, 4);

        Selection belt = util.select().fromTo(start, end);
        // Las dos salas, huecas y sin la correa.
        Selection rooms = util.select().fromTo(0, 1, 0, 5, 6, 5)
                .substract(util.select().fromTo(0, 2, 0, 4, 4, 4))
                .add(util.select().fromTo(9, 1, 0, 13, 5, 5)
                        .substract(util.select().fromTo(10, 2, 0, 12, 3, 4)))
                .substract(belt);
        // El tejado de la primera sala, que se levanta para ver el motor.
        Selection roof = util.select().fromTo(0, 5, 0, 5, 6, 5);
        // The roof is removed from rooms so it can be shown and hidden on its own.
        rooms = rooms.substract(roof);
        // The motor and the cell at (2, 3, 3) make the slow group. The block at (3, 2, 3) and the
        // whole belt make the fast group, run at -cold against the motor's cold / 2.
        Selection slow = cells(util, motor, new BlockPos(2, 3, 3));
        Selection fast = util.select().position(3, 2, 3).add(belt);

        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(rooms, Direction.DOWN);
        scene.world().showSection(roof, Direction.DOWN);
        scene.idle(10);
        scene.world().showSection(
                cells(util, motor, new BlockPos(2, 3, 3), new BlockPos(3, 2, 3)).add(belt),
                Direction.DOWN);
        // Los vents de las dos salas soplan.
        vents(scene, true, new BlockPos(1, 5, 1), new BlockPos(4, 5, 1), new BlockPos(11, 4, 3));
        scene.idle(15);

        scene.overlay().showText(80)
                .text("A belt can leave a Cold Room through a belt passage and go into another Cold Room.")
                .pointAt(util.vector().topOf(outside)).placeNearTarget().attachKeyFrame();
        scene.idle(90);

        scene.world().hideSection(roof, Direction.UP);
        scene.idle(15);

        scene.world().setKineticSpeed(slow, cold / 2f);
        scene.world().setKineticSpeed(fast, -cold);
        scene.overlay().showText(100).colored(PonderPalette.MEDIUM)
                .sharedText("rpm", cold / 2).pointAt(util.vector().topOf(motor)).placeNearTarget();
        scene.overlay().showText(100).colored(PonderPalette.FAST)
                .sharedText("rpm", cold).pointAt(util.vector().topOf(end)).placeNearTarget();
        // The green outline marks the two belt ends, the cells the text says must stay in the
        // cold.
        scene.overlay().showOutline(PonderPalette.GREEN, "ends",
                cells(util, start, end), 100);
        scene.overlay().showText(100)
                .text("At %1$s RPM it holds as long as both of its ends are in the cold. The part in "
                        + "between, out in the open, does not matter.", cold)
                .independent(0).attachKeyFrame();
        scene.idle(110);

        scene.overlay().showText(80)
                .text("If one of its ends is out of the cold, the belt breaks.")
                .independent(0);
        scene.idle(90);

        scene.overlay().showControls(util.vector().topOf(outside),
                        Pointing.DOWN, 40)
                .rightClick().withItem(new ItemStack(AllBlocks.SHAFT.get()));
        scene.idle(10);
        // Turning the outside belt cell into a PULLEY part shows where the shaft went onto the
        // belt.
        scene.world().modifyBlock(outside,
                s -> s.setValue(BeltBlock.PART, BeltPart.PULLEY), false);
        scene.overlay().showOutline(PonderPalette.RED, "pulley",
                util.select().position(outside), 70);
        scene.overlay().showText(70)
                .text("A shaft put on the belt out of the cold turns too fast there: the belt breaks at that point.")
                .pointAt(util.vector().topOf(outside)).placeNearTarget().attachKeyFrame();
        scene.idle(80);

        // The outside cell is destroyed first. The loop then breaks the other eight cells from x 3
        // to 11, skipping x 7, which is already gone.
        scene.world().destroyBlock(outside);
        for (int x = start.getX(); x <= end.getX(); x++) {
            if (x != outside.getX()) {
                scene.world().destroyBlock(new BlockPos(x, 2, 2));
            }
        }
        scene.idle(40);

        scene.markAsFinished();
    }

    // =========================================================================

    private static void speeds(CreateSceneBuilder scene, SceneBuildingUtil util, int motor, int machine, int ticks) {
        // Two rpm labels of equal duration: the medium colour points at the north face of
        // INSIDE_MOTOR and the fast colour at the top of SMALL_COG.
        scene.overlay().showText(ticks).colored(PonderPalette.MEDIUM)
                .sharedText("rpm", motor)
                .pointAt(util.vector().blockSurface(INSIDE_MOTOR, Direction.NORTH)).placeNearTarget();
        scene.overlay().showText(ticks).colored(PonderPalette.FAST)
                .sharedText("rpm", machine)
                .pointAt(util.vector().topOf(SMALL_COG)).placeNearTarget();
    }

    /** Deja la camara quieta en su angulo objetivo. */
    static void settleCamera(SceneBuilder scene) {
        // Runs when the scene plays, not when it is built. Each rotation is set to its chase
        // target twice, so its previous value also equals the target and the next frame does not
        // interpolate from the old angle.
        scene.addInstruction(ps -> {
            PonderScene.SceneTransform t = ps.getTransform();
            for (LerpedFloat lf : new LerpedFloat[]{t.xRotation, t.yRotation}) {
                float target = lf.getChaseTarget();
                lf.setValue(target);
                lf.setValue(target);
            }
        });
    }

    /** Ticks que tarda la temperatura mostrada en recorrer una distancia. */
    private static int ticksBetween(float from, float to) {
        // Example: from 20 to -10 is 30 degrees, and 30 / 0.5 gives 60 ticks. A 0.3 degree gap
        // gives 0.6, which ceil rounds up to 1. Equal temperatures give 0.
        return (int) Math.ceil(Math.abs(from - to) / SCENE_RATE);
    }

    /** Grados como entero cuando lo son. */
    static String fmt(float degrees) {
        // -10.0f prints as -10 and -12.5f as -12.5. Only values that equal their rounded int drop
        // the decimal part.
        return degrees == Math.round(degrees) ? Integer.toString(Math.round(degrees))
                : Float.toString(degrees);
    }

}
