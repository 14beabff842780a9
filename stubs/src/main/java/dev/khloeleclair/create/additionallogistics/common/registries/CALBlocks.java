// Stand-in for Create Additional Logistics' CALBlocks: its package editor, as an item registered on first use (CAL is not loaded).
package dev.khloeleclair.create.additionallogistics.common.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class CALBlocks {
    public static final ItemLike PACKAGE_EDITOR = new ItemLike() {
        private Item item;

        @Override
        public Item asItem() {
            if (item == null) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("createadditionallogistics", "package_editor");
                item = BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id)
                        : Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
            }
            return item;
        }
    };
}
