// Stand-in for NeoForge's RegistryBuilder: makes a mod's own registry (joined to the game's by NewRegistryEvent).
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class RegistryBuilder<T> {
    private final ResourceKey<? extends Registry<T>> key;

    public RegistryBuilder(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Whether clients receive the entries; the stand-in game has client and server in one registry. */
    public RegistryBuilder<T> sync(boolean sync) { return this; }

    public Registry<T> create() { return new MappedRegistry<>(key); }
}
