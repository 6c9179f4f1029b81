// Stand-in for Minecraft's StateDefinition (only what Lorvevia calls).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * The properties of an owner (a block) and every state they allow: one canonical state per
 * combination of values, so states compare by identity.
 */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states;
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<S> all = new ArrayList<>(combos.size());
        Map<Map<Property<?>, Comparable<?>>, S> index = new HashMap<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> values = Collections.unmodifiableMap(combo);
            S state = factory.create(owner, values);
            all.add(state);
            index.put(values, state);
        }
        this.states = Collections.unmodifiableList(all);
        this.byValues = index;
    }

    /** The first state: every property at its first allowed value. */
    public S any() { return states.get(0); }

    public List<S> getPossibleStates() { return states; }

    /** The canonical state with exactly these values, or null if a value is not allowed. */
    public S getState(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

    /** Makes the state object for one combination of values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                // Only duplicate names are rejected; Minecraft's builder also rejects a property
                // with fewer than two possible values and names or value names that break its
                // naming pattern.
                if (properties.containsKey(property.getName()))
                    throw new IllegalArgumentException(owner + " has property " + property.getName() + " more than once");
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            // Properties keep the order they were added in, while Minecraft sorts them by name, so
            // getPossibleStates and state strings may list them in another order.
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
