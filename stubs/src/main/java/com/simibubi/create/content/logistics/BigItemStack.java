// Stand-in for Create's BigItemStack: an item stack with a count beyond the stack size.
package com.simibubi.create.content.logistics;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public class BigItemStack {
    public static final int INF = 1_000_000_000;

    public static final Codec<BigItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStack.OPTIONAL_CODEC.fieldOf("item_stack").forGetter(s -> s.stack),
            Codec.INT.fieldOf("count").forGetter(s -> s.count)
    ).apply(i, BigItemStack::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, BigItemStack> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, s -> s.stack,
            ByteBufCodecs.INT, s -> s.count,
            BigItemStack::new);

    public ItemStack stack;
    public int count;

    public BigItemStack(ItemStack stack, int count) {
        this.stack = stack;
        this.count = count;
    }

    public BigItemStack(ItemStack stack) { this(stack, 1); }

    public boolean isInfinite() { return count >= INF; }

    @Override
    public String toString() { return "(" + stack.getItem() + " x" + count + ")"; }
}
