// Stand-in for Create's SignDisplayTarget (only what the stand-in's Display Link calls).
package com.simibubi.create.content.redstone.displayLink.target;

import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;

/** A sign as a display: four lines of fifteen characters on its front. */
public class SignDisplayTarget extends DisplayTarget {

    @Override
    public void acceptText(int line, List<MutableComponent> text, DisplayLinkContext context) {
        if (!(context.getTargetBlockEntity() instanceof SignBlockEntity sign)) return;
        SignText front = sign.getFrontText();
        for (int i = 0; i < text.size() && line + i < 4; i++) front = front.setMessage(line + i, text.get(i));
        sign.setText(front, true);
    }

    @Override
    public DisplayTargetStats provideStats(DisplayLinkContext context) {
        return new DisplayTargetStats(4, 15);
    }
}
