// Stand-in for Minecraft's EntityType (only what Lorvevia calls).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one and its size. Loading this class registers the kinds. */
public final class EntityType<T extends Entity> {
    /**
     * Only four kinds are registered here, while Minecraft's EntityType registers every entity in
     * the game.
     */
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6f, 1.95f);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9f, 1.4f);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9f, 0.9f);

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    /** Makes an entity of the given kind in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    /** A new entity of this kind in the level, not yet added to it. */
    public T create(Level level) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}";
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name),
                new EntityType<>(factory, new EntityDimensions(width, height)));
    }
}
