// Stand-in for Create's AllCTTypes (only what Lorvevia calls).
package com.simibubi.create.foundation.block.connected;

/** How a connected texture sheet is laid out. */
public enum AllCTTypes {
    RECTANGLE, OMNIDIRECTIONAL
}
