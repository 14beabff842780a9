// Stand-in for Create's MechanicalCraftingRecipe: a shaped recipe of any size for mechanical crafters (type create:mechanical_crafting).
package com.simibubi.create.content.kinetics.crafter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.AllRecipeTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

import java.util.List;
import java.util.Map;

public class MechanicalCraftingRecipe extends ShapedRecipe {
    private final boolean acceptMirrored;

    public MechanicalCraftingRecipe(String category, Map<Character, Ingredient> key, List<String> pattern, ItemStack result, boolean acceptMirrored) {
        super(category, key, pattern, result);
        this.acceptMirrored = acceptMirrored;
    }

    @Override
    protected boolean acceptsMirrored() { return acceptMirrored; }

    @Override
    public boolean canCraftInDimensions(int width, int height) { return true; }

    @Override
    public RecipeSerializer<?> getSerializer() { return AllRecipeTypes.MECHANICAL_CRAFTING.getSerializer(); }

    @Override
    public RecipeType<?> getType() { return AllRecipeTypes.MECHANICAL_CRAFTING.getType(); }

    public static class Serializer implements RecipeSerializer<MechanicalCraftingRecipe> {
        private static final MapCodec<MechanicalCraftingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("category", "misc").forGetter(r -> r.category),
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(r -> r.key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(r -> r.pattern),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                Codec.BOOL.optionalFieldOf("accept_mirrored", true).forGetter(r -> r.acceptMirrored)
        ).apply(i, MechanicalCraftingRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, MechanicalCraftingRecipe> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

        public MapCodec<MechanicalCraftingRecipe> codec() { return CODEC; }

        public StreamCodec<RegistryFriendlyByteBuf, MechanicalCraftingRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
