/*
 * Drives the shared host through console lines. Each test builds its rig or room at coordinates of
 * its own so that builds don't overlap, then checks the printed text of blocks, HUD, tooltips and
 * room reports. Game-test jobs run through the host's test command, and only their pass and fail
 * counts are checked. Tests change the player's position, hands, goggles and game mode and undo
 * these in finally blocks, because later tests in the same JVM share the world and the player.
 * Some tick counts are chosen to keep the game time's phase against the rooms' 20-tick update.
 */
package com.lorvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each job of the mod, seen working through its own game tests run by the stand-in host. */
class JobsTest {

    /**
     * Each row's second column is a space-separated list of game tests run by a single test
     * command; the first column only names the run.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource({
            "A2 hook readiness, chilledoregametests.thecrushinghookisin",
            "B9 kept frozen, keptfrozengametests.iceandsnowdonotmeltinacoldroom",
            "C1 compressor, lorveviagametests.compressorfeedsventthroughpipes lorveviagametests.compressorperrpmmode",
            "C2 expander, loopgametests.balanceshare50",
            "C7 infusion rig, infusergametests.infusionrigmakesacoldsheet",
            "D5 Create tanks refuse Frosium, towergametests.createtankrefusesourliquids",
    })
    void jobWorks(String job, String gameTests) throws Exception {
        String out = HostConsole.run("test " + gameTests);
        // Requires zero failures and at least one pass, so a game-test name that matches nothing
        // and runs nothing still fails.
        assertTrue(out.endsWith(" passed, 0 failed\n") && !out.startsWith("0 passed"), out);
    }

    /** B1: a room found and cooled comes back after a restart, from the saved data, with its number and temperature. */
    @Test
    void roomComesBackAfterARestart() throws Exception {
        try {
            HostConsole.run("tp -31.5 0 70.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at -35 -1 72"));
            // Lets the room reach its -10 °C before the first report.
            HostConsole.run("tick 1400");
            String before = HostConsole.run("lorvevia room");
            assertTrue(before.startsWith("Room #") && before.contains("\n Temperature: -10.0°C"), before);
            assertTrue(HostConsole.run("restart").startsWith("Restarted the server on the saved world"));
            String after = HostConsole.run("lorvevia room");
            // The head is everything before the Volume line, room number and temperature included;
            // after the restart the report must begin with exactly that text.
            String head = before.substring(0, before.indexOf("\n Volume"));
            assertTrue(after.startsWith(head) && after.contains("\n Status: Cold\n"), before + after);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** B8: in a room fed Frosium, below the exposure temperature, the frozen share rises to its cap and stays there. */
    @Test
    void roomColdFreezesThePlayerUpToTheCap() throws Exception {
        String vent = "lorvevia:vent[facing=down]{CreativeSupply:1b,CreativeFluid:\"lorvevia:frosium\"}";
        try {
            HostConsole.run("tp -31.5 0 57.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 3").startsWith("Built a test room with 3 vents at -35 -1 59"));
            // Puts a Frosium vent at each of x -34, -33 and -32 at height 4.
            for (int x = -34; x <= -32; x++) HostConsole.run("setblock " + x + " 4 60 " + vent);
            HostConsole.run("tp -32.5 0 61.5 0 0");
            List<Integer> frozen = new java.util.ArrayList<>();
            // 120 samples 20 ticks apart, 2400 ticks in all.
            for (int i = 0; i < 120; i++) {
                HostConsole.run("tick 20");
                String hud = HostConsole.run("hud");
                int at = hud.indexOf("(frozen ");
                // Takes the number between "(frozen " (8 characters) and " of 140 ticks)";
                // "(frozen 20 of 140 ticks)" gives 20, and a hud with no such overlay counts as 0.
                frozen.add(at < 0 ? 0 : Integer.parseInt(hud.substring(at + 8, hud.indexOf(" of 140 ticks)", at))));
            }
            assertTrue(HostConsole.run("lorvevia room").contains("\n Temperature: -20.0°C"));
            // 0 while the room is warmer than -15, then rising, then held at 140 x 0.375 = 52 for the rest.
            assertTrue(frozen.stream().anyMatch(f -> f > 0 && f < 52) && frozen.subList(80, 120).stream().allMatch(f -> f == 52)
                    && frozen.stream().allMatch(f -> f <= 52), frozen.toString());
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
            HostConsole.run("tick 30");
        }
    }

    /** C1: the compressor's stress target is set on its value panel (notches of 256 su), read on the goggles, kept in range. */
    @Test
    void compressorTargetIsSetOnTheValuePanel() throws Exception {
        try {
            HostConsole.run("setblock 42 0 77 lorvevia:compressor");
            // The panel starts at value 8, and 8 notches of 256 su give 2048 su; setting 16 gives
            // 4096.
            assertEquals("Stress to take: rows 0 \"su\"; values 0..128 (milestone every 16)\n Now: row 0, value 8 = 2048 su\n",
                    HostConsole.run("value 42 0 77"));
            assertEquals("Set Stress to take to row 0, value 16 = 4096 su\n", HostConsole.run("value 42 0 77 0 16"));
            HostConsole.run("tp 42.5 0 75.5 0 20");
            HostConsole.run("wear create:goggles");
            HostConsole.run("tick 1");
            String hud = HostConsole.run("hud");
            // The goggle line ends with the 4096 just set, so the panel's value reaches the block.
            assertTrue(hud.contains("[create:goggle_info] text \"    Compressor:\"") && hud.contains(", 4096)\""), hud);
            // 999 lies past the range 0..128, so it is held at 128, which is 128 × 256 = 32768 su.
            assertEquals("Set Stress to take to row 0, value 128 = 32768 su\n", HostConsole.run("value 42 0 77 0 999"));
        } finally {
            HostConsole.run("wear none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** C5: a Frosium bucket pours on the floor, not into a taken space; standing in it freezes the player, a tick a tick. */
    @Test
    void pouredFrosiumFreezesThePlayer() throws Exception {
        try {
            // Pours onto the face above -40 -1 57 and empties the bucket.
            String poured = session("hold lorvevia:frosium_bucket", "use -40 -1 57 up");
            // The same use again finds the Frosium already standing there, so it fails and the
            // bucket is kept.
            String taken = session("hold lorvevia:frosium_bucket", "use -40 -1 57 up");
            assertTrue(poured.contains("-40, 0, 57: Block{lorvevia:frosium}") && poured.endsWith("holding 1 minecraft:bucket\n"), poured);
            assertTrue(taken.endsWith(": item FAIL\n  holding 1 lorvevia:frosium_bucket\n"), taken);
            HostConsole.run("tp -39.5 0 57.5 0 0");
            // No overlay before any tick, so the freezing that follows starts at zero.
            assertFalse(HostConsole.run("hud").contains("[minecraft:camera_overlays]"));
            HostConsole.run("tick 20");
            String hud = HostConsole.run("hud");
            // After 20 ticks in the liquid the count is 20, one per tick, and the alpha 0.14
            // matches 20/140 ≈ 0.143.
            assertTrue(hud.contains("[minecraft:camera_overlays] overlay minecraft:textures/misc/powder_snow_outline.png"
                    + " over 427x240, alpha 0.14 (frozen 20 of 140 ticks)"), hud);
        } finally {
            reset();
            HostConsole.run("tick 10");
        }
    }

    /** D3: the creative motor, set on its value panel, turns the rig at 320 rpm: it holds in the COLD room, breaks outside. */
    @Test
    void overspeedHoldsInTheColdRoomOnly() throws Exception {
        try {
            HostConsole.run("tp 44.5 0 56.5 0 0");
            assertTrue(HostConsole.run("lorvevia overspeed rig").startsWith("Built an overspeed rig at 43 -1 58, witness at 43 -1 67"));
            HostConsole.run("tick 100");
            // 416 on the panel's 0..512 range is 416 − 256 = 160 rpm at the motor.
            assertTrue(HostConsole.run("value 41 2 59 0 416").endsWith("value 416 = 160\n")); // -256..256 rpm on 0..512
            // The witness's motor gets the same value, so the only difference between the two rigs
            // is the room.
            HostConsole.run("value 41 2 68 0 416");
            HostConsole.run("tick 100");
            HostConsole.run("tp 47.5 1 60.5 0 -90"); // on the room's basin, looking up at its mixer
            String room = HostConsole.run("lorvevia overspeed status");
            HostConsole.run("tp 44.5 0 68.5 0 -90"); // under the witness's large cogwheel
            String witness = HostConsole.run("lorvevia overspeed status");
            assertTrue(room.contains("Mechanical Mixer: speed 320.0 / 320.0 RPM, limit 320 (Create 256), Room #"), room);
            // The witness outside the room has broken, so nothing kinetic is left under the
            // player's gaze.
            assertEquals("Look at a kinetic block\n", witness);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** The lines typed one after another, and what they printed. */
    private static String session(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        // Joins the outputs in typing order, so one assertion can check lines that span several
        // commands.
        for (String line : lines) out.append(HostConsole.run(line));
        return out.toString();
    }

    /** Empties the hands and inventory and puts the player back in survival at the start. */
    private static void reset() throws Exception {
        session("clear", "gamemode survival", "tp 0.5 0 0.5 0 0");
    }

    /** B4: a vent used from outside on the side of a gap in the wall is placed blowing into the room, which counts it. */
    @Test
    void ventPlacedFromOutsideBlowsIntoTheRoom() throws Exception {
        try {
            // Opens a gap by breaking the wall block at 49 1 9, then stands east of it at yaw 90,
            // facing west.
            session("tp 45.5 0 5.5 0 0", "lorvevia testroom 6", "break 49 1 9", "tp 52.5 0 9.5 90 0", "hold lorvevia:vent");
            // Using the south face of the block at 49 1 8 puts the vent into the gap next to it.
            String placed = session("use 49 1 8 south");
            String room = session("tick 40", "lorvevia room");
            assertTrue(placed.contains("49, 1, 9: Block{lorvevia:vent}[facing=west]"), placed);
            // The room now counts seven vents and stays Cold with its gap closed.
            assertTrue(room.contains("(6/7 vents active)") && room.contains("Status: Cold"), room);
        } finally {
            reset();
        }
    }

    /**
     * B5: the strip door stands in two halves, closes a wall gap; broken by its upper half, it drops one door in survival
     * and none in creative. A pipe asked about the one side that changed keeps its other sides.
     */
    @Test
    void stripDoorIsPlacedAndBroken() throws Exception {
        try {
            // Breaks the two stacked wall blocks at 62 0 7 and 62 1 7 to make a two-high gap.
            session("tp 60.5 0 5.5 0 0", "lorvevia testroom 6", "break 62 1 7", "break 62 0 7",
                    "hold lorvevia:insulated_door");
            // Using the top of the block below places the lower half at y 0 and the upper half at
            // y 1.
            String placed = session("use 62 -1 7 up");
            String room = session("tick 40", "lorvevia room");
            // Breaking the upper half also removes the lower one, and the single drop leaves the
            // hand empty.
            String survival = session("break 62 1 7");
            // In creative the door goes in and comes out again with no drop, and the held door is
            // not used up.
            String creative = session("gamemode creative", "hold lorvevia:insulated_door", "use 62 -1 7 up", "break 62 1 7");
            // The upper pipe joins east, west and down; breaking the pipe under it must drop only
            // the down side.
            String pipe = session("setblock 62 0 7 create:fluid_pipe", "setblock 62 1 7 create:fluid_pipe[east=true,west=true,down=true]",
                    "break 62 0 7");
            assertTrue(placed.contains("62, 0, 7: Block{lorvevia:insulated_door}[facing=south,half=lower]")
                    && placed.contains("62, 1, 7: Block{lorvevia:insulated_door}[facing=south,half=upper]"), placed);
            assertTrue(room.contains("Status: Cold"), room);
            assertTrue(survival.endsWith("62, 0, 7: Block{minecraft:air}\n  62, 1, 7: Block{minecraft:air}\n"
                    + "  dropped 1 lorvevia:insulated_door\n  holding nothing\n"), survival);
            assertTrue(creative.endsWith("62, 0, 7: Block{minecraft:air}\n  62, 1, 7: Block{minecraft:air}\n  holding 1 lorvevia:insulated_door\n"), creative);
            assertTrue(pipe.contains("62, 1, 7: Block{create:fluid_pipe}[down=false,up=false,north=false,south=false,west=true,east=true]"), pipe);
        } finally {
            reset();
        }
    }

    /** B6: a cold wall used on a shaft, a pipe and a belt in the wall makes passages that keep the room closed. */
    @Test
    void coldWallsEncaseAShaftAPipeAndABelt() throws Exception {
        try {
            session("tp 75.5 0 5.5 0 0", "lorvevia testroom 6", "setblock 79 1 8 create:shaft[axis=x]",
                    "setblock 79 1 9 create:fluid_pipe", "setblock 79 1 10 create:belt[facing=east,part=middle]",
                    "hold lorvevia:cold_wall 3");
            // Each use hits the east face of a block in the wall: the shaft and the pipe become
            // passages that keep axis x, while the belt stays a belt with casing=true.
            String used = session("use 79 1 8 east", "use 79 1 9 east", "use 79 1 10 east");
            String room = session("tick 40", "lorvevia room");
            String broken = session("break 79 1 10");
            assertTrue(used.contains("79, 1, 8: Block{lorvevia:shaft_passage}[axis=x]")
                    && used.contains("79, 1, 9: Block{lorvevia:pipe_passage}[axis=x]")
                    && used.contains("79, 1, 10: Block{create:belt}[facing=east,slope=horizontal,part=middle,casing=true]"), used);
            assertTrue(room.contains("Status: Cold"), room);
            // Breaking the cased belt gives back the cold wall that cased it.
            assertTrue(broken.contains("dropped 1 lorvevia:cold_wall"), broken);
        } finally {
            reset();
        }
    }

    /** B7: a dye's tint spreads over the walls tick by tick; a named name tag names the room. */
    @Test
    void dyeTintsTheWallsAndANameTagNamesTheRoom() throws Exception {
        try {
            // The name tag goes on the wall at 44 2 22 and the dye on the block next to it at 45 2
            // 22.
            session("tp 45.5 0 20.5 0 0", "lorvevia testroom 6", "tick 40", "hold minecraft:name_tag 1 Cold Store",
                    "use 44 2 22 north", "hold minecraft:blue_dye", "use 45 2 22 north");
            String room = session("lorvevia room");
            // Right after dyeing, the wall block at 49 4 27 is still untinted.
            String first = session("gamemode creative", "break 49 4 27");
            // After 20 more ticks the block below it is blue, so the tint has spread.
            String later = session("tick 20", "break 49 3 27");
            assertTrue(room.startsWith("Room: Cold Store\n"), room);
            assertTrue(first.contains("Broke Block{lorvevia:cold_wall}[tint=none]"), first);
            assertTrue(later.contains("Broke Block{lorvevia:cold_wall}[tint=blue]"), later);
        } finally {
            reset();
        }
    }

    /** C3 and F5: an iron sheet laid on the depot under the rig's infuser becomes a cold iron sheet, 3 loaves get preserved;
     * stopped at the strike, the infuser freezes one ice in its basin, not one each tick. */
    @Test
    void infuserWorksWhatIsLaidOnItsDepot() throws Exception {
        try {
            // The sheet is laid down, given 140 ticks under the infuser, then taken back.
            String sheet = session("tp 60.5 0 20.5 0 0", "lorvevia infusion rig", "hold create:iron_sheet",
                    "use 66 0 20 up", "tick 140", "use 66 0 20 up");
            // All three loaves go onto the depot as one stack and come back together with the
            // cold_preserved trait.
            String bread = session("hold minecraft:bread 3", "use 66 0 20 up", "tick 240", "use 66 0 20 up");
            // An empty hand on the empty depot still succeeds on the block, and nothing is taken.
            String empty = session("clear", "use 66 0 20 up");
            // A new rig built at a game time that is a multiple of 20, whose basin of water waits for the arm: the motor
            // stops on the tick the arm reaches the strike and starts again 20 ticks later. The ticks add up to a
            // multiple of 20, so the later tests keep their phase of the rooms' once-a-second update.
            int time = Integer.parseInt(bread.replaceAll("(?s).*game time (\\d+).*", "$1"));
            // The first tick brings the time up to a multiple of 20, then a new rig is built with
            // a basin of 3000 water. With the ticks that follow, 20 − t%20, 218, 20, 20 and 20 +
            // (t+2)%20, a time of 1234 gives 6, 218, 20, 20 and 36, which is 300 in all.
            String ice = session("tick " + (20 - time % 20), "lorvevia infusion rig",
                    "setblock 66 0 20 create:basin{InputTank0:{FluidName:\"minecraft:water\",Amount:3000}}", "tick 218",
                    "value 66 2 19 0 256", "tick 20", "value 66 2 19 0 320", "tick " + (20 + (time + 2) % 20), "use 66 0 20 up");
            assertTrue(sheet.endsWith("inventory +1 lorvevia:cold_iron_sheet\n  holding 1 lorvevia:cold_iron_sheet\n"), sheet);
            assertTrue(bread.matches("(?s).*holding 3 minecraft:bread \\[FoodData\\[creationDate=\\d+, traits=\\[FoodTrait\\[lorvevia"
                    + "\\.tooltip\\.food_trait\\.cold_preserved]]]]\n"), bread);
            assertTrue(empty.endsWith("Used minecraft:air on 66, 0, 20 up: block SUCCESS\n  holding nothing\n"), empty);
            // A single ice comes off the basin, not one per tick of the stop.
            assertTrue(ice.endsWith("inventory +1 minecraft:ice\n  holding 1 minecraft:ice\n"), ice);
        } finally {
            reset();
        }
    }

    /** C4: ice thrown into a hopper on the column base goes into its ice reserve, read on the goggles; stone is refused. */
    @Test
    void hopperFeedsTheTowersIceReserve() throws Exception {
        try {
            // Four column bases form a 2×2 at x 52..53 and z 47..48, with a hopper on top of one.
            session("setblock 52 0 47 lorvevia:column_base", "setblock 53 0 47 lorvevia:column_base",
                    "setblock 52 0 48 lorvevia:column_base", "setblock 53 0 48 lorvevia:column_base",
                    "setblock 52 1 47 minecraft:hopper", "wear create:goggles", "tp 53.5 0 45.5 0 45");
            // Nine ice thrown into the hopper, with 100 ticks to take them in.
            String ice = session("hold minecraft:ice 9", "throw 52 2 47", "tick 100", "hud");
            String stone = session("hold minecraft:stone", "throw 52 2 47", "tick 20", "hud");
            assertTrue(ice.contains("text \"     Ice: 1.00\""), ice);
            // The reserve is unchanged after the stone, so the stone was not taken.
            assertTrue(stone.contains("text \"     Ice: 1.00\""), stone);
        } finally {
            session("wear none");
            reset();
        }
    }

    /** C5: the frost tank item lays a whole layer on a column; a Frosium bucket fills a frost tank, not Create's tank. */
    @Test
    void frostTankLayerAndFrosiumBucket() throws Exception {
        try {
            session("setblock 72 0 34 lorvevia:column_base", "setblock 73 0 34 lorvevia:column_base",
                    "setblock 72 0 35 lorvevia:column_base", "setblock 73 0 35 lorvevia:column_base",
                    "setblock 76 0 34 lorvevia:reservoir", "setblock 78 0 34 create:fluid_tank", "tick 5",
                    "hold lorvevia:reservoir 4");
            String layer = session("use 72 0 34 up");
            String frost = session("hold lorvevia:frosium_bucket", "use 76 0 34 up");
            String create = session("hold lorvevia:frosium_bucket", "use 78 0 34 up");
            // Splitting on the segment text gives 5 pieces, so four segments appeared, one over
            // each base; all 4 held items are used up.
            assertTrue(layer.split("Block\\{lorvevia:column_segment}").length == 5 && layer.endsWith("holding nothing\n"), layer);
            assertTrue(frost.contains(": block CONSUME\n") && frost.endsWith("holding 1 minecraft:bucket\n"), frost);
            // Create's tank does not take it, so the bucket pours Frosium on top of the tank at y
            // 1.
            assertTrue(create.contains(": item CONSUME\n  78, 1, 34: Block{lorvevia:frosium}\n"), create); // poured on it
        } finally {
            reset();
        }
    }

    /** D1: chilled raw iron thrown onto crushing wheels in a room at -10 gives more crushed iron than outside one. */
    @Test
    void crushingGivesMoreInAColdRoom() throws Exception {
        try {
            session("tp 45.5 0 35.5 0 0", "lorvevia testroom 6");
            // Two identical pairs of wheels: the one at x 44 stands in the room and the one at x
            // 60 outside it.
            for (int x : new int[] { 44, 60 }) // wheels turned against each other, a basin under the gap
                session("setblock " + x + " 1 39 create:crushing_wheel[axis=z]", "setblock " + (x + 2) + " 1 39 create:crushing_wheel[axis=z]",
                        "setblock " + x + " 1 40 create:creative_motor[facing=north]",
                        "setblock " + (x + 2) + " 1 38 create:creative_motor[facing=south]", "setblock " + (x + 1) + " 0 39 create:basin");
            // 1200 ticks bring the room to -10 °C before any ore goes in.
            assertTrue(session("tick 1200", "lorvevia room").contains("Temperature: -10.0°C"));
            for (int i = 0; i < 6; i++) // one stack at a time, as the wheels take one in
                session("hold lorvevia:chilled_raw_iron 64", "throw 45 1 39", "hold lorvevia:chilled_raw_iron 64", "throw 61 1 39", "tick 25");
            // The final 20 ticks let the last items finish. Using the basin with an empty hand
            // collects its output into the inventory.
            String cold = session("tick 20", "clear", "use 45 0 39 up");
            String warm = session("clear", "use 61 0 39 up");
            assertTrue(crushed(cold) > crushed(warm) && crushed(warm) >= 384, cold + warm);
        } finally {
            reset();
        }
    }

    private static int crushed(String out) {
        // Reads the first "inventory +N" for crushed raw iron; no match counts as 0.
        Matcher m = Pattern.compile("inventory \\+(\\d+) create:crushed_raw_iron").matcher(out);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** D4: the overspeed rig's machines stand in a cold room; once it reaches -10 they need 90 % of their stress; the gauge follows. */
    @Test
    void coldStressIsReadOnTheRigsStressometer() throws Exception {
        HostConsole.run("tp -60.5 0 60.5 0 0");
        assertTrue(HostConsole.run("lorvevia overspeed rig").startsWith("Built an overspeed rig at -62 -1 62"));
        HostConsole.run("tp -62.5 3 63.5 0 90"); // above the stressometer, looking down at it
        HostConsole.run("wear create:goggles");
        // A single tick lets the goggles' reading appear before the first hud.
        HostConsole.run("tick 1");
        String warm = HostConsole.run("hud");
        HostConsole.run("tick 1400");
        String cold = HostConsole.run("hud");
        String sawless = session("break -57 3 64", "tick 1", "hud"); // the saw's stress goes, no speed changes
        HostConsole.run("wear none");
        HostConsole.run("tp 0.5 0 0.5 0 0");
        assertTrue(warm.contains("Network stress: 256.0 /"), warm);
        // Cold, the network takes 90 % of the warm 256, which is 230.4.
        assertTrue(cold.contains("Network stress: 230.4 /"), cold);
        // Without the saw the rest take 115.2, which is 90 % of 128, so the saw accounted for half
        // of the warm stress.
        assertTrue(sawless.contains("Network stress: 115.2 /"), sawless);
    }

    /**
     * B10: Display Links write to signs what the mod's sources read: from a test room's vent its status, then its
     * temperature falling as it cools; from its cold wall the name a name tag gave it; from a lone vent, no room.
     */
    @Test
    void displayLinksWriteTheRoomsReadingsToSigns() throws Exception {
        try {
            HostConsole.run("tp 72.5 0 -40.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at 69 -1 -39"));
            HostConsole.run("setblock 70 5 -41 minecraft:oak_sign");
            HostConsole.run("hold create:display_link");
            HostConsole.run("use 70 5 -41 up"); // the sign, then on top of the first vent
            HostConsole.run("use 70 4 -38 up");
            // The link's first use was on the sign and its second on top of the first vent; source
            // 1 of the link at 70 5 -38 writes the room's status.
            HostConsole.run("link 70 5 -38 1");
            HostConsole.run("tp 70.5 4 -42.5 0 0"); // eyes level with the sign
            HostConsole.run("tick 40");
            String status = HostConsole.run("render");
            // Switching to source 2 writes the room's temperature instead.
            assertTrue(HostConsole.run("link 70 5 -38 2").endsWith("reads source 2 of 6: Room Temperature\n"));
            int warm = degrees(HostConsole.run("render"));
            HostConsole.run("tick 300");
            // Read after 300 more ticks, the temperature must be lower than the reading taken at
            // 40 ticks.
            int cold = degrees(HostConsole.run("render"));
            assertTrue(status.contains("\n  [text] text \"Cold\" at ") && cold < warm, status + warm + " " + cold);

            HostConsole.run("hold minecraft:name_tag 1 Freezer");
            assertTrue(HostConsole.run("use 69 2 -37 west").contains("Room renamed to Freezer"));
            HostConsole.run("setblock 66 1 -37 minecraft:oak_sign");
            HostConsole.run("hold create:display_link");
            HostConsole.run("use 66 1 -37 up");
            HostConsole.run("use 69 2 -37 west"); // on the west wall, reading the room's name
            // Source 6 of the link on the west wall writes the room's name.
            HostConsole.run("link 68 2 -37 6");
            HostConsole.run("tp 66.5 0 -38.5 0 0");
            String name = HostConsole.run("render");
            assertTrue(name.contains("\n  [text] text \"Freezer\" at "), name);

            HostConsole.run("setblock 78 0 -45 lorvevia:vent");
            HostConsole.run("setblock 78 0 -47 minecraft:oak_sign");
            HostConsole.run("hold create:display_link");
            HostConsole.run("use 78 0 -47 up");
            HostConsole.run("use 78 0 -45 up");
            HostConsole.run("link 78 1 -45 1");
            HostConsole.run("tp 78.5 -1 -48.5 0 0");
            String lone = HostConsole.run("render");
            // A vent standing outside any room makes its source write "No room".
            assertTrue(lone.contains("\n  [text] text \"No room\" at "), lone);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** The temperature a sign shows, as rendered. */
    private static int degrees(String render) {
        // Takes the first whole number, optionally negative, printed before "°C"; a render without
        // one fails with the render text as the message.
        Matcher m = Pattern.compile("text \"(-?\\d+)°C\"").matcher(render);
        assertTrue(m.find(), render);
        return Integer.parseInt(m.group(1));
    }

    /** G1: all 136 game tests run; only those that need more of Create or of the other mods than the jobs fail. */
    @Test
    void allGameTestsRunAndOnlyTheKnownOnesFail() throws Exception {
        String out = HostConsole.run("test");
        List<String> failed = Arrays.stream(out.split("\n")).filter(l -> l.startsWith("FAIL "))
                .map(l -> l.substring(5, l.indexOf(':'))).toList();
        // 128 + 8 = 136, all the game tests.
        assertTrue(out.endsWith("128 passed, 8 failed\n"), out);
        // Every failure must be a contraption test, matched by its prefix, or one of the two named
        // tests.
        assertTrue(failed.stream().allMatch(name -> name.startsWith("contraptiongametests.")
                || name.equals("icegametests.createsicerecipesstay")
                || name.equals("createhookgametests.bothhooksareready")), failed.toString());
    }
}
