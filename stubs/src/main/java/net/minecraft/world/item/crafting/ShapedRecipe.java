// Stand-in for Minecraft's ShapedRecipe: a pattern of keyed ingredients anywhere in the grid, also mirrored.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.List;
import java.util.Map;

public class ShapedRecipe implements CraftingRecipe {
    public static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(
            s -> s.length() == 1 && s.charAt(0) != ' ' ? DataResult.success(s.charAt(0)) : DataResult.error(() -> "Invalid key: " + s),
            String::valueOf);

    protected final String category;
    protected final Map<Character, Ingredient> key;
    protected final List<String> pattern;
    protected final ItemStack result;

    public ShapedRecipe(String category, Map<Character, Ingredient> key, List<String> pattern, ItemStack result) {
        this.category = category;
        this.key = key;
        this.pattern = pattern;
        this.result = result;
    }

    public int getWidth() { return pattern.get(0).length(); }

    public int getHeight() { return pattern.size(); }

    private Ingredient at(int x, int y, boolean mirrored) {
        char c = pattern.get(y).charAt(mirrored ? getWidth() - 1 - x : x);
        // A symbol missing from the key gives null here, so matching then throws. The game's
        // pattern codec rejects such a recipe at load, and also rejects unused key symbols, rows
        // of unequal width and patterns larger than the grid.
        return c == ' ' ? Ingredient.EMPTY : key.get(c);
    }

    protected boolean acceptsMirrored() { return true; }

    public boolean matches(CraftingInput input, Level level) {
        for (int dx = 0; dx + getWidth() <= input.width(); dx++)
            for (int dy = 0; dy + getHeight() <= input.height(); dy++)
                for (boolean mirrored : acceptsMirrored() ? new boolean[]{false, true} : new boolean[]{false})
                    if (matchesAt(input, dx, dy, mirrored)) return true;
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++)
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx, py = y - dy;
                boolean inside = px >= 0 && py >= 0 && px < getWidth() && py < getHeight();
                Ingredient ingredient = inside ? at(px, py, mirrored) : Ingredient.EMPTY;
                if (!ingredient.test(input.getItem(y, x))) return false;
            }
        return true;
    }

    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    public boolean canCraftInDimensions(int width, int height) { return width >= getWidth() && height >= getHeight(); }

    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        /**
         * Category is any string here, where the game reads a crafting book category and also a
         * show_notification flag.
         */
        private static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("category", "misc").forGetter(r -> r.category),
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(r -> r.key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(r -> r.pattern),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result)
        ).apply(i, ShapedRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

        public MapCodec<ShapedRecipe> codec() { return CODEC; }

        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
