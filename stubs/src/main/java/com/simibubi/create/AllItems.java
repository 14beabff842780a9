// Stand-in for Create's AllItems: Create's items used here (filters, crafting materials).
package com.simibubi.create;

import com.simibubi.create.content.logistics.filter.FilterItem;
import com.tterrag.registrate.util.entry.ItemEntry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

import java.util.function.Function;

public class AllItems {
    public static final ItemEntry<FilterItem> FILTER = item("filter", FilterItem::regular);
    public static final ItemEntry<FilterItem> ATTRIBUTE_FILTER = item("attribute_filter", FilterItem::attribute);
    public static final ItemEntry<FilterItem> PACKAGE_FILTER = item("package_filter", FilterItem::address);
    /**
     * The belt connector is a plain Item in this stub, without the belt-placing behaviour of
     * Create's item.
     */
    public static final ItemEntry<Item> BELT_CONNECTOR = item("belt_connector", Item::new);
    public static final ItemEntry<Item> BRASS_SHEET = item("brass_sheet", Item::new);
    public static final ItemEntry<Item> ANDESITE_ALLOY = item("andesite_alloy", Item::new);
    public static final ItemEntry<Item> ELECTRON_TUBE = item("electron_tube", Item::new);

    private static <T extends Item> ItemEntry<T> item(String name, Function<Item.Properties, T> factory) {
        return new ItemEntry<>(Create.asResource(name), Registry.register(BuiltInRegistries.ITEM, Create.asResource(name), factory.apply(new Item.Properties())));
    }
}
