// Stand-in for Create's ItemAttribute: one property an attribute filter tests on an item.
package com.simibubi.create.content.logistics.item.filter.attribute;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.foundation.utility.CreateLang;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public interface ItemAttribute {
    /** Saved as {"type": <registry id>, ...fields of the type's codec}. */
    Codec<ItemAttribute> CODEC = CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.byNameCodec()
            .dispatch(ItemAttribute::getType, ItemAttributeType::codec);

    boolean appliesTo(ItemStack stack, Level level);

    ItemAttributeType getType();

    String getTranslationKey();

    default Object[] getTranslationParameters() { return new String[0]; }

    default MutableComponent format(boolean inverted) {
        return CreateLang.translate("item_attributes." + getTranslationKey() + (inverted ? ".inverted" : ""), getTranslationParameters())
                .component();
    }

    /** Every attribute of the stack over all registered types, as the attribute filter lists them. */
    static List<ItemAttribute> getAllAttributes(ItemStack stack, Level level) {
        List<ItemAttribute> all = new ArrayList<>();
        for (ItemAttributeType type : CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE) all.addAll(type.getAllAttributes(stack, level));
        return all;
    }

    record ItemAttributeEntry(ItemAttribute attribute, boolean inverted) {
        public static final Codec<ItemAttributeEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemAttribute.CODEC.fieldOf("attribute").forGetter(ItemAttributeEntry::attribute),
                Codec.BOOL.fieldOf("inverted").forGetter(ItemAttributeEntry::inverted)
        ).apply(i, ItemAttributeEntry::new));
    }
}
