// Stand-in for Minecraft's ByIdMap: looks up a value by its id, with a rule for ids out of range.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByIdMap {
    private ByIdMap() {}

    public enum OutOfBoundsStrategy { ZERO, WRAP, CLAMP }

    public static <T> IntFunction<T> continuous(ToIntFunction<T> toId, T[] values, OutOfBoundsStrategy strategy) {
        Object[] byId = new Object[values.length];
        for (T v : values) byId[toId.applyAsInt(v)] = v;
        return id -> {
            int n = byId.length;
            int i = id >= 0 && id < n ? id : switch (strategy) {
                case ZERO -> 0;
                case WRAP -> Math.floorMod(id, n);
                case CLAMP -> Math.max(0, Math.min(n - 1, id));
            };
            @SuppressWarnings("unchecked") T value = (T) byId[i];
            return value;
        };
    }
}
