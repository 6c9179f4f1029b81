// Stand-in for Minecraft's Property (only what Lorvevia calls).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A named block-state property with a fixed, ordered list of allowed values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return valueClass; }

    /** The allowed values, in their defined order. */
    public abstract List<T> getPossibleValues();

    /** The name of a value as written in a block-state string. */
    public abstract String getName(T value);

    /** The value a name stands for, if it is one of the allowed values. */
    public Optional<T> getValue(String valueName) {
        for (T v : getPossibleValues()) if (getName(v).equals(valueName)) return Optional.of(v);
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && name.equals(p.name) && valueClass == p.valueClass
                && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override
    public int hashCode() { return 31 * name.hashCode() + valueClass.hashCode(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
