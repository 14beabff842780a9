// Stand-in for Minecraft's Registry: values by id, in registration order.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    default T get(ResourceKey<T> key) { return get(key.location()); }

    default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }

    ResourceLocation getKey(T value);

    default Optional<ResourceKey<T>> getResourceKey(T value) {
        ResourceLocation id = getKey(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
    }

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<T> stream();

    Holder<T> wrapAsHolder(T value);

    /** The members bound to a tag; empty when the tag is unbound. */
    default Iterable<Holder<T>> getTagOrEmpty(net.minecraft.tags.TagKey<T> tag) { return java.util.List.of(); }

    /**
     * Here every registry takes new values by id, whereas in Minecraft only a WritableRegistry
     * registers, and it does so by resource key.
     */
    T register(ResourceLocation id, T value);

    static <T, V extends T> V register(Registry<T> registry, ResourceLocation id, V value) {
        registry.register(id, value);
        return value;
    }

    static <T, V extends T> V register(Registry<T> registry, String id, V value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(
                id -> containsKey(id) ? DataResult.success(get(id)) : DataResult.error(() -> "Unknown registry key in " + key() + ": " + id),
                this::getKey);
    }
}
