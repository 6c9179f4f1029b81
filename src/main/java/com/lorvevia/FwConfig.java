/*
 * Declares every tunable setting of the mod as one NeoForge ModConfigSpec and reads the settings
 * back. A static initializer runs once. It walks a single Builder through nested sections (rooms,
 * blocks, processing, integrations, debug) with push and pop, stores each defined value in a
 * public static final field, and builds SPEC last. Callers read a field through the get overloads.
 * All of them go through safe, so a read made before the config is loaded returns the declared
 * default instead of failing.
 */
package com.lorvevia;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state, and the private constructor keeps it from being instantiated.
 */
public final class FwConfig {

    /** How the compressor's setting is seen by the stress network. */
    public enum StressMode {
        /** The setting itself, whatever the speed. */
        TOTAL,
        /** Impact per rpm, as a regular machine. */
        PER_RPM
    }

    /**
     * Assigned at the very end of the static block, after every value has been defined on the
     * builder; safe checks its isLoaded state before each read.
     */
    public static final ModConfigSpec SPEC;

    // === compressor ===
    public static final ModConfigSpec.IntValue STRESS_MIN;
    /**
     * With STRESS_MIN and STRESS_STEP this bounds the compressor's value panel: at the defaults,
     * 256 to 32768 su in steps of 256 gives 128 settings.
     */
    public static final ModConfigSpec.IntValue STRESS_MAX;
    public static final ModConfigSpec.IntValue STRESS_STEP;
    /**
     * The default of 2048 su is a multiple of the default step of 256, so a new compressor starts
     * on a panel position.
     */
    public static final ModConfigSpec.IntValue STRESS_DEFAULT;
    /**
     * Example with a 2048 su setting turning at 16 rpm: TOTAL shows the network 2048 su, while
     * PER_RPM shows 2048 x 16 = 32768 su.
     */
    public static final ModConfigSpec.EnumValue<StressMode> STRESS_MODE;
    /**
     * At the lowest default setting of 256 su, 0.075 gives 19.2 mB/s, which is less than one
     * vent's 25 mB/s.
     */
    public static final ModConfigSpec.DoubleValue GAS_PER_STRESS;
    /**
     * At the default 153.6 mB/s, an empty 1000 mB buffer fills in about 6.5 s.
     */
    public static final ModConfigSpec.IntValue COMPRESSOR_BUFFER;
    public static final ModConfigSpec.IntValue COMPRESSOR_MIN_RPM;
    // === rooms ===
    public static final ModConfigSpec.IntValue ROOM_SEARCH_CAP;
    // === vent ===
    public static final ModConfigSpec.IntValue VENT_ACTIVE_TICKS;
    /**
     * A full 250 mB buffer lasts 10 s at the 25 mB/s per vent used in the compressor's default
     * example.
     */
    public static final ModConfigSpec.IntValue VENT_BUFFER;
    // === energy loop ===
    public static final ModConfigSpec.DoubleValue LIQUID_PER_ENERGY;
    // === serveur ===
    public static final ModConfigSpec.IntValue RESCAN_DELAY;
    public static final ModConfigSpec.IntValue MAX_RESCANS_PER_TICK;
    public static final ModConfigSpec.IntValue MAX_CELLS_PER_TICK;
    // === trous dans les enveloppes ===
    public static final ModConfigSpec.BooleanValue DEBUG_ROOM_LEAKS;
    // === expandeur ===
    public static final ModConfigSpec.IntValue RESERVOIR_CAPACITY;
    /**
     * By liquidPerEnergy 0.025, expanding 20 mB/s of Frosium stands for 20 / 0.025 = 800 su.s each
     * second.
     */
    public static final ModConfigSpec.IntValue EXPANDER_LIQUID_RATE;
    /**
     * One value sizes both buffers: at 20 mB/s, a full 1000 mB liquid buffer lasts 50 s.
     */
    public static final ModConfigSpec.IntValue EXPANDER_BUFFER;

    // === distillation ===
    public static final ModConfigSpec.IntValue TOWER_MAX_LAYERS;
    public static final ModConfigSpec.IntValue TOWER_CAPACITY_PER_BLOCK;
    public static final ModConfigSpec.DoubleValue TOWER_GAS_SHARE;
    public static final ModConfigSpec.IntValue TOWER_GAS_PER_LAYER;
    /**
     * Reference speed for TOWER_GAS_PER_LAYER; the throughput at another speed is scaled from it.
     */
    public static final ModConfigSpec.IntValue TOWER_REFERENCE_RPM;
    /**
     * At the reference 64 rpm, 3 su per rpm is 192 su drawn by each layer.
     */
    public static final ModConfigSpec.DoubleValue TOWER_STRESS_PER_RPM;
    public static final ModConfigSpec.DoubleValue TOWER_WATER_PER_LIQUID;
    /**
     * With 1.75, 2000 mB of Frosium needs 3500 mB of gas; at liquidPerEnergy 0.025, that 2000 mB
     * also stands for 80000 su.s.
     */
    public static final ModConfigSpec.DoubleValue TOWER_GAS_PER_LIQUID;
    /**
     * Plain ice, worth 1/9 of a packed ice, stands for 2000 / 9, about 222 mB, at the default.
     */
    public static final ModConfigSpec.IntValue TOWER_FROSIUM_PER_ICE;
    // === infuseuse ===
    public static final ModConfigSpec.DoubleValue INFUSER_STRESS_IMPACT;
    public static final ModConfigSpec.IntValue INFUSER_TANK_CAPACITY;
    /**
     * 40 ticks is 2 s at Minecraft's 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue INFUSER_DWELL_TICKS;
    /**
     * A full 1000 mB infuser tank freezes 4 ice at 250 mB each.
     */
    public static final ModConfigSpec.IntValue INFUSER_ICE_GAS;
    // === porte rideau ===
    public static final ModConfigSpec.DoubleValue FLAP_MIN_SPEED;
    // === teinte des murs ===
    public static final ModConfigSpec.IntValue WALL_TINT_MAX_BLOCKS;
    // === Tough As Nails ===
    public static final ModConfigSpec.BooleanValue TAN_ENABLED;
    public static final ModConfigSpec.DoubleValue TAN_COOLER_AT;
    /**
     * The defaults make two bands: a room between 0 and -15 deg C makes the place one level
     * colder, and a room at -15 or below makes it COLD. The -15 matches coldExposureTemperature.
     */
    public static final ModConfigSpec.DoubleValue TAN_COLD_AT;
    // === Cold Sweat ===
    public static final ModConfigSpec.BooleanValue CS_ENABLED;
    /**
     * Worked with the formula in the section comment: threshold 10, room -20 and factor 0.5 give
     * 10 - 30 x 0.5 = -5.
     */
    public static final ModConfigSpec.DoubleValue CS_FACTOR;
    // === TerraFirmaCraft ===
    public static final ModConfigSpec.DoubleValue TFC_COLD_PRESERVED;
    /**
     * A decay modifier m makes food last 1/m times longer: 0.25 gives 4 times, against 2.5 times
     * for the level 1 value of 0.4.
     */
    public static final ModConfigSpec.DoubleValue TFC_DEEP_COLD_PRESERVED;
    // === TFC Ambiental ===
    public static final ModConfigSpec.IntValue TFC_AMBIENTAL_PERCENT;
    // === overspeed ===
    public static final ModConfigSpec.BooleanValue OVERSPEED_ENABLED;
    public static final ModConfigSpec.IntValue OVERSPEED_BONUS;
    public static final ModConfigSpec.IntValue OVERSPEED_BONUS_FROSIUM;
    /**
     * 30 s is 600 ticks at 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue OVERSPEED_GRACE_SECONDS;
    // === traitement par le froid ===
    public static final ModConfigSpec.BooleanValue COLD_PROCESSING_ENABLED;
    // === salles ===
    public static final ModConfigSpec.DoubleValue AMBIENT_TEMPERATURE;
    public static final ModConfigSpec.DoubleValue COLD_EXPOSURE_TEMPERATURE;
    /**
     * Although it sits among the room fields, this value is defined in the blocks.infuser section
     * of the config.
     */
    public static final ModConfigSpec.IntValue INFUSER_FROSIUM_CAPACITY;
    /**
     * A full 1000 mB Frosium tank chills 10 ores at the default 100 mB each.
     */
    public static final ModConfigSpec.IntValue CHILLED_INFUSION_FROSIUM;
    public static final ModConfigSpec.DoubleValue COOLING_RATE;
    /**
     * At the default 0.5 deg C per second, a room goes from the ambient 20 down to -15 in 35 / 0.5
     * = 70 s.
     */
    public static final ModConfigSpec.DoubleValue WARMING_RATE;

    static {
        // One builder serves the whole spec. Each push opens a nested section and the matching pop
        // closes it, so the order of calls below decides each key's path.
        var b = new ModConfigSpec.Builder();

        // "rooms" stays open across the detection, temperature and overspeed sections and is
        // closed only after overspeed.
        b.comment("Cold rooms: how they are found, their temperature, and what their cold allows")
                .push("rooms");

        b.comment("Room detection").push("detection");
        // The cap bounds the size of a room: a search that is still growing past 20000 cells gives
        // up and marks the room OPEN.
        ROOM_SEARCH_CAP = b
                .comment("A search that finds more cells than this declares the room OPEN")
                .defineInRange("roomSearchCap", 20000, 1, 2_000_000);
        // 10 ticks is half a second, so several changes close together can lead to a single
        // search.
        RESCAN_DELAY = b
                .comment("Delay between a wall/vent/door change and the new search (ticks)")
                .defineInRange("rescanDelayTicks", 10, 0, 1200);
        MAX_RESCANS_PER_TICK = b
                .comment("Searches started at most per tick and per dimension")
                .defineInRange("maxRescansPerTick", 4, 1, 1000);
        // At the defaults, one tick's 50000 cells covers two and a half searches that run to the
        // full 20000 cell cap; any remainder carries over to the next tick.
        MAX_CELLS_PER_TICK = b
                .comment("Cells visited at most per tick and per dimension; a longer search goes on next tick")
                .defineInRange("maxCellsPerTick", 50_000, 100, 10_000_000);
        b.pop();

        b.comment("Room temperature (deg C)").push("temperature");
        // Defined without a comment string; it is the temperature the warming rate brings a room
        // back toward.
        AMBIENT_TEMPERATURE = b.defineInRange("ambient", 20.0, -100.0, 100.0);
        COLD_EXPOSURE_TEMPERATURE = b
                .comment("At or below this, a player in the room slowly freezes (vanilla frost, never deadly)")
                .defineInRange("coldExposureTemperature", -15.0, -273.0, 100.0);
        COOLING_RATE = b
                .comment("deg C per second while COLD")
                .defineInRange("coolingRate", 0.5, 0.0, 1000.0);
        WARMING_RATE = b
                .comment("deg C per second otherwise")
                .defineInRange("warmingRate", 0.5, 0.0, 1000.0);
        b.pop();

        // Each string passed to comment becomes its own comment line in the file.
        b.comment(
                "Overspeed: in a COLD room, machines of the lorvevia:overspeed_machines tag and the blocks of",
                "lorvevia:overspeed_transmission may turn faster than Create's maxRotationSpeed, by overspeedBonusPercent.").push("overspeed");
        OVERSPEED_ENABLED = b.define("overspeedEnabled", true);
        // 0 gives no bonus, so the speed limit stays at Create's maxRotationSpeed even in a COLD
        // room.
        OVERSPEED_BONUS = b
                .comment(
                        "Speed bonus in a COLD room, in percent of Create's maxRotationSpeed:",
                        "25 = 125 % of it, 320 rpm with Create's default 256")
                .defineInRange("overspeedBonusPercent", 25, 0, 1000);
        // Kept separate from overspeedBonusPercent so that rooms at -20 deg C or colder can get
        // the larger bonus.
        OVERSPEED_BONUS_FROSIUM = b
                .comment(
                        "Speed bonus in a COLD room at -20 deg C or colder (its cold fluids: Frosium), in percent of",
                        "Create's maxRotationSpeed: 50 = 150 % of it, 384 rpm with Create's default 256")
                .defineInRange("overspeedBonusPercentFrosium", 50, 0, 1000);
        // With 0, no time is allowed after the room stops being COLD before the block breaks.
        OVERSPEED_GRACE_SECONDS = b
                .comment(
                        "After the room stops being COLD, overspeed stays allowed this long (s);",
                        "then the overspeeding block breaks, like in plain Create")
                .defineInRange("overspeedGraceSeconds", 30, 0, 3600);
        b.pop();

        // Closes "rooms", so "blocks" opens at the top level of the file.
        b.pop();
        // Key names repeat under blocks, such as bufferCapacity in both compressor and vent, and
        // stay distinct because their section paths differ.
        b.comment("Blocks: each machine and building block of the mod").push("blocks");

        b.comment("Compressor: a Create kinetic block that takes stress and outputs cold gas").push("compressor");
        STRESS_MIN = b.comment("Lowest stress setting (su)").defineInRange("stressMin", 256, 1, 1_000_000);
        STRESS_MAX = b.comment("Highest stress setting (su)").defineInRange("stressMax", 32768, 1, 1_000_000);
        STRESS_STEP = b.comment("Step of the value panel (su)").defineInRange("stressStep", 256, 1, 1_000_000);
        STRESS_DEFAULT = b.comment("Setting of a newly placed compressor (su)")
                .defineInRange("stressDefault", 2048, 1, 1_000_000);
        STRESS_MODE = b
                .comment(
                        "TOTAL: the network sees exactly the setting (su), whatever the speed.",
                        "PER_RPM: the setting is the impact per rpm, like a regular machine (network sees setting x rpm).")
                .defineEnum("stressMode", StressMode.TOTAL);
        GAS_PER_STRESS = b
                .comment(
                        "Cold gas produced per second, per su actually applied (mB/s/su); the other rate of",
                        "the stress loop is processing.energy.liquidPerEnergy.",
                        "Default: 2048 su -> 153.6 mB/s, enough for 6 vents at 25 mB/s.")
                .defineInRange("gasPerStressUnit", 0.075, 0.0, 1000.0);
        COMPRESSOR_BUFFER = b.comment("Internal gas buffer of the compressor (mB)")
                .defineInRange("bufferCapacity", 1000, 1, 1_000_000);
        // The range tops out at 256, Create's default maximum speed, so the minimum can never
        // exceed what default Create allows.
        COMPRESSOR_MIN_RPM = b
                .comment("Least speed the compressor works at; above it, only the stress taken counts (rpm)")
                .defineInRange("compressorMinRpm", 8, 1, 256);
        b.pop();

        b.comment("Cryogenic infuser").push("infuser");
        INFUSER_STRESS_IMPACT = b
                .comment("Stress impact of the cryogenic infuser (su per rpm), Create's press by default")
                .defineInRange("infuserStressImpact", 8.0, 0.0, 1000.0);
        INFUSER_TANK_CAPACITY = b.comment("Cold gas tank of the cryogenic infuser (mB)")
                .defineInRange("infuserTankCapacity", 1000, 1, 1_000_000);
        INFUSER_DWELL_TICKS = b
                .comment("Time the infuser's arm stays down on the item before it is infused (ticks)")
                .defineInRange("infuserDwellTicks", 40, 0, 1200);
        INFUSER_ICE_GAS = b
                .comment("Cold gas the infuser uses to freeze one ice in a basin of water (mB)")
                .defineInRange("infuserIceGas", 250, 1, 100_000);
        // Defined here in blocks.infuser beside the gas tank, and sized separately from it.
        INFUSER_FROSIUM_CAPACITY = b.comment("Frosium tank of the cryogenic infuser, for the chilled ores (mB)")
                .defineInRange("infuserFrosiumTankCapacity", 1000, 1, 1_000_000);
        b.pop();

        b.comment("Vent: diffuses a cold fluid into a room (consumption, coverage, target: the cold fluid recipes)")
                .push("vent");
        // 20 ticks is 1 s, so a vent that is fed at least once a second stays active without a
        // break.
        VENT_ACTIVE_TICKS = b
                .comment("A vent stays active this long after it last had gas (ticks)")
                .defineInRange("activeWindowTicks", 20, 1, 12000);
        VENT_BUFFER = b.comment("Internal gas buffer of a vent (mB)").defineInRange("bufferCapacity", 250, 1, 100_000);
        b.pop();

        b.comment("Insulated reservoir").push("reservoir");
        RESERVOIR_CAPACITY = b
                .comment("Insulated reservoir: capacity per block (mB)")
                .defineInRange("reservoirCapacityPerBlock", 8000, 1, 1_000_000);
        b.pop();

        b.comment("Expander: Frosium back into cold gas and stress").push("expander");
        EXPANDER_LIQUID_RATE = b
                .comment("Liquid expanded per second by the expander while it has some (mB/s)")
                .defineInRange("expanderLiquidRate", 20, 1, 100_000);
        EXPANDER_BUFFER = b
                .comment("Expander buffers: liquid in, cold gas out (mB)")
                .defineInRange("expanderBuffer", 1000, 1, 1_000_000);
        b.pop();

        b.comment(
                "Distillation tower: a 2 x 2 multiblock, a layer of column bases and up to towerMaxLayers - 1 layers of",
                "column segments. Cold gas +",
                "water + rotation -> Frosium. Energy as in processing.energy.").push("tower");
        // At the default 8, one base layer plus 7 column layers gives 28 column blocks.
        TOWER_MAX_LAYERS = b
                .comment("Layers of a tower, at most, base included (a layer = 4 blocks)")
                .defineInRange("towerMaxLayers", 8, 1, 64);
        // A full 8 layer tower holds 28 x 4000 = 112000 mB, with the product served before the
        // inputs share the rest.
        TOWER_CAPACITY_PER_BLOCK = b
                .comment(
                        "Inner storage per block of the column, in mB (the bases hold nothing).",
                        "The product takes its room first; the inputs of the recipe share what it leaves")
                .defineInRange("towerCapacityPerBlock", 4000, 1, 1_000_000);
        // The range 0.01 to 0.99 keeps a nonzero share for both the gas and the other inputs.
        TOWER_GAS_SHARE = b
                .comment(
                        "For the Frosium recipe only (the energy yield): share of the inputs' room given to cold gas,",
                        "the rest to its other inputs. Other distilling recipes use the shares written in their files")
                .defineInRange("towerGasShare", 0.5, 0.01, 0.99);
        TOWER_GAS_PER_LAYER = b
                .comment("Cold gas processed per second by each layer of the tower at towerReferenceRpm (mB/s)")
                .defineInRange("towerGasPerLayer", 20, 1, 100_000);
        // If throughput scales with speed as described, a layer at 128 rpm processes 40 mB/s.
        TOWER_REFERENCE_RPM = b
                .comment("Speed at which the tower processes towerGasPerLayer; it goes as fast as it turns (rpm)")
                .defineInRange("towerReferenceRpm", 64, 1, 256);
        TOWER_STRESS_PER_RPM = b
                .comment(
                        "Stress drawn by each layer of the tower, per rpm (su): a round 3,",
                        "as Create's machines (it was a share of the energy of the gas processed, 2.08 su per rpm)")
                .defineInRange("towerStressPerRpm", 3.0, 0.0, 1000.0);
        // At 0.5, the 2000 mB of Frosium from a packed ice uses 1000 mB of water.
        TOWER_WATER_PER_LIQUID = b
                .comment("Water used per mB of liquid produced (lost, not counted as energy)")
                .defineInRange("towerWaterPerLiquid", 0.5, 0.0, 100.0);
        // The tower's intake does not change with this ratio; the ratio only caps how much Frosium
        // that intake yields.
        TOWER_GAS_PER_LIQUID = b
                .comment(
                        "Cold gas used per mB of Frosium made. The tower still takes towerGasPerLayer a",
                        "layer and its stress; it makes the Frosium this ratio allows, never more than the energy it gets",
                        "(the gas beyond that energy is lost, as the water). Default: 1.75, so one Packed Ice makes 2000 mB",
                        "of Frosium out of 3500 mB of cold gas and 1000 mB of water")
                .defineInRange("towerGasPerLiquid", 1.75, 0.01, 1000.0);
        TOWER_FROSIUM_PER_ICE = b
                .comment(
                        "Frosium made per packed ice used, the unit of the ice values (data map",
                        "lorvevia:ice_value; plain ice is worth 1/9 of it), in mB")
                .defineInRange("towerFrosiumPerPackedIce", 2000, 1, 1_000_000);
        b.pop();

        b.comment("Strip curtain door").push("door");
        // At the default 0.02, movement below 0.01 blocks per tick stops counting as moving. This
        // gap keeps an entity near the threshold from toggling the strips on and off.
        FLAP_MIN_SPEED = b
                .comment(
                        "Least real movement of an entity in the door that swings the strips (blocks per",
                        "tick; walking is about 0.2, sneaking about 0.07). It stops counting as moving below half of it.")
                .defineInRange("flapMinSpeed", 0.02, 0.0, 10.0);
        b.pop();

        b.comment("Cold wall tint: a dye on a cold wall colours every cold wall joined to it face to face").push("wall");
        // The range lets the limit go as high as 65536 blocks.
        WALL_TINT_MAX_BLOCKS = b
                .comment(
                        "Most cold walls one dye colours; a bigger structure is left as it is, and the",
                        "player is told")
                .defineInRange("wallTintMaxBlocks", 4096, 1, 65536);
        b.pop();

        // Closes "blocks"; "processing" opens at the top level.
        b.pop();
        b.comment("Processing: the energy rates and the recipes worked out from the settings")
                .push("processing");

        // The section comment is written as three lines: a header, the compressor rate and the
        // liquid rate.
        b.comment(
                "Stress loop. Energy unit: su.s (stress x seconds). One set of rates, used both ways:",
                "compressor: 1 su.s -> gasPerStressUnit mB of cold gas (blocks.compressor);",
                "liquid: 1 su.s <-> liquidPerEnergy mB of Frosium.").push("energy");
        // 0.025 mB per su.s means 40 su.s for each mB. The lower bound of 1e-6 keeps the rate
        // above zero.
        LIQUID_PER_ENERGY = b
                .comment("kLiquide: mB of liquid per su.s of energy")
                .defineInRange("liquidPerEnergy", 0.025, 1e-6, 1000.0);
        b.pop();

        b.comment("Chilled ores: their infusion").push("chilledOres");
        CHILLED_INFUSION_FROSIUM = b
                .comment("Frosium the infuser uses to chill one ore (mB)")
                .defineInRange("chilledInfusionFrosium", 100, 1, 100_000);
        b.pop();

        b.comment(
                "Cold processing: the lorvevia:cold_process recipes, which change what a machine gives in a closed",
                "cold room (data/<namespace>/recipe/...; the chilled ores' crushing is one of them)")
                .push("coldProcessing");
        // Off turns the whole lorvevia:cold_process recipe type off at once, whatever each recipe
        // says.
        COLD_PROCESSING_ENABLED = b
                .comment("Off: every machine gives its normal recipe, whatever the room")
                .define("coldProcessingEnabled", true);
        b.pop();

        // Closes "processing"; "integrations" opens at the top level.
        b.pop();
        b.comment("Integrations with other mods: each one does nothing when its mod is absent")
                .push("integrations");

        b.comment(
                "Tough As Nails: a player in a closed cold room is colder by Tough As Nails' own rules (its",
                "armour, campfires and drinks work as usual). Never colder than COLD (never ICY), never warmer than",
                "the place already is, nothing where it is COLD or ICY already. Without Tough As Nails, nothing.")
                .push("toughAsNails");
        // Defined without a comment string, as are the other on/off switches below.
        TAN_ENABLED = b.define("toughAsNailsEnabled", true);
        TAN_COOLER_AT = b
                .comment("At or below this, the room makes the place one level colder (deg C)")
                .defineInRange("toughAsNailsCoolerAt", 0.0, -273.0, 100.0);
        TAN_COLD_AT = b
                .comment("At or below this, the room makes the place COLD, whatever the biome (deg C)")
                .defineInRange("toughAsNailsColdAt", -15.0, -273.0, 100.0);
        b.pop();

        b.comment(
                "Cold Sweat: in a closed cold room, the world temperature of Cold Sweat is the room's, softened:",
                "below Cold Sweat's Minimum Habitable Temperature, threshold - (threshold - room) x coldSweatFactor; never",
                "warmer than it was. Cold Sweat's own rules apply: an unprotected player gets cold, then hurt, as in a",
                "cold biome, and its gear protects as usual. Without Cold Sweat, nothing.").push("coldSweat");
        CS_ENABLED = b.define("coldSweatEnabled", true);
        // At 1 the room's temperature below the threshold is used as is, and at 0 the threshold is
        // used.
        CS_FACTOR = b
                .comment("How much of the room's cold below the threshold Cold Sweat feels: 1 = all of it, 0 = none")
                .defineInRange("coldSweatFactor", 0.5, 0.0, 1.0);
        b.pop();

        b.comment(
                "TerraFirmaCraft food preserving: the cryogenic infuser gives a food a preservation trait for good",
                "(lorvevia:food_preserving recipes). Each value is the trait's decay modifier: 0.4 = lasts 2.5 times",
                "longer. It multiplies with the food's other traits, as every TFC trait does. Changing it changes the",
                "dates of the foods already preserved. Without TerraFirmaCraft, nothing.")
                .push("tfcFood");
        // 0.4 gives 1 / 0.4 = 2.5 times the lifetime.
        TFC_COLD_PRESERVED = b
                .comment("Cryo-preserved (cold gas), level 1")
                .defineInRange("coldPreservedModifier", 0.4, 0.01, 1.0);
        TFC_DEEP_COLD_PRESERVED = b
                .comment("Cryo-preserved (Frosium), level 2")
                .defineInRange("deepColdPreservedModifier", 0.25, 0.01, 1.0);
        b.pop();

        b.comment(
                "TFC Ambiental (TerraFirmaGreg's, Forge 1.20.1 only): in a closed cold room, the player's environment",
                "is the room's temperature, as TerraFirmaGreg's heat pump does (climate, time of day, rain, wind and indoor",
                "warmth replaced; clothes, effects and nearby blocks still count). A heat pump covering the player wins.",
                "Never warmer than the player would be without the room. Without TFC Ambiental, nothing.")
                .push("tfcAmbiental");
        // Example at 50: a normal environment of 20 and a room of -10 give 5.
        TFC_AMBIENTAL_PERCENT = b
                .comment(
                        "How much of the room: 100 = the room's temperature (as a heat pump), 50 = halfway",
                        "between the normal environment and the room, 0 = the room does nothing")
                .defineInRange("tfcAmbientalRoomPercent", 100, 0, 100);
        b.pop();

        // Closes "integrations"; "debug" opens at the top level.
        b.pop();
        b.comment("Diagnostics").push("debug");
        // Off by default, since it logs a line for each OPEN room found.
        DEBUG_ROOM_LEAKS = b
                .comment(
                        "Log every room found OPEN (or waiting for an unloaded chunk): bounding box of the",
                        "search, reason (cell cap reached, left the world, unloaded chunk) and the cell farthest from the vent")
                .define("roomLeaks", false);
        b.pop();

        // Every public field has been assigned exactly once by this point, as static finals
        // require, and SPEC is built last.
        SPEC = b.build();
    }

    private FwConfig() {
    }

    /**
     * The four overloads differ only in the value type, and each hands the value's get and
     * getDefault to safe.
     */
    public static int get(ModConfigSpec.IntValue v) {
        return safe(v::get, v::getDefault);
    }

    public static boolean get(ModConfigSpec.BooleanValue v) {
        return safe(v::get, v::getDefault);
    }

    public static double get(ModConfigSpec.DoubleValue v) {
        return safe(v::get, v::getDefault);
    }

    public static <E extends Enum<E>> E get(ModConfigSpec.EnumValue<E> v) {
        return safe(v::get, v::getDefault);
    }

    /**
     * Chooses between the live value and the declared default, and never lets a read made too
     * early throw.
     */
    private static <T> T safe(Supplier<T> value, Supplier<T> fallback) {
        try {
            // Before the config has loaded, value is not called at all and the default is
            // returned.
            return SPEC.isLoaded() ? value.get() : fallback.get();
        } catch (IllegalStateException early) {
            // A read that still throws IllegalStateException, such as one made while the config is
            // not available, also falls back to the default.
            return fallback.get();
        }
    }
}
