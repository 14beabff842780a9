// Stand-in for Create's CreateBuiltInRegistries: Create's own registries, made in the game's root registry.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreateBuiltInRegistries {
    public static final Registry<ItemAttributeType> ITEM_ATTRIBUTE_TYPE = create("item_attribute_type");
    public static final Registry<DisplaySource> DISPLAY_SOURCE = create("display_source");

    private static <T> Registry<T> create(String path) {
        return BuiltInRegistries.create(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", path)));
    }
}
