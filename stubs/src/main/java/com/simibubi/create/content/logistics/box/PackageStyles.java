// Stand-in for Create's PackageStyles: the package items (box styles), registered as create:cardboard_package_<size> and
// bound to the item tag #create:packages, as Create's data lists them.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllTags;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class PackageStyles {
    public static final List<PackageItem> ALL_BOXES = Stream.of("12x12", "10x12", "10x8", "12x10")
            .map(size -> Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "cardboard_package_" + size),
                    new PackageItem(new Item.Properties().stacksTo(1))))
            .toList();

    static {
        ((MappedRegistry<Item>) BuiltInRegistries.ITEM).bindTags(Map.of(AllTags.AllItemTags.PACKAGES.tag,
                ALL_BOXES.stream().<Holder<Item>>map(b -> BuiltInRegistries.ITEM.wrapAsHolder(b)).toList()));
    }
}
