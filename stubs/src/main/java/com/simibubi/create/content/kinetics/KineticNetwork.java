// Stand-in for Create's KineticNetwork (only what Lorvevia calls).
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.LevelAccessor;

/**
 * The blocks turned by one source: capacity from the sources against the stress of the members,
 * both in su per rpm times the member's speed.
 */
public class KineticNetwork {

    private static final Map<LevelAccessor, Map<Long, KineticNetwork>> NETWORKS = new WeakHashMap<>();

    public final Long id;
    /** Sources and their capacity per rpm. */
    public final Map<KineticBlockEntity, Float> sources = new LinkedHashMap<>();
    /** Every block on the network and its stress impact per rpm. */
    public final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();
    private float currentCapacity;
    private float currentStress;

    public KineticNetwork(Long id) {
        this.id = id;
    }

    /** The network with this id in the level, made on first use. */
    public static KineticNetwork of(LevelAccessor level, Long id) {
        return NETWORKS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(id, KineticNetwork::new);
    }

    public void add(KineticBlockEntity be) {
        if (members.containsKey(be))
            return;
        if (be.isSource())
            sources.put(be, be.calculateAddedStressCapacity());
        members.put(be, be.calculateStressApplied());
        sync();
    }

    public void remove(KineticBlockEntity be) {
        // The removed block keeps its last capacity and stress here, while Create's network hands
        // it zeros when it leaves.
        if (members.remove(be) == null && sources.remove(be) == null)
            return;
        sources.remove(be);
        if (members.isEmpty() && be.getLevel() != null) {
            Map<Long, KineticNetwork> networks = NETWORKS.get(be.getLevel());
            if (networks != null)
                networks.remove(id, this);
            return;
        }
        sync();
    }

    public void updateStressFor(KineticBlockEntity be, float stress) {
        members.put(be, stress);
        sync();
    }

    public float calculateCapacity() {
        float total = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : sources.entrySet())
            total += e.getValue() * Math.abs(e.getKey().getTheoreticalSpeed());
        return total;
    }

    public float calculateStress() {
        float total = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : members.entrySet())
            total += e.getValue() * Math.abs(e.getKey().getTheoreticalSpeed());
        return total;
    }

    /** Recomputes both totals and hands them to every member. */
    public void sync() {
        currentCapacity = calculateCapacity();
        currentStress = calculateStress();
        for (KineticBlockEntity be : members.keySet())
            be.updateFromNetwork(currentCapacity, currentStress, members.size());
    }

    public float getCapacity() {
        return currentCapacity;
    }

}
