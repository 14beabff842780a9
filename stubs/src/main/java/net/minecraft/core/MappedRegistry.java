// Stand-in for Minecraft's MappedRegistry: the plain registry the stand-in game uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T get(ResourceLocation id) { return id == null ? null : byId.get(id); }

    public ResourceLocation getKey(T value) { return byValue.get(value); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    public Stream<T> stream() { return byId.values().stream(); }

    public Iterator<T> iterator() { return byId.values().iterator(); }

    public Holder<T> wrapAsHolder(T value) { return Holder.direct(value); }

    private final Map<net.minecraft.tags.TagKey<T>, java.util.List<Holder<T>>> tags = new LinkedHashMap<>();

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(net.minecraft.tags.TagKey<T> tag) { return tags.getOrDefault(tag, java.util.List.of()); }

    /** Sets the members of the given tags, as loading tag files does. */
    public void bindTags(Map<net.minecraft.tags.TagKey<T>, java.util.List<Holder<T>>> newTags) { tags.putAll(newTags); }

    /**
     * Only a repeated id is refused here, and registering never closes; Minecraft also refuses a
     * value that is already registered, and throws once the registry is frozen.
     */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }
}
