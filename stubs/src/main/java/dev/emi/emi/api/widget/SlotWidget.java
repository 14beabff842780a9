// Stand-in for EMI's SlotWidget: a slot showing an ingredient, with its background texture, the
// recipe it is the output of, and extra tooltip lines.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.List;

public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private final int x, y;
    private final List<Component> tooltip = new ArrayList<>();
    private ResourceLocation texture;
    private int u, v;
    private EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public EmiIngredient getStack() { return stack; }

    public EmiRecipe getRecipe() { return recipe; }

    public List<Component> getTooltip() { return tooltip; }

    public SlotWidget backgroundTexture(ResourceLocation texture, int u, int v) {
        this.texture = texture;
        this.u = u;
        this.v = v;
        return this;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public SlotWidget appendTooltip(Component text) {
        tooltip.add(text);
        return this;
    }

    @Override
    public Bounds getBounds() { return new Bounds(x, y, 18, 18); }

    @Override
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) {
        // With no background texture set, this stub draws no slot frame, whereas EMI draws its
        // default slot background unless drawBack(false) is called.
        if (texture != null) draw.blit(texture, x, y, u, v, 18, 18);
        stack.render(draw, x + 1, y + 1, delta);
    }
}
