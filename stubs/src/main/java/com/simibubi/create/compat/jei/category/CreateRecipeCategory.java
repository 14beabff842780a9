// Stand-in for Create's CreateRecipeCategory: base of Create's JEI categories; gives the slot
// background drawable.
package com.simibubi.create.compat.jei.category;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphics;

public abstract class CreateRecipeCategory<T> implements IRecipeCategory<T> {
    public static IDrawable getRenderedSlot() {
        AllGuiTextures slot = AllGuiTextures.JEI_SLOT;
        return new IDrawable() {
            public int getWidth() { return slot.width; }

            public int getHeight() { return slot.height; }

            public void draw(GuiGraphics graphics, int x, int y) { slot.render(graphics, x, y); }
        };
    }
}
