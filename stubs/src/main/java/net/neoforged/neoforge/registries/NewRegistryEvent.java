// Stand-in for NeoForge's NewRegistryEvent: fired on the mod bus before any RegisterEvent; registries given to it join the game's registries.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class NewRegistryEvent extends Event implements IModBusEvent {
    public <T> void register(Registry<T> registry) { BuiltInRegistries.REGISTRY.register(registry.key().location(), registry); }
}
