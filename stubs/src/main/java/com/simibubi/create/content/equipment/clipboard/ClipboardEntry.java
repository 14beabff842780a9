// Stand-in for Create's ClipboardEntry: one line of a clipboard page: text, a check box, and an optional item with an amount.
package com.simibubi.create.content.equipment.clipboard;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public class ClipboardEntry {
    /** The text is kept as its plain string. */
    public static final Codec<ClipboardEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("checked").forGetter(e -> e.checked),
            Codec.STRING.fieldOf("text").forGetter(e -> e.text.getString()),
            ItemStack.OPTIONAL_CODEC.fieldOf("icon").forGetter(e -> e.icon),
            Codec.INT.fieldOf("item_amount").forGetter(e -> e.itemAmount)
    ).apply(i, (checked, text, icon, amount) -> new ClipboardEntry(checked, Component.literal(text)).displayItem(icon, amount)));

    public boolean checked;
    public MutableComponent text;
    public ItemStack icon = ItemStack.EMPTY;
    public int itemAmount;

    public ClipboardEntry(boolean checked, MutableComponent text) {
        this.checked = checked;
        this.text = text;
    }

    public ClipboardEntry displayItem(ItemStack icon, int amount) {
        this.icon = icon;
        this.itemAmount = amount;
        return this;
    }
}
