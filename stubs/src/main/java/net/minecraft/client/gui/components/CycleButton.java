// Stand-in for Minecraft's CycleButton: a button stepping through a list of values (backwards with
// Shift), showing "name: value" and telling its listener each new value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final Function<T, Component> valueStringifier;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, Function<T, Component> valueStringifier,
                List<T> values, T initialValue, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.valueStringifier = valueStringifier;
        this.values = values;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(initialValue));
        this.value = initialValue;
        setMessage(label(initialValue));
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) { return new Builder<>(valueStringifier); }

    /**
     * Always "name: value" here; Minecraft can be set to show the value alone.
     */
    private Component label(T value) { return name.copy().append(": ").append(valueStringifier.apply(value)); }

    @Override
    public void onPress() {
        // Only a press cycles in this stub; Minecraft's button also steps through values on mouse
        // scroll.
        index = Math.floorMod(index + (Screen.hasShiftDown() ? -1 : 1), values.size());
        value = values.get(index);
        setMessage(label(value));
        onValueChange.onValueChange(this, value);
    }

    public T getValue() { return value; }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> cycleButton, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;

        public Builder(Function<T, Component> valueStringifier) { this.valueStringifier = valueStringifier; }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public CycleButton<T> create(Component message, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            T initial = initialValue != null ? initialValue : values.get(0);
            return new CycleButton<>(0, 0, 150, 20, message, valueStringifier, values, initial, onValueChange);
        }
    }
}
