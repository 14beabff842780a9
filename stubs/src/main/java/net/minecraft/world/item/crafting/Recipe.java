// Stand-in for Minecraft's Recipe: matches an input, gives a result; saved through its serializer,
// whose registry id is the "type" field of the recipe file.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    Codec<Recipe<?>> CODEC = BuiltInRegistries.RECIPE_SERIALIZER.byNameCodec().dispatch(Recipe::getSerializer, RecipeSerializer::codec);

    @SuppressWarnings("unchecked")
    StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> STREAM_CODEC = StreamCodec.of(
            (buf, recipe) -> {
                RecipeSerializer<Recipe<?>> serializer = (RecipeSerializer<Recipe<?>>) recipe.getSerializer();
                // This stub writes the serializer as its id string, where Minecraft writes its
                // numeric registry id.
                buf.writeUtf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer).toString());
                serializer.streamCodec().encode(buf, recipe);
            },
            buf -> {
                ResourceLocation id = ResourceLocation.parse(buf.readUtf());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(id);
                if (serializer == null) throw new IllegalStateException("Unknown recipe serializer " + id);
                return serializer.streamCodec().decode(buf);
            });

    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default boolean isSpecial() { return false; }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
