// Stand-in for Factory Abstractions' AbstractionsCapabilities: the generic-inventory block capability.
package ru.zznty.create_factory_abstractions.api.generic;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;
import ru.zznty.create_factory_abstractions.api.generic.capability.GenericInventory;

public class AbstractionsCapabilities {
    public static final BlockCapability<GenericInventory, Direction> GENERIC_INVENTORY =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("create_factory_abstractions", "generic_inventory"), GenericInventory.class);
}
