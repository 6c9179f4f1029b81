// Stand-in for NeoForge's ICondition (only what Lorvevia calls).
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;

/** A condition that data files name to load an entry only when it holds. */
public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** What a condition may consult while data loads. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
