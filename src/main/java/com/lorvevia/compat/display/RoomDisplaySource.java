/*
 * Adapts one RoomReading to Create's single-line display source. Each refresh asks the reading for
 * text about the room at the link's source position.
 */
package com.lorvevia.compat.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;

public class RoomDisplaySource extends SingleLineDisplaySource {

    private final RoomReading reading;

    public RoomDisplaySource(RoomReading reading) {
        this.reading = reading;
    }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        // Room data is only read on a server level, so any other level gets an empty line.
        if (context.level() instanceof ServerLevel level) {
            return reading.readAt(level, context.getSourcePos());
        }
        return EMPTY_LINE;
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        // Labeling is allowed for every reading.
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        // Refreshes every 20 ticks, which is once a second at the normal tick rate.
        return 20;
    }
}
