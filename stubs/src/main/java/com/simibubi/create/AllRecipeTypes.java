// Stand-in for Create's AllRecipeTypes: Create's recipe types with their serializers, registered under "create".
package com.simibubi.create;

import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import java.util.function.Supplier;

public enum AllRecipeTypes {
    DEPLOYING(() -> ItemApplicationRecipe.serializer(DeployerApplicationRecipe::new)),
    MECHANICAL_CRAFTING(MechanicalCraftingRecipe.Serializer::new);

    private final ResourceLocation id;
    private final RecipeType<?> type;
    private final RecipeSerializer<?> serializer;

    /**
     * Type and serializer are registered as soon as the enum loads, whereas Create registers them
     * through deferred registers.
     */
    AllRecipeTypes(Supplier<RecipeSerializer<?>> serializer) {
        this.id = ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase(java.util.Locale.ROOT));
        this.type = Registry.register(BuiltInRegistries.RECIPE_TYPE, id, RecipeType.simple(id));
        this.serializer = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id, serializer.get());
    }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, R extends Recipe<I>> RecipeType<R> getType() { return (RecipeType<R>) type; }

    @SuppressWarnings("unchecked")
    public <T extends RecipeSerializer<?>> T getSerializer() { return (T) serializer; }
}
