// Stand-in for Create's DisplayTargetStats (only what Lorvevia calls).
package com.simibubi.create.content.redstone.displayLink.target;

/** The size of the display the text goes to. */
public record DisplayTargetStats(int maxRows, int maxColumns) {}
