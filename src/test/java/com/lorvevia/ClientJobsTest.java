/*
 * Plays the client features through a text console: each test places blocks, teleports the player,
 * runs ticks, then checks the text that HostConsole.run returns for the HUD, render, tooltip, JEI,
 * config and Ponder commands. All tests share one world and one player. Each therefore builds at
 * its own coordinates, and its finally block resets what it changed (held item, worn item,
 * position), so that a failed assertion does not leave a later test standing somewhere else or
 * still wearing goggles.
 */
package com.lorvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The client jobs, seen as a player would through the stand-in host's in-process client. */
class ClientJobsTest {

    /** E1 (and B11: the room query and its answer reach the client): the goggles HUD shows the room aimed at. */
    @Test
    void gogglesHudShowsTheRoomAimedAt() throws Exception {
        // The finally block takes the goggles off and moves the player back even when an assertion
        // fails.
        try {
            HostConsole.run("tp 40.5 0 -30.5 0 0");
            // The coordinates in the reply are checked, so the later teleports aim at known blocks
            // of the built room.
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at 37 -1 -29"));
            // Two hundred ticks give the room time to be found and its status to settle before
            // anything is read.
            HostConsole.run("tick 200");
            HostConsole.run("tp 42.5 0 -30.5 0 0"); // eyes level with the north wall's cold wall at 42 1 -29
            HostConsole.run("tick 1");
            // Read without goggles first: the room entry must be missing, which shows the goggles
            // are what enables it.
            String bare = HostConsole.run("hud"); // no goggles
            assertFalse(bare.contains("[lorvevia:room_goggle_info]"), bare);
            HostConsole.run("wear create:goggles");
            // Twenty ticks leave time for the room query to go out and its answer to reach the
            // client.
            HostConsole.run("tick 20");
            String hud = HostConsole.run("hud");
            assertTrue(hud.contains("[lorvevia:room_goggle_info] item 1 create:goggles"), hud);
            assertTrue(hud.contains("Volume: 96 blocks\""), hud);
            // Six vents at 16 cells each, the cold-gas figure in the Ponder text checked at the
            // end of this class, give 96, equal to the volume, hence Cold.
            assertTrue(hud.contains("Capacity: 96 / 96 (6/6 vents active)\""), hud);
            assertTrue(hud.contains("Status: Cold\""), hud);
            // Yaw 180 turns the view away from the wall, and the entry must disappear again.
            HostConsole.run("tp 42.5 0 -30.5 180 0"); // turned away: no wall in the crosshair
            HostConsole.run("tick 1");
            String away = HostConsole.run("hud");
            assertFalse(away.contains("[lorvevia:room_goggle_info]"), away);
        } finally {
            HostConsole.run("wear none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** E1 with more rooms than a panel holds: a cold-wall box's centre touched by eight one-cell rooms, seen through a tunnel. */
    @Test
    void gogglesHudShowsAWallOfEightRooms() throws Exception {
        try {
            // Fills a 5 x 5 x 5 cube of cold walls over x 44..48, y 0..4 and z -60..-56; for
            // example, i = 31 places 45 1 -59.
            for (int i = 0; i < 125; i++) HostConsole.run("setblock " + (44 + i / 25) + " " + i / 5 % 5 + " " + (-60 + i % 5) + " lorvevia:cold_wall");
            for (int i = 0; i < 8; i++) { // corner cell (x, y, z) in 45|47, 1|3, -59|-57, with a vent in the shell beside it
                // The bits of i pick each axis: i = 5 (binary 101) gives x 47, y 1, z -57. Each
                // such cell lies one step from the centre 46 2 -58 along every axis.
                int x = 45 + (i & 1) * 2, y = 1 + (i & 2), z = -59 + (i & 4) / 2;
                HostConsole.run("setblock " + x + " " + y + " " + z + " minecraft:air");
                // x * 2 - 46 puts the vent in the outer shell beside the cell: 44 facing east for
                // x = 45, and 48 facing west for x = 47.
                HostConsole.run("setblock " + (x * 2 - 46) + " " + y + " " + z + " lorvevia:vent[facing=" + (x == 45 ? "east" : "west") + "]");
            }
            HostConsole.run("setblock 44 2 -58 minecraft:air");
            // These two air blocks open a line of sight from outside to the centre block, which
            // stays a cold wall; neither shares a face with a corner cell, so every room keeps a
            // single cell.
            HostConsole.run("setblock 45 2 -58 minecraft:air");
            HostConsole.run("tp 42.5 1 -57.5 -90 0"); // looking along the tunnel at the centre, 46 2 -58
            HostConsole.run("wear create:goggles");
            String tick = HostConsole.run("tick 40"), hud = HostConsole.run("hud"), rooms = HostConsole.run("lorvevia room");
            assertFalse(tick.contains("Error"), tick);
            // The room command must list all eight rooms, while the HUD panel below is expected to
            // show only six of them.
            assertEquals(8, rooms.lines().filter(l -> l.startsWith(" room #")).count(), rooms);
            assertEquals(6, hud.lines().filter(l -> l.contains("Volume: 1 blocks")).count(), hud);
        } finally {
            HostConsole.run("wear none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** E2: a chilled ore picked up becomes its base item with the chilled mark, and its tooltip says so. */
    @Test
    void chilledItemTooltip() throws Exception {
        try {
            HostConsole.run("hold lorvevia:chilled_raw_iron");
            HostConsole.run("tick 1");
            String plain = HostConsole.run("tooltip");
            // Without Shift the tooltip shows the mark and the hint, but not the bonus text.
            assertTrue(plain.contains("\nChilled\nHold [Shift] for details\n"), plain);
            assertFalse(plain.contains("Crushing bonus"), plain);
            String shift = HostConsole.run("tooltip shift");
            assertTrue(shift.contains("\nCrushing bonus:\n+15% output anywhere\n"), shift);
            // The frost overlay in hand: plates over the item's opaque pixels, front and back (no textures are
            // shipped, so the sprites are the missing one, opaque all over: 2 x 16 x 16 plates). A plain stack has none.
            String frost = "\n  [cutout] sprite minecraft:missingno x512 at", chilled = HostConsole.run("render hand");
            HostConsole.run("hold minecraft:raw_iron");
            String bare = HostConsole.run("render hand");
            // The held plain raw iron is the control: its render names the vanilla model and has
            // no frost plates.
            assertTrue(chilled.contains(frost) && bare.contains("minecraft:raw_iron#inventory") && !bare.contains(frost),
                    chilled + bare);
            String raw = HostConsole.run("tooltip minecraft:raw_iron");
            // Asking for the base item's own tooltip shows that the mark belongs to the stack, not
            // to the item.
            assertTrue(raw.startsWith("Raw Iron\n") && !raw.contains("Chilled"), raw);
        } finally {
            HostConsole.run("hold none");
        }
    }

    /** E5: the renderers registered for the mod's block entity types draw their parts (as the stand-ins record them). */
    @Test
    void blockEntityRenderersDrawTheirParts() throws Exception {
        try {
            HostConsole.run("tp 55.5 0 60.5 0 0");
            // Each rig is built after a teleport to its own area, so the three builds do not
            // overlap.
            assertTrue(HostConsole.run("lorvevia loop rig").startsWith("Built a loop rig at 57 0 58"));
            HostConsole.run("tp 55.5 0 70.5 0 0");
            assertTrue(HostConsole.run("lorvevia infusion rig").startsWith("Built an infusion rig at 57 -1 70"));
            HostConsole.run("tp 60.5 0 -55.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at 57 -1 -54"));
            // One hundred ticks let the rigs run before rendering, so the compressor's speed text
            // and the column's fluids are present.
            HostConsole.run("tick 100");
            // Pitch 90 looks straight down at the compressor.
            HostConsole.run("tp 61.5 2 56.5 0 90"); // above the loop's compressor, looking down
            String compressor = HostConsole.run("render");
            // The header's part count of 3 matches the three parts checked: cog, half shaft and
            // speed text.
            assertTrue(compressor.startsWith("Rendered lorvevia:compressor at 61, 0, 56 with CompressorRenderer: 3 parts\n"
                    + "  [solid] lorvevia:block/compressor/cog at "), compressor);
            assertTrue(compressor.contains("\n  [solid] create:block/shaft_half at "), compressor);
            assertTrue(compressor.contains("\n  [text] text \"1024 su\" at "), compressor);
            HostConsole.run("tp 73.5 2 56.5 0 90");
            assertTrue(HostConsole.run("render").contains("\n  [solid] lorvevia:block/expander/shaft at "));
            // Pitch -90 looks up at the column's controller from below.
            HostConsole.run("tp 66.5 -1 55.5 0 -90"); // under the column's controller, looking up
            String tower = HostConsole.run("render");
            assertTrue(tower.contains("\n  [translucent] fluid minecraft:water ")
                    && tower.contains("\n  [translucent] fluid lorvevia:cold_gas "), tower);
            HostConsole.run("tp 61.5 1 72.5 180 0");
            String infuser = HostConsole.run("render");
            assertTrue(infuser.contains("\n  [solid] create:block/shaft at ")
                    && infuser.contains("\n  [solid] lorvevia:block/cryo_infuser/arm at "), infuser);
            HostConsole.run("tp 60.5 -1 -55.5 0 0"); // in front of the test room's door
            String door = HostConsole.run("render");
            // The closed door must draw exactly four flap strips.
            assertEquals(4, door.lines().filter(l -> l.startsWith("  [translucent] lorvevia:block/door_flap at ")).count(), door);
            HostConsole.run("tp 59.5 0 -52.5 0 -90"); // inside, under a vent
            assertTrue(HostConsole.run("render").contains("\n  [cutout] lorvevia:block/vent/propeller at "));
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
            HostConsole.run("hold none");
            HostConsole.run("wear none");
        }
    }

    /** E5 on the client's own block entities: a cold room's vent propeller turns, walking through the door swings its strips. */
    @Test
    void ventPropellerTurnsAndDoorStripsSwing() throws Exception {
        try {
            HostConsole.run("tp -47.5 0 -30.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at -51 -1 -29"));
            HostConsole.run("tick 200");
            HostConsole.run("tp -48.5 0 -27.5 0 -90"); // inside, under a vent
            String before = HostConsole.run("render");
            HostConsole.run("tick 3");
            String after = HostConsole.run("render");
            // Two renders three ticks apart must differ, which shows the propeller's pose changes
            // over time.
            assertTrue(before.contains("\n  [cutout] lorvevia:block/vent/propeller at ") && !before.equals(after), before + after);
            HostConsole.run("tp -47.5 0 -30.5 0 0");
            HostConsole.run("tick 1");
            // Stepping into the door and back out leaves the strips swung, and all four must then
            // report a turn.
            HostConsole.run("tp -47.5 0 -28.5 0 0"); // into the door
            HostConsole.run("tick 1");
            HostConsole.run("tp -47.5 -1 -30.5 0 0"); // in front of the door
            String door = HostConsole.run("render");
            assertEquals(4, door.lines().filter(l -> l.startsWith("  [translucent] lorvevia:block/door_flap at ")
                    && l.contains(" turned ")).count(), door);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /**
     * E5: block models and render stages. A frost tank of 2 x 2 x 2 blocks leaves out the faces between its blocks and
     * takes connected-texture tiles on the others; a belt encased in a room wall draws as a passage, its top flap drawn
     * after the translucent blocks and swinging when an item comes under it.
     */
    @Test
    void frostTankConnectsAndBeltPassageShowsCasingAndFlap() throws Exception {
        try {
            // Eight reservoirs fill a 2 x 2 x 2 block over x -20..-19, y 0..1 and z -45..-44.
            for (String at : new String[] {"-20 0 -45", "-19 0 -45", "-20 0 -44", "-19 0 -44", "-20 1 -45", "-19 1 -45",
                    "-20 1 -44", "-19 1 -44"})
                HostConsole.run("setblock " + at + " lorvevia:reservoir");
            HostConsole.run("tick 2");
            HostConsole.run("tp -19.5 0 -47.5 0 0"); // facing the tank's upper north-west block
            String tank = HostConsole.run("render");
            // Only the up, north and west faces are drawn on this corner block, so the three faces
            // toward its neighbours must be left out.
            assertTrue(tank.contains("Block model lorvevia:reservoir# (FluidTankModel): 3 parts\n"
                    + "  [solid] up face, sprite lorvevia:block/frost_tank/frost_tank_top_connected uv 4,4-8,8 at ")
                    && tank.contains("  [solid] north face, sprite lorvevia:block/frost_tank/frost_tank_connected uv 12,4-16,8 at ")
                    && tank.contains("  [solid] west face, sprite lorvevia:block/frost_tank/frost_tank_connected uv 4,4-8,8 at "), tank);
            HostConsole.run("tp -25.5 0 -60.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at -29 -1 -59"));
            // The belt runs south, through the test room's north wall at -28 0 -59.
            HostConsole.run("setblock -28 0 -59 create:belt[facing=south]"); // through the north wall
            HostConsole.run("hold lorvevia:cold_wall");
            // Using a cold wall on the belt is what turns it into a passage.
            HostConsole.run("use -28 0 -59 up");
            HostConsole.run("tick 1");
            HostConsole.run("tp -27.5 0 -61.5 0 25");
            String shut = HostConsole.run("render");
            assertTrue(shut.contains("(BeltPassageModel): 12 parts\n")
                    && shut.contains("\n  [solid] up face, sprite lorvevia:block/belt_passage at "), shut);
            // The flap must be drawn in the stage after the translucent blocks, not among the
            // block model's parts.
            String flap = "Stage AFTER_TRANSLUCENT_BLOCKS: 1 parts\n  [translucent] lorvevia:block/belt/belt_flap_default#standalone at ";
            // With nothing on the belt, the flap must not be turned.
            assertTrue(shut.contains(flap) && !shut.contains(" turned "), shut);
            HostConsole.run("hold minecraft:raw_iron");
            // Using raw iron on the belt puts an item under the flap, which must then rotate about
            // the x axis, across the belt's southward run.
            HostConsole.run("use -28 0 -59 up");
            HostConsole.run("tick 1");
            String open = HostConsole.run("render");
            assertTrue(open.contains(flap) && open.contains(" deg about (1.00, 0.00, 0.00)"), open);
        } finally {
            HostConsole.run("hold none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /**
     * E5: a cold wall inside a wall takes the middle tile of its connected-texture sheet, a lone one keeps its single
     * sprite; dyed red, from the tinted state's blockstate model, they take the red sheet and the red single sprite.
     */
    @Test
    void coldWallConnectsAndTakesItsTint() throws Exception {
        try {
            HostConsole.run("tp 0.5 0 -19.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at -3 -1 -18"));
            HostConsole.run("setblock 7 1 -19 lorvevia:cold_wall");
            // The same two teleports are reused after dyeing, so the same faces are compared
            // before and after.
            String wall = "tp 2.5 0 -20.5 0 0", single = "tp 7.5 0 -21.5 0 0"; // facing 2 1 -18 and 7 1 -19
            HostConsole.run(wall);
            String connected = HostConsole.run("render");
            HostConsole.run(single);
            String alone = HostConsole.run("render");
            // Two dyes, one for each of the two uses below.
            HostConsole.run("hold minecraft:red_dye 2");
            HostConsole.run("use 3 2 -18 north");
            HostConsole.run("use 7 1 -19 north");
            HostConsole.run("tick 20");
            HostConsole.run(wall);
            String red = HostConsole.run("render");
            HostConsole.run(single);
            String redAlone = HostConsole.run("render");
            String face = "  [solid] north face, sprite lorvevia:block/cold_wall";
            assertTrue(connected.contains(face + "_connected uv 8,8-12,12 at "), connected);
            assertTrue(alone.contains(face + " at "), alone);
            assertTrue(red.contains(face + "_tint/cold_wall_red uv 8,8-12,12 at "), red);
            assertTrue(redAlone.contains(face + "_tint/cold_wall_red_single at "), redAlone);
        } finally {
            HostConsole.run("hold none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** E3: Create's item description on the mod's blocks, and the column base's stress lines. */
    @Test
    void createItemDescriptionAndColumnBaseStress() throws Exception {
        // Without Shift, Create's description collapses to the name and a hint.
        assertEquals("Cold Vent\nHold [Shift] for a summary\n", HostConsole.run("tooltip lorvevia:vent"));
        String vent = HostConsole.run("tooltip lorvevia:vent shift");
        assertTrue(vent.startsWith("Cold Vent\nBlows the cold fluid of its pipe into the room in front of it."), vent);
        assertTrue(vent.contains("\nWhen fed cold gas or Frosium\n Cools the room."), vent);
        String base = HostConsole.run("tooltip lorvevia:column_base");
        assertTrue(base.contains("\nStress impact:\n"), base);
    }

    /** E4: the mod's config screen from the mods list, with its title image instead of the banner. */
    @Test
    void configScreenFromTheModsList() throws Exception {
        String out = HostConsole.run("config");
        assertTrue(out.contains("Mod lorvevia: Config\n"), out);
        assertTrue(out.contains("sprite lorvevia:textures/gui/title.png"), out);
        for (String config : new String[] {"Server Config", "Client Config", "Common Config"})
            assertTrue(out.contains("text \"" + config + "\""), out);
        // The plain mod id text must be absent, which shows the title image replaced the banner.
        assertFalse(out.contains("text \"lorvevia\""), out);
    }

    /** F1: JEI shows the six categories, with catalysts, recipes (and what their categories draw) and hidden items. */
    @Test
    void jeiSixCategories() throws Exception {
        String out = HostConsole.run("jei");
        // Exactly six category headers, so an extra or missing category fails here.
        assertEquals(6, out.lines().filter(l -> l.startsWith("JEI category ")).count(), out);
        for (String id : new String[] {"infusing", "freezing", "food_preserving", "distilling", "cold_processing", "cold_fluids"})
            assertTrue(out.contains("JEI category lorvevia:" + id + " "), out);
        assertTrue(out.contains("  catalysts: [1 lorvevia:cryo_infuser, 1 create:basin]"), out);
        assertTrue(out.contains("  recipe lorvevia:freezing/ice"), out);
        assertTrue(out.contains("  1 lorvevia:chilled_raw_iron\n"), out);
        // Each recipe drawn by its category, as JEI shows it.
        for (String text : new String[] {"Temperature: -20°C", "Covers 64 blocks", "192 su per layer", "Lasts 4x longer"})
            assertTrue(out.contains("    drawn text \"" + text + "\" at "), out);
        // Also fails if any category logged an error or a failed layout while drawing.
        assertFalse(out.contains("JEI error") || out.contains("layout failed"), out);
    }

    /** F2: the ten Ponder scenes of FwPonderPlugin build and run. */
    @Test
    void tenPonderScenesRun() throws Exception {
        String out = HostConsole.run("ponder");
        assertTrue(out.endsWith("10 Ponder scenes ran\n"), out);
        assertFalse(out.contains("failed"), out);
        String vent = HostConsole.run("ponder cold_vent");
        // The 16 cells per vent stated here are what the HUD test relies on for 6 vents covering
        // 96 blocks.
        assertTrue(vent.contains("text \"A vent covers 16 cells with cold gas, 64 with Frosium.\""), vent);
    }
}
