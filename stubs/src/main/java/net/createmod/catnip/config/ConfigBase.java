// Stand-in for Catnip's ConfigBase (only what Lorvevia calls).
package net.createmod.catnip.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Config values backed by spec values: each reads its default until it is loaded or set. */
public abstract class ConfigBase {

    /** A value of type V held by a spec value. */
    public static class CValue<V, T extends ModConfigSpec.ConfigValue<V>> {
        protected final T value;

        protected CValue(T value) {
            this.value = value;
        }

        public V get() {
            return value.get();
        }

        public void set(V newValue) {
            value.set(newValue);
        }
    }

    /** A whole number with a default and an inclusive range. */
    public static class ConfigInt extends CValue<Integer, ModConfigSpec.IntValue> {
        /**
         * Each value gets its own new builder and so joins no spec shared with other values,
         * whereas Catnip defines a config's values through one builder.
         */
        public ConfigInt(String name, int defaultValue, int min, int max) {
            super(new ModConfigSpec.Builder().defineInRange(name, defaultValue, min, max));
        }
    }

    /** A decimal number with a default and an inclusive range. */
    public static class ConfigFloat extends CValue<Double, ModConfigSpec.DoubleValue> {
        public ConfigFloat(String name, double defaultValue, double min, double max) {
            super(new ModConfigSpec.Builder().defineInRange(name, defaultValue, min, max));
        }
    }

    /** A switch with a default. */
    public static class ConfigBool extends CValue<Boolean, ModConfigSpec.BooleanValue> {
        public ConfigBool(String name, boolean defaultValue) {
            super(new ModConfigSpec.Builder().define(name, defaultValue));
        }
    }
}
