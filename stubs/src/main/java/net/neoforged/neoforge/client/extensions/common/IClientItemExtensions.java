// Stand-in for NeoForge's IClientItemExtensions: client rendering hooks of an item; no item here
// registers any, so every item has the defaults (no own font).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.gui.Font;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    static IClientItemExtensions of(ItemStack stack) { return DEFAULT; }

    /** The font for the given use, or null for the default font. */
    default Font getFont(ItemStack stack, FontContext context) { return null; }

    enum FontContext { ITEM_COUNT, TOOLTIP }
}
