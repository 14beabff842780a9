// Stand-in for Create Factory Controller's ProductionPatternItem: a pattern item standing for a production line in an order.
package io.github.nbcss.createfactorycontroller.content.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ProductionPatternItem extends Item {
    public ProductionPatternItem(Properties properties) { super(properties); }

    public static boolean isPattern(ItemStack stack) { return stack.getItem() instanceof ProductionPatternItem; }
}
