package com.lorvevia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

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
            "B8 cold exposure, modif7gametests.coldroomfreezesbutneverhurts",
            "B9 kept frozen, modif26gametests.iceandsnowdonotmeltinacoldroom",
            "B10 display link, displaylinkgametests.acoldroomisread",
            "C1 compressor, lorveviagametests.compressorfeedsventthroughpipes lorveviagametests.compressorperrpmmode",
            "C2 expander, loopgametests.balanceshare50",
            "C3 cryo infuser, modif7gametests.infusermakesacoldironsheet",
            "C4 distillation tower, towergametests.productionfromtheinnerstorage",
            "C5 frost tank, frosiumbucketgametests.thebucketgoesintoafrosttankonly frosiumbucketgametests.pouredfrosiumfreezeswhatisinit",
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
