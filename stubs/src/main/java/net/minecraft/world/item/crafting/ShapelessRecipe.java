// Stand-in for Minecraft's ShapelessRecipe: each ingredient matched by one stack of the grid, in any place.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class ShapelessRecipe implements CraftingRecipe {
    private final String category;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(String category, ItemStack result, List<Ingredient> ingredients) {
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack s : input.items()) if (!s.isEmpty()) stacks.add(s);
        return stacks.size() == ingredients.size() && assign(stacks, new boolean[stacks.size()], 0);
    }

    /** Tries every way to give ingredient i and the ones after it a distinct stack. */
    private boolean assign(List<ItemStack> stacks, boolean[] used, int i) {
        if (i == ingredients.size()) return true;
        for (int s = 0; s < stacks.size(); s++) {
            if (used[s] || !ingredients.get(i).test(stacks.get(s))) continue;
            used[s] = true;
            if (assign(stacks, used, i + 1)) return true;
            used[s] = false;
        }
        return false;
    }

    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    public boolean canCraftInDimensions(int width, int height) { return width * height >= ingredients.size(); }

    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        /**
         * Category is any string and the ingredient list is unchecked here; the game refuses an
         * empty list, more ingredients than the grid holds, and empty ingredients.
         */
        private static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("category", "misc").forGetter(r -> r.category),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(r -> r.ingredients)
        ).apply(i, ShapelessRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

        public MapCodec<ShapelessRecipe> codec() { return CODEC; }

        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
