// Stand-in for JEI's IExtraIngredientRegistration: adds entries to JEI's ingredient list.
package mezz.jei.api.registration;

import net.minecraft.world.item.ItemStack;

import java.util.Collection;

public interface IExtraIngredientRegistration {
    void addExtraItemStacks(Collection<ItemStack> stacks);
}
