/*
 * Drives the mod through HostConsole.run, which takes a console line as a player would type it and
 * returns the reply as text, and each test asserts on those replies. The stress mode ends on
 * TOTAL. The player is moved back to 0.5 0 0.5 in finally, so that move runs even when an
 * assertion fails.
 */
package com.lorvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The mod started by the stand-in host, driven from its console as a player would. */
class StartTest {

    @Test
    void testRoomTurnsColdAndItsCommandKeepsItsBounds() throws Exception {
        assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents"));
        // Lets 200 ticks pass before the room is read; the room must be Cold by then.
        HostConsole.run("tick 200");
        String room = HostConsole.run("lorvevia room");
        assertTrue(room.contains("Status: Cold"), room);
        assertTrue(room.contains("Volume: 96 blocks"), room);
        // Capacity equals the volume, 96, which with 6 vents is 16 blocks per vent.
        assertTrue(room.contains("Capacity: 96 / 96"), room);
        // 99 is above the bound of 24, so the error is placed at position 18, the start of "99".
        // The context shows "..." and then the ten characters before it, " testroom ".
        assertEquals("Integer must not be more than 24, found 99 at position 18: ... testroom <--[HERE]\n",
                HostConsole.run("lorvevia testroom 99"));
    }

    @Test
    void everyBlockAndItemOfTheModIsRegisteredWithItsName() throws Exception {
        // Together with the loops below this gives 39 ids: these 19, 16 chilled ores in plain and
        // deepslate form, and 4 raw metals.
        List<String> ids = new ArrayList<>(List.of("compressor", "vent", "cold_wall", "insulated_door",
                "shaft_passage", "pipe_passage", "cryo_infuser", "column_base", "column_segment", "reservoir",
                "expander", "cold_iron_sheet", "cold_dried_kelp", "frosium_bucket", "liquid_nitrogen_bucket",
                "chilled_nether_gold_ore", "chilled_nether_quartz_ore", "chilled_zinc_ore", "chilled_deepslate_zinc_ore"));
        for (String ore : List.of("coal", "copper", "iron", "gold", "redstone", "lapis", "diamond", "emerald"))
            ids.addAll(List.of("chilled_" + ore + "_ore", "chilled_deepslate_" + ore + "_ore"));
        for (String raw : List.of("iron", "copper", "gold", "zinc")) ids.add("chilled_raw_" + raw);
        for (String id : ids) {
            String name = HostConsole.run("tooltip lorvevia:" + id);
            // Fails on a reply that starts with "Error" or that still holds "lorvevia.", as an
            // untranslated key would.
            assertTrue(!name.startsWith("Error") && !name.contains("lorvevia."), id + ": " + name);
        }
    }

    /** The other operator commands: the stress mode, and the energy loop's rig and ledger (C1, C6). */
    @Test
    void operatorCommandsAnswer() throws Exception {
        // Switches to PER_RPM and then back, so the mode ends on TOTAL.
        assertEquals("Stress mode set to PER_RPM\n", HostConsole.run("lorvevia stressmode PER_RPM"));
        assertEquals("Stress mode set to TOTAL\n", HostConsole.run("lorvevia stressmode TOTAL"));
        try {
            HostConsole.run("tp 20.5 0 -40.5 0 0");
            assertTrue(HostConsole.run("lorvevia loop rig").startsWith("Built a loop rig at 22 0 -43 (64 RPM)"));
            HostConsole.run("tick 600");
            String ledger = HostConsole.run("lorvevia loop status"); // the ledger, then the readout turns on
            // (?s) lets ".*" run across lines, and "out" must be a non-zero number without a
            // leading zero.
            assertTrue(ledger.matches("(?s)Loop: in \\d+, out [1-9]\\d*.*\nLoop status on\n"), ledger);
            assertTrue(HostConsole.run("lorvevia loop status").endsWith("Loop status off\n"));
        } finally {
            HostConsole.run("tp 0.5 0 0.5 0 0");
        }
    }
}
