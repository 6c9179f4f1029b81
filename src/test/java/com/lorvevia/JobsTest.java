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

    @ParameterizedTest(name = "{0}")
    @CsvSource({
            "A2 hook readiness, modif19gametests.thecrushinghookisin",
            "B4 vent, modif3gametests.ventplacedfromeithersideblowsintotheroom",
            "B5 strip door, modifgametests.creatureswalkthrough modif5gametests.creativebreakdropsnodoor",
            "B6 passages, modif9gametests.beltpassagekeepstheroomclosed modif7gametests.pipepassagekeepstheroomcold modif3gametests.coldwallencasesashaft",
            "B7 wall tint, walltintgametests.thesamecolourdoesnothinganotherchangesitall",
            "B9 kept frozen, modif26gametests.iceandsnowdonotmeltinacoldroom",
            "C1 compressor, lorveviagametests.compressorfeedsventthroughpipes lorveviagametests.compressorperrpmmode",
            "C2 expander, loopgametests.balanceshare50",
            "C3 cryo infuser, modif7gametests.infusermakesacoldironsheet",
            "C4 distillation tower, towergametests.productionfromtheinnerstorage",
            "C5 frost tank, frosiumbucketgametests.thebucketgoesintoafrosttankonly",
            "C7 infusion rig, modif7gametests.infusionrigmakesacoldsheet",
            "D1 cold processing, modif19gametests.chilledrawirongivesmore",
            "D5 Create tanks refuse Frosium, towergametests.createtankrefusesourliquids",
    })
    void jobWorks(String job, String gameTests) throws Exception {
        String out = HostConsole.run("test " + gameTests);
        assertTrue(out.endsWith(" passed, 0 failed\n") && !out.startsWith("0 passed"), out);
    }

    /** B1: a room found and cooled comes back after a restart, from the saved data, with its number and temperature. */
    @Test
    void roomComesBackAfterARestart() throws Exception {
        try {
            HostConsole.run("tp -31.5 0 70.5 0 0");
            assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents at -35 -1 72"));
            HostConsole.run("tick 1400");
            String before = HostConsole.run("lorvevia room");
            assertTrue(before.startsWith("Room #") && before.contains("\n Temperature: -10.0°C"), before);
            assertTrue(HostConsole.run("restart").startsWith("Restarted the server on the saved world"));
            String after = HostConsole.run("lorvevia room");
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
            for (int x = -34; x <= -32; x++) HostConsole.run("setblock " + x + " 4 60 " + vent);
            HostConsole.run("tp -32.5 0 61.5 0 0");
            List<Integer> frozen = new java.util.ArrayList<>();
            for (int i = 0; i < 120; i++) {
                HostConsole.run("tick 20");
                String hud = HostConsole.run("hud");
                int at = hud.indexOf("(frozen ");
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
            assertEquals("Stress to take: rows 0 \"su\"; values 0..128 (milestone every 16)\n Now: row 0, value 8 = 2048 su\n",
                    HostConsole.run("value 42 0 77"));
            assertEquals("Set Stress to take to row 0, value 16 = 4096 su\n", HostConsole.run("value 42 0 77 0 16"));
            HostConsole.run("tp 42.5 0 75.5 0 20");
            HostConsole.run("wear create:goggles");
            HostConsole.run("tick 1");
            String hud = HostConsole.run("hud");
            assertTrue(hud.contains("[create:goggle_info] text \"    Compressor:\"") && hud.contains(", 4096)\""), hud);
            assertEquals("Set Stress to take to row 0, value 128 = 32768 su\n", HostConsole.run("value 42 0 77 0 999"));
        } finally {
            HostConsole.run("wear none");
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** C5: standing in poured Frosium freezes the player, one frozen tick a tick. */
    @Test
    void pouredFrosiumFreezesThePlayer() throws Exception {
        try {
            HostConsole.run("setblock -40 0 57 lorvevia:frosium");
            HostConsole.run("tp -39.5 0 57.5 0 0");
            assertFalse(HostConsole.run("hud").contains("[minecraft:camera_overlays]"));
            HostConsole.run("tick 20");
            String hud = HostConsole.run("hud");
            assertTrue(hud.contains("[minecraft:camera_overlays] overlay minecraft:textures/misc/powder_snow_outline.png"
                    + " over 427x240, alpha 0.14 (frozen 20 of 140 ticks)"), hud);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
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
            assertTrue(HostConsole.run("value 41 2 59 0 416").endsWith("value 416 = 160\n")); // -256..256 rpm on 0..512
            HostConsole.run("value 41 2 68 0 416");
            HostConsole.run("tick 100");
            HostConsole.run("tp 47.5 1 60.5 0 -90"); // on the room's basin, looking up at its mixer
            String room = HostConsole.run("lorvevia overspeed status");
            HostConsole.run("tp 44.5 0 68.5 0 -90"); // under the witness's large cogwheel
            String witness = HostConsole.run("lorvevia overspeed status");
            assertTrue(room.contains("Mechanical Mixer: speed 320.0 / 320.0 RPM, limit 320 (Create 256), Room #"), room);
            assertEquals("Look at a kinetic block\n", witness);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** D4: the overspeed rig's machines stand in a cold room; once it reaches -10 they need 90 % of their stress. */
    @Test
    void coldStressIsReadOnTheRigsStressometer() throws Exception {
        HostConsole.run("tp -60.5 0 60.5 0 0");
        assertTrue(HostConsole.run("lorvevia overspeed rig").startsWith("Built an overspeed rig at -62 -1 62"));
        HostConsole.run("tp -62.5 3 63.5 0 90"); // above the stressometer, looking down at it
        HostConsole.run("wear create:goggles");
        HostConsole.run("tick 1");
        String warm = HostConsole.run("hud");
        HostConsole.run("tick 1400");
        String cold = HostConsole.run("hud");
        HostConsole.run("wear none");
        HostConsole.run("tp 0.5 0 0.5 0 0");
        assertTrue(warm.contains("Network stress: 256.0 /"), warm);
        assertTrue(cold.contains("Network stress: 230.4 /"), cold);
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
            HostConsole.run("link 70 4 -38 up 70 5 -41 1"); // on top of the first vent
            HostConsole.run("tp 70.5 4 -42.5 0 0"); // eyes level with the sign
            HostConsole.run("tick 40");
            String status = HostConsole.run("render");
            assertTrue(HostConsole.run("link 70 5 -38 2").endsWith("reads source 2 of 6: Room Temperature\n"));
            int warm = degrees(HostConsole.run("render"));
            HostConsole.run("tick 300");
            int cold = degrees(HostConsole.run("render"));
            assertTrue(status.contains("\n  [text] text \"Cold\" at ") && cold < warm, status + warm + " " + cold);

            assertTrue(HostConsole.run("link name 69 2 -37 Freezer").contains("Room renamed to Freezer"));
            HostConsole.run("setblock 66 1 -37 minecraft:oak_sign");
            HostConsole.run("link 69 2 -37 west 66 1 -37 6"); // on the west wall, reading the room's name
            HostConsole.run("tp 66.5 0 -38.5 0 0");
            String name = HostConsole.run("render");
            assertTrue(name.contains("\n  [text] text \"Freezer\" at "), name);

            HostConsole.run("setblock 78 0 -45 lorvevia:vent");
            HostConsole.run("setblock 78 0 -47 minecraft:oak_sign");
            HostConsole.run("link 78 0 -45 up 78 0 -47 1");
            HostConsole.run("tp 78.5 -1 -48.5 0 0");
            String lone = HostConsole.run("render");
            assertTrue(lone.contains("\n  [text] text \"No room\" at "), lone);
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }

    /** The temperature a sign shows, as rendered. */
    private static int degrees(String render) {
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
        assertTrue(out.endsWith("128 passed, 8 failed\n"), out);
        assertTrue(failed.stream().allMatch(name -> name.startsWith("contraptiongametests.")
                || name.equals("modif17gametests.createsicerecipesstay")
                || name.equals("modif20gametests.bothhooksareready")), failed.toString());
    }
}
