// Stand-in for EMI's EmiRecipeCategory: a kind of recipe, with its id and icon; its name is the
// translation of "emi.category.<namespace>.<path>".
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.render.EmiRenderable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EmiRecipeCategory {
    private final ResourceLocation id;
    private final EmiRenderable icon;

    public EmiRecipeCategory(ResourceLocation id, EmiRenderable icon) {
        this.id = id;
        this.icon = icon;
    }

    public ResourceLocation getId() { return id; }

    public EmiRenderable getIcon() { return icon; }

    public Component getName() {
        return Component.translatable("emi.category." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override
    public String toString() { return "EmiRecipeCategory[" + id + "]"; }
}
