// Stand-in for NeoForge's ModConfigSpec (only what Lorvevia calls).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config's layout: values by dotted path, each with a default, an optional range and a comment.
 * Values read their default until the host loads the spec or a value is set.
 */
public class ModConfigSpec {
    private final Map<List<String>, ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(Map<List<String>, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Host side: loads the spec with every value at its default. */
    public void loadDefaults() {
        for (ConfigValue<?> v : values.values()) {
            v.reset();
        }
        loaded = true;
    }

    /** Every value of the spec by path, in definition order. */
    public Map<List<String>, ConfigValue<?>> getValues() {
        return values;
    }

    /** The rules of one value: its type, range and comment. */
    public static final class ValueSpec {
        private final Class<?> type;
        private final Predicate<Object> range;
        private final String comment;

        ValueSpec(Class<?> type, Predicate<Object> range, String comment) {
            this.type = type;
            this.range = range;
            this.comment = comment;
        }

        /** Whether the value has the right type and lies in the range. */
        public boolean test(Object value) {
            return value != null && type.isInstance(value) && range.test(value);
        }

    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final ValueSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, ValueSpec spec) {
            if (!spec.test(defaultValue)) {
                throw new IllegalArgumentException("default " + defaultValue + " of " + String.join(".", path)
                        + " is outside its range");
            }
            this.path = path;
            this.defaultValue = defaultValue;
            this.spec = spec;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Gives the default before loading too, whereas NeoForge's get throws
            // IllegalStateException until the config is loaded.
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public ValueSpec getSpec() {
            return spec;
        }

        /**
         * Works before loading and rejects values outside the spec; NeoForge's set needs a loaded
         * config and stores the value without checking it.
         */
        public void set(T newValue) {
            if (!spec.test(newValue)) {
                throw new IllegalArgumentException(newValue + " is not valid for " + String.join(".", path));
            }
            value = newValue;
        }

        void reset() {
            value = defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, ValueSpec spec) {
            super(path, defaultValue, spec);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, ValueSpec spec) {
            super(path, defaultValue, spec);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, ValueSpec spec) {
            super(path, defaultValue, spec);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E defaultValue, ValueSpec spec) {
            super(path, defaultValue, spec);
        }
    }

    public static class Builder {
        private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment = "";
        private boolean built;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            current.add(section);
            // A pending comment is dropped here, whereas NeoForge's push attaches it to the
            // section being opened.
            comment = "";
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) {
                throw new IllegalStateException("pop without a matching push");
            }
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, spec(Boolean.class, v -> true)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            checkBounds(min <= max, name);
            return add(new IntValue(path(name), defaultValue,
                    spec(Integer.class, v -> (Integer) v >= min && (Integer) v <= max)));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            checkBounds(min <= max, name);
            return add(new DoubleValue(path(name), defaultValue,
                    spec(Double.class, v -> (Double) v >= min && (Double) v <= max)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue,
                    spec(defaultValue.getDeclaringClass(), v -> true)));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) {
                throw new IllegalStateException("unclosed sections at build: " + current);
            }
            if (built) {
                throw new IllegalStateException("builder already built");
            }
            built = true;
            return new ModConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.add(name);
            return List.copyOf(path);
        }

        private ValueSpec spec(Class<?> type, Predicate<Object> range) {
            ValueSpec s = new ValueSpec(type, range, comment);
            comment = "";
            return s;
        }

        private void checkBounds(boolean ok, String name) {
            if (!ok) {
                throw new IllegalArgumentException("range of " + name + " has min above max");
            }
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.putIfAbsent(value.getPath(), value) != null) {
                throw new IllegalArgumentException("duplicate config key " + String.join(".", value.getPath()));
            }
            return value;
        }
    }
}
