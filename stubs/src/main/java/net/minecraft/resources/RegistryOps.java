// Stand-in for Minecraft's RegistryOps: DynamicOps that also carry the registries, delegating the
// format work to the wrapped ops.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Unlike Minecraft's RegistryOps, this class has no owner or getter lookups; it only stores the
 * provider for registries() and passes each format call to the delegate.
 */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider registries;

    public RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate, registries);
    }

    public HolderLookup.Provider registries() { return registries; }

    public T empty() { return delegate.empty(); }

    public T createNumeric(Number value) { return delegate.createNumeric(value); }

    public T createInt(int value) { return delegate.createInt(value); }

    public T createLong(long value) { return delegate.createLong(value); }

    public T createFloat(float value) { return delegate.createFloat(value); }

    public T createDouble(double value) { return delegate.createDouble(value); }

    public T createByte(byte value) { return delegate.createByte(value); }

    public T createBoolean(boolean value) { return delegate.createBoolean(value); }

    public T createString(String value) { return delegate.createString(value); }

    public T createList(Stream<T> values) { return delegate.createList(values); }

    public T createMap(Map<String, T> values) { return delegate.createMap(values); }

    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }

    public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }

    public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }

    public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}
