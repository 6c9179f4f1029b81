// Stand-in for Create's SingleLineDisplaySource (only what Lorvevia calls).
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** A source of one line; with labeling allowed, the link's label goes in front of it. */
public abstract class SingleLineDisplaySource extends DisplaySource {

    protected abstract MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats);

    protected abstract boolean allowsLabeling(DisplayLinkContext context);

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        MutableComponent line = provideLine(context, stats);
        String label = context.label();
        if (allowsLabeling(context) && label != null && !label.isBlank())
            line = Component.literal(label + " ").append(line);
        return List.of(line);
    }
}
