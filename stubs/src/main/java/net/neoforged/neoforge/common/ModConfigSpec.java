// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults and ranges; the loader loads them (no file here, so at their defaults) before the mod reads them.
package net.neoforged.neoforge.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    /** The values by path, in definition order. */
    public Map<String, ConfigValue<?>> getValues() { return values; }

    public boolean isLoaded() { return loaded; }

    /** What the host does when the config file is read: every value takes its stored setting, here its default. */
    public void load() {
        for (ConfigValue<?> value : values.values()) value.reset();
        loaded = true;
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The lines are dropped in this stub; in NeoForge they become the comment of the next
         * defined value in the config file.
         */
        public Builder comment(String... lines) { return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, v -> true));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, defaultValue, min, max);
            return add(new IntValue(path, defaultValue, v -> v >= min && v <= max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, defaultValue, min, max);
            return add(new DoubleValue(path, defaultValue, v -> v >= min && v <= max));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.values().forEach(v -> v.spec = spec);
            return spec;
        }

        private static void checkRange(String path, double defaultValue, double min, double max) {
            if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default of " + path + " is out of range");
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.putIfAbsent(value.getPath(), value) != null) throw new IllegalArgumentException("Duplicate config value " + value.getPath());
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<T> validator;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<T> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public String getPath() { return path; }

        public T getDefault() { return defaultValue; }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T newValue) {
            if (!validator.test(newValue)) throw new IllegalArgumentException(newValue + " is out of range for " + path);
            value = newValue;
        }

        void reset() { value = defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean d, Predicate<Boolean> v) { super(path, d, v); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer d, Predicate<Integer> v) { super(path, d, v); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double d, Predicate<Double> v) { super(path, d, v); }
    }
}
