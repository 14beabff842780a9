// Stand-in for EMI's EmiIngredient: one or more alternative stacks filling one slot.
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.crafting.Ingredient;

import java.util.Arrays;
import java.util.List;

public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    default boolean isEmpty() { return getEmiStacks().stream().allMatch(EmiStack::isEmpty); }

    @Override
    default void render(GuiGraphics draw, int x, int y, float delta) {
        if (!isEmpty()) getEmiStacks().get(0).render(draw, x, y, delta);
    }

    /** The item stacks the ingredient accepts, one alternative each. */
    static EmiIngredient of(Ingredient ingredient) {
        List<EmiStack> stacks = Arrays.stream(ingredient.getItems()).map(EmiStack::of).toList();
        if (stacks.size() == 1) return stacks.get(0);
        return () -> stacks;
    }
}
