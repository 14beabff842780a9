// Stand-in for Create's AttributeFilterWhitelistMode: how an attribute filter combines its entries.
package com.simibubi.create.content.logistics.item.filter.attribute;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

import java.util.Locale;

public enum AttributeFilterWhitelistMode implements StringRepresentable {
    /** Any entry applies. */
    WHITELIST_DISJ,
    /** Every entry applies. */
    WHITELIST_CONJ,
    /** No entry applies. */
    BLACKLIST;

    public static final Codec<AttributeFilterWhitelistMode> CODEC = StringRepresentable.fromEnum(AttributeFilterWhitelistMode::values);

    @Override
    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
