// Stand-in for Create's PackageStyles: the package items (box styles), registered as create:cardboard_package_<size>.
package com.simibubi.create.content.logistics.box;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.List;
import java.util.stream.Stream;

public class PackageStyles {
    public static final List<PackageItem> ALL_BOXES = Stream.of("12x12", "10x12", "10x8", "12x10")
            .map(size -> Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "cardboard_package_" + size),
                    new PackageItem(new Item.Properties().stacksTo(1))))
            .toList();
}
