// Stand-in for Ponder's EntityElement (only what Lorvevia calls).
package net.createmod.ponder.api.element;

import net.minecraft.world.entity.Entity;

/** An entity living in a scene's level. */
public final class EntityElement implements PonderElement {
    private final Entity entity;
    private boolean visible = true;

    public EntityElement(Entity entity) {
        this.entity = entity;
    }

    public Entity entity() {
        return entity;
    }

    @Override
    public boolean isVisible() {
        return visible && !entity.isRemoved();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
