// Stand-in for Create's DeferralBehaviour (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.behaviour.simple;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.function.Supplier;

/** Runs a check on the next server tick after it is scheduled; the check says if it is done. */
public class DeferralBehaviour extends BlockEntityBehaviour {

    public static final BehaviourType<DeferralBehaviour> TYPE = new BehaviourType<>("deferral");

    private final Supplier<Boolean> callback;
    private boolean needsUpdate;

    public DeferralBehaviour(SmartBlockEntity be, Supplier<Boolean> callback) {
        super(be);
        this.callback = callback;
    }

    public void scheduleUpdate() {
        needsUpdate = true;
    }

    @Override
    public void tick() {
        if (needsUpdate && getWorld() != null && !getWorld().isClientSide && callback.get())
            needsUpdate = false;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
