// Stand-in for Mojang brigadier's Message (only what Lorvevia calls).
package com.mojang.brigadier;

/** The text of a command error. */
public interface Message {
    String getString();
}
