// Stand-in for Registrate's RegistryEntry: a registered value of Create's, with its id.
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class RegistryEntry<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final T value;

    public RegistryEntry(ResourceLocation id, T value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public T get() { return value; }

    public ResourceLocation getId() { return id; }

    public boolean is(Object other) { return value == other; }
}
