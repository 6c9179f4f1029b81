// Stand-in for Minecraft's CollisionContext (only what Lorvevia calls).
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; the stand-in has only the context of no entity. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() { return EMPTY; }
}
