package com.lorvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The mod started by the stand-in host, driven from its console as a player would. */
class StartTest {

    @Test
    void testRoomTurnsColdAndItsCommandKeepsItsBounds() throws Exception {
        assertTrue(HostConsole.run("lorvevia testroom 6").startsWith("Built a test room with 6 vents"));
        HostConsole.run("tick 200");
        String room = HostConsole.run("lorvevia room");
        assertTrue(room.contains("Status: Cold"), room);
        assertTrue(room.contains("Volume: 96 blocks"), room);
        assertTrue(room.contains("Capacity: 96 / 96"), room);
        assertEquals("Integer must not be more than 24, found 99 at position 18: ... testroom <--[HERE]\n",
                HostConsole.run("lorvevia testroom 99"));
    }
}
