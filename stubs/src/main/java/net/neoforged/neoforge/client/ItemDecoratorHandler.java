// Stand-in for NeoForge's ItemDecoratorHandler: keeps the item decorators registered per item and
// runs them when a stack is drawn in a GUI.
package net.neoforged.neoforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ItemDecoratorHandler {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();

    private ItemDecoratorHandler() {}

    public static void add(Item item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item, i -> new ArrayList<>()).add(decorator);
    }

    public static List<IItemDecorator> of(ItemStack stack) { return DECORATORS.getOrDefault(stack.getItem(), List.of()); }

    public static void render(GuiGraphics graphics, Font font, ItemStack stack, int x, int y) {
        for (IItemDecorator decorator : of(stack)) decorator.render(graphics, font, stack, x, y);
    }
}
