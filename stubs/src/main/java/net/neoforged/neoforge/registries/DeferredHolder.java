// Stand-in for NeoForge's DeferredHolder: a registry entry known by id before it is registered; get() finds it once the registry holds it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            value = registry == null ? null : (T) registry.get(key.location());
            if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return value;
    }

    @Override
    public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    public boolean isBound() {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.registry());
        return registry != null && registry.containsKey(key.location());
    }

    /**
     * Only another DeferredHolder with the same key is equal here, whereas NeoForge's
     * DeferredHolder is also equal to any reference Holder of that key.
     */
    @Override
    public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
