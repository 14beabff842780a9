// Stand-in for Create's ItemApplicationRecipe: an item (slot 0) with a held item applied (slot 1);
// the held item is used up unless shouldKeepHeldItem.
package com.simibubi.create.content.kinetics.deployer;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

import java.util.ArrayList;
import java.util.List;

public class ItemApplicationRecipe extends ProcessingRecipe<RecipeWrapper, ItemApplicationRecipeParams> {
    public ItemApplicationRecipe(AllRecipeTypes type, ItemApplicationRecipeParams params) { super(type, params); }

    public boolean matches(RecipeWrapper input, Level level) {
        return getIngredients().size() >= 2 && getProcessedItem().test(input.getItem(0)) && getRequiredHeldItem().test(input.getItem(1));
    }

    public boolean shouldKeepHeldItem() { return params.keepHeldItem; }

    public Ingredient getProcessedItem() { return getIngredients().get(0); }

    public Ingredient getRequiredHeldItem() { return getIngredients().get(1); }

    public interface Factory<R extends ItemApplicationRecipe> {
        R create(ItemApplicationRecipeParams params);
    }

    public static <R extends ItemApplicationRecipe> RecipeSerializer<R> serializer(Factory<R> factory) {
        MapCodec<R> codec = ItemApplicationRecipeParams.CODEC.xmap(factory::create, r -> r.params);
        StreamCodec<RegistryFriendlyByteBuf, R> streamCodec = ByteBufCodecs.fromCodecWithRegistries(codec.codec());
        return new RecipeSerializer<>() {
            public MapCodec<R> codec() { return codec; }

            public StreamCodec<RegistryFriendlyByteBuf, R> streamCodec() { return streamCodec; }
        };
    }

    public static class Builder<R extends ItemApplicationRecipe> {
        private final Factory<R> factory;
        private final ResourceLocation id;
        private final List<Ingredient> ingredients = new ArrayList<>();
        private final List<ItemStack> results = new ArrayList<>();

        public Builder(Factory<R> factory, ResourceLocation id) {
            this.factory = factory;
            this.id = id;
        }

        public Builder<R> require(Ingredient ingredient) {
            ingredients.add(ingredient);
            return this;
        }

        public Builder<R> output(ItemLike item) {
            results.add(new ItemStack(item));
            return this;
        }

        /**
         * Always builds with keepHeldItem false; Create's builder has toolNotConsumed to set it.
         */
        public R build() { return factory.create(new ItemApplicationRecipeParams(ingredients, results, false)); }
    }
}
