/*
 * Checks the mod alongside other temperature and food mods by typing console lines into the shared
 * in-process host and reading back its HUD, JEI dump and tooltips as text. A single cold room,
 * built once before all tests, is shared by the first two tests. Those tests move the player
 * between the INSIDE and OUTSIDE spots and tick so that the room's 20-tick work runs. Each test
 * ends in a finally block that returns the player to 0.5 0 0.5, so later tests start from the same
 * place. The last test instead starts a separate host process with extra mods and feeds it a whole
 * script on standard input.
 */
package com.lorvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.launch.MixinLauncher;

/**
 * F3-F6: Cold Sweat, Tough As Nails and TerraFirmaCraft are loaded as mods on the stand-in host; TerraFirmaGreg, with
 * TFC Ambiental, on a host of its own started with it.
 */
class CompatJobsTest {
    /** The player's feet inside the cold room, and a spot outside it, north of its north wall. */
    private static final String INSIDE = "tp -61.5 0 -56.5 0 0", OUTSIDE = "tp -58.5 0 -60.5 0 0";

    /** One cold room at its target (-10 °C with cold gas), away from the other tests' builds. */
    @BeforeAll
    static void coldRoom() throws Exception {
        // The finally block puts the player back at the start even when the build assertion fails,
        // so tests sharing the host never begin at the room.
        try {
            HostConsole.run("tp -60.5 0 -60.5 0 0");
            // The start of the reply pins the room's corner, and the INSIDE and OUTSIDE spots
            // depend on that corner.
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at -64 -1 -59"));
            // Gives the vents time to bring the room down before any test reads it, since the
            // tests themselves tick only 20 at a time.
            HostConsole.run("tick 1300");
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** F3: the goggles give the felt temperature in Cold Sweat's units; in the room a player's world temperature is capped at it. */
    @Test
    void coldSweatFeelsTheRoom() throws Exception {
        // The finally block takes the goggles off even when an assertion fails, so their overlay
        // lines never reach later hud readings.
        try {
            HostConsole.run(OUTSIDE); // facing the north wall
            HostConsole.run("wear create:goggles");
            HostConsole.run("tick 20");
            String outside = HostConsole.run("hud");
            // Outside, facing the wall, the goggles report the room's -10 °C and the felt 0 °C,
            // while the world temperature is still the air's.
            assertTrue(outside.contains("Temperature: -10.0°C (feels 0 °C)\""), outside);
            assertTrue(outside.contains("World temperature: 0.80 MC"), outside); // the air's 20 °C
            HostConsole.run(INSIDE);
            HostConsole.run("tick 20"); // the room modifier works itself out again every 20 ticks
            String inside = HostConsole.run("hud");
            // Inside, the world temperature falls to the felt value, not to the room's -10 °C.
            assertTrue(inside.contains("World temperature: 0.00 MC"), inside); // capped at the felt 0 °C
        } finally {
            HostConsole.run("wear none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** F4: in the room, whose band the server syncs to the client, Tough As Nails reads one level colder. */
    @Test
    void toughAsNailsIsColderInTheRoom() throws Exception {
        try {
            HostConsole.run(INSIDE);
            HostConsole.run("tick 20"); // the room's band is synced to the client every 20 ticks
            String inside = HostConsole.run("hud");
            assertTrue(inside.contains("Temperature: COLD\""), inside);
            HostConsole.run(OUTSIDE);
            HostConsole.run("tick 20");
            String outside = HostConsole.run("hud");
            // The same reading one level warmer outside shows that the colder band comes from the
            // room alone.
            assertTrue(outside.contains("Temperature: NEUTRAL\""), outside);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /**
     * F5: JEI shows bread, a TerraFirmaCraft food here, with the two preserved traits. The infusion rig's depot leaves
     * bread that has rotted as it is and gives fresh bread the cold-preserved trait, which keeps it past its day.
     */
    @Test
    void tfcFoodGetsTheColdPreservedTraits() throws Exception {
        // The JEI dump is read before anything is built, so only recipe registration is tested
        // here.
        String jei = HostConsole.run("jei");
        assertTrue(jei.contains("  recipe lorvevia:food_preserving/cold_preserved\n"), jei);
        assertTrue(jei.contains("traits=[FoodTrait[lorvevia.tooltip.food_trait.deep_cold_preserved]]"), jei);
        try {
            HostConsole.run("tp 45.5 0 -15.5 0 0");
            assertTrue(HostConsole.run("lorvevia infusion rig").startsWith("Built an infusion rig at 47 -1 -16"));
            HostConsole.run("hold minecraft:bread");
            // A plain tooltip with no trait line: the bread's food data is made on this first
            // look, so its age counts from now.
            assertEquals("Bread\n", HostConsole.run("tooltip")); // food seen for the first time is made now
            // The same wait also fills the rig with gas, so the next infusion runs with gas
            // present.
            HostConsole.run("tick 24001"); // a day: the bread rots, the rig's gas comes in
            // Rotten bread comes off the depot still rotten and without the preserved trait.
            assertEquals("Bread\nRotten\n", infused());
            HostConsole.run("hold minecraft:bread");
            // A fresh stack on the same depot does get the trait.
            String preserved = infused();
            HostConsole.run("tick 24001"); // the preserved bread keeps 2.5 days
            // Both tooltips are compared in one assertion, the one straight off the rig and the
            // one a day later, so a failure shows both.
            assertEquals(List.of("Bread\nCold Preserved\n", "Bread\nCold Preserved\n"), List.of(preserved, HostConsole.run("tooltip")));
        } finally {
            HostConsole.run("hold none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** The tooltip of the held stack once it has stood on the rig's depot, under the infuser, for 300 ticks. */
    private static String infused() throws Exception {
        // The first use puts the held stack on the depot; the second, 300 ticks later, takes it
        // back into the hand, so the tooltip reads the stack that was worked.
        HostConsole.run("use 51 0 -16 up");
        HostConsole.run("tick 300");
        HostConsole.run("use 51 0 -16 up");
        return HostConsole.run("tooltip");
    }

    /**
     * F6: started with TerraFirmaGreg (a host of its own, since the mod's AUTO settings read whether it is loaded), TFC
     * Ambiental's gauge reads the room's temperature inside the room and the air's outside; the cold rooms give no
     * speed bonus there.
     */
    @Test
    void tfcAmbientalTakesTheRoomsTemperature() throws Exception {
        // The run builds a room and an overspeed rig and reads the rig's status. It reads the hud
        // at the start, then next to the room after 20 ticks. Last, it builds a second room fed by
        // three Frosium vents and reads it after 2000 ticks.
        String out = hostWith("tfg", "lorvevia testroom 6", "tp 20.5 0 0.5 0 0", "lorvevia overspeed rig", "tick 1400",
                "tp 18.5 3 3.5 0 90", "lorvevia overspeed status", "tp 0.5 0 0.5 0 0", "hud",
                "tp -0.5 0 4.5 0 0", "tick 20", "hud", "lorvevia room", "tp -31.5 0 57.5 0 0", "lorvevia testroom 3",
                "setblock -34 4 60 " + FROSIUM_VENT, "setblock -33 4 60 " + FROSIUM_VENT, "setblock -32 4 60 " + FROSIUM_VENT,
                "tp -32.5 0 61.5 0 0", "tick 2000", "lorvevia room");
        // The hud at 0.5 0 0.5 stands north of the room, so its reading is the air's.
        int outside = out.indexOf("text \"Environment temperature: 20.0 °C\""); // the air's, north of the room
        int inside = out.indexOf("text \"Environment temperature: -10.0 °C\"");
        // outside > 0 also rules out a missing reading (-1), and inside > outside ties the two
        // readings to the order in which the hud lines were typed.
        assertTrue(outside > 0 && inside > outside, out);
        assertTrue(out.contains("Create hook ready: cold rooms in TFC Ambiental's body temperature"), out); // woven at load
        // With TerraFirmaGreg loaded the limit stays at Create's 256 and no room is found for the
        // rig.
        assertTrue(out.contains("Stressometer: speed 16.0 / 16.0 RPM, limit 256 (Create 256), No room, cannot overspeed"), out);
        // The stress line must come straight after Status, so any line printed between them fails
        // this check.
        assertTrue(out.contains(" Status: Cold\n Less stress (-10 %)\n"), out); // no "Max speed" line
        // Below the exposure temperature TFC Ambiental, not the mod, takes the cold to the player: no warning.
        assertTrue(out.contains("Temperature: -20.0°C") && !out.contains("Freezing"), out);
    }

    /** A vent fed Frosium from its own creative supply, as `setblock` data. */
    private static final String FROSIUM_VENT = "lorvevia:vent[facing=down]{CreativeSupply:1b,CreativeFluid:\"lorvevia:frosium\"}";

    /** A host of its own, started by the launcher with these mods beside the mod; the lines are typed into its console. */
    private static String hostWith(String mods, String... lines) throws Exception {
        // An empty entry (surefire's path ends in one) would put the working folder on the class path.
        String classPath = String.join(File.pathSeparator, Arrays.stream(System.getProperty("java.class.path")
                .split(File.pathSeparator)).filter(entry -> !entry.isEmpty()).toList());
        // Runs the JVM that is running the tests, with the filtered class path, the launcher's
        // main class and the mod list as its only argument. Stderr is merged into stdout so a
        // single read collects everything.
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                classPath, MixinLauncher.class.getName(), mods).redirectErrorStream(true).start();
        // Closing the stream after the script and its final "stop" ends the host's input, so its
        // console loop sees no more lines.
        try (OutputStream in = host.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        // readAllBytes returns only once the host closes its output. Reading before waitFor keeps
        // the host from blocking on a full pipe that nobody empties.
        String out = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test, with the whole output as the message.
        assertEquals(0, host.waitFor(), out);
        return out;
    }
}
