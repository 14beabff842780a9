// Stand-in for Create's DeployerRecipeSearchEvent: posted on the game bus while a deployer looks for a
// recipe; each candidate comes with a priority and the highest wins (the first of equal ones).
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

import java.util.Optional;
import java.util.function.Supplier;

public class DeployerRecipeSearchEvent extends Event implements ICancellableEvent {
    private final DeployerBlockEntity blockEntity;
    private final RecipeWrapper inventory;
    private RecipeHolder<? extends Recipe<? extends RecipeInput>> recipe;
    private int maxPriority;

    public DeployerRecipeSearchEvent(DeployerBlockEntity blockEntity, RecipeWrapper inventory) {
        this.blockEntity = blockEntity;
        this.inventory = inventory;
    }

    public DeployerBlockEntity getBlockEntity() { return blockEntity; }

    public RecipeWrapper getInventory() { return inventory; }

    public boolean shouldAddRecipeWithPriority(int priority) { return !isCanceled() && priority > maxPriority; }

    /** The supplier is asked only when the priority beats the current best. */
    public void addRecipe(Supplier<Optional<? extends RecipeHolder<? extends Recipe<? extends RecipeInput>>>> recipeSupplier, int priority) {
        if (!shouldAddRecipeWithPriority(priority)) return;
        recipeSupplier.get().ifPresent(r -> {
            recipe = r;
            maxPriority = priority;
        });
    }

    public RecipeHolder<? extends Recipe<? extends RecipeInput>> getRecipe() { return isCanceled() ? null : recipe; }
}
