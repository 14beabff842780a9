// Stand-in for Create's AllDataComponents: Create's item data components, registered under the "create" namespace.
package com.simibubi.create;

import com.mojang.serialization.Codec;
import com.simibubi.create.content.equipment.clipboard.ClipboardContent;
import com.simibubi.create.content.logistics.item.filter.attribute.AttributeFilterWhitelistMode;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class AllDataComponents {
    public static final DataComponentType<ClipboardContent> CLIPBOARD_CONTENT = register("clipboard_content", ClipboardContent.CODEC);
    public static final DataComponentType<List<ItemStack>> FILTER_ITEMS = register("filter_items", ItemStack.OPTIONAL_CODEC.listOf());
    public static final DataComponentType<Boolean> FILTER_ITEMS_RESPECT_NBT = register("filter_items_respect_nbt", Codec.BOOL);
    public static final DataComponentType<Boolean> FILTER_ITEMS_BLACKLIST = register("filter_items_blacklist", Codec.BOOL);
    public static final DataComponentType<List<ItemAttribute.ItemAttributeEntry>> ATTRIBUTE_FILTER_MATCHED_ATTRIBUTES =
            register("attribute_filter_matched_attributes", ItemAttribute.ItemAttributeEntry.CODEC.listOf());
    public static final DataComponentType<AttributeFilterWhitelistMode> ATTRIBUTE_FILTER_WHITELIST_MODE =
            register("attribute_filter_whitelist_mode", AttributeFilterWhitelistMode.CODEC);
    public static final DataComponentType<String> PACKAGE_ADDRESS = register("package_address", Codec.STRING);
    public static final DataComponentType<List<ItemStack>> PACKAGE_CONTENTS = register("package_contents", ItemStack.OPTIONAL_CODEC.listOf());

    /**
     * Each component gets only a persistent codec and no network stream codec, whereas Create sets
     * both.
     */
    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath(Create.ID, name),
                DataComponentType.<T>builder().persistent(codec).build());
    }
}
