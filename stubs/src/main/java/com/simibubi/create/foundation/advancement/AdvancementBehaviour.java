// Stand-in for Create's AdvancementBehaviour (only what Lorvevia calls).
package com.simibubi.create.foundation.advancement;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

/** The advancements a block entity may award; the stand-in only keeps the list. */
public class AdvancementBehaviour extends BlockEntityBehaviour {

    public static final BehaviourType<AdvancementBehaviour> TYPE = new BehaviourType<>("advancement");

    private final List<CreateAdvancement> advancements;

    public AdvancementBehaviour(SmartBlockEntity be, CreateAdvancement... advancements) {
        super(be);
        this.advancements = List.of(advancements);
    }

    public List<CreateAdvancement> advancements() {
        return advancements;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
