// Stand-in for Minecraft's RecipeHolder: a recipe with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    /** How the server sends a recipe to clients: its id, then the recipe through its serializer. */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeHolder<?>> STREAM_CODEC = StreamCodec.of(
            (buf, holder) -> {
                buf.writeUtf(holder.id().toString());
                Recipe.STREAM_CODEC.encode(buf, holder.value());
            },
            buf -> new RecipeHolder<>(ResourceLocation.parse(buf.readUtf()), Recipe.STREAM_CODEC.decode(buf)));

    @Override
    public String toString() { return id.toString(); }
}
