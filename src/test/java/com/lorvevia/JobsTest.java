package com.lorvevia;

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
            "B1 room detection, lorveviagametests.sixventscold lorveviagametests.brokenwallopensquickly",
            "B4 vent, modif3gametests.ventplacedfromeithersideblowsintotheroom",
            "B5 strip door, modifgametests.creatureswalkthrough modif5gametests.creativebreakdropsnodoor",
            "B6 passages, modif9gametests.beltpassagekeepstheroomclosed modif7gametests.pipepassagekeepstheroomcold modif3gametests.coldwallencasesashaft",
            "B7 wall tint, walltintgametests.thesamecolourdoesnothinganotherchangesitall",
            "B8 cold exposure, modif7gametests.coldroomfreezesbutneverhurts",
            "B9 kept frozen, modif26gametests.iceandsnowdonotmeltinacoldroom",
            "C1 compressor, lorveviagametests.compressorfeedsventthroughpipes lorveviagametests.compressorperrpmmode",
            "C2 expander, loopgametests.balanceshare50",
            "C3 cryo infuser, modif7gametests.infusermakesacoldironsheet",
            "C4 distillation tower, towergametests.productionfromtheinnerstorage",
            "C5 frost tank, frosiumbucketgametests.thebucketgoesintoafrosttankonly frosiumbucketgametests.pouredfrosiumfreezeswhatisinit",
            "C6 energy loop, loopgametests.loopchainworks",
            "C7 infusion rig, modif7gametests.infusionrigmakesacoldsheet",
            "D1 cold processing, modif19gametests.chilledrawirongivesmore",
            "D3 overspeed, overspeedgametests.overspeedincoldroom",
            "D5 Create tanks refuse Frosium, towergametests.createtankrefusesourliquids",
    })
    void jobWorks(String job, String gameTests) throws Exception {
        String out = HostConsole.run("test " + gameTests);
        assertTrue(out.endsWith(" passed, 0 failed\n") && !out.startsWith("0 passed"), out);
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
