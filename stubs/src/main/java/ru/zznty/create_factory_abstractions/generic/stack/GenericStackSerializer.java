// Stand-in for Factory Abstractions' GenericStackSerializer: writes and reads a generic (item) stack on a buffer.
package ru.zznty.create_factory_abstractions.generic.stack;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey;

public class GenericStackSerializer {
    public static void write(GenericStack stack, RegistryFriendlyByteBuf buf) {
        if (!(stack.key() instanceof ItemKey key))
            throw new IllegalArgumentException("Only item keys are stood in: " + stack.key());
        ItemStack.STREAM_CODEC.encode(buf, key.stack());
        buf.writeInt(stack.amount());
    }

    public static GenericStack read(RegistryFriendlyByteBuf buf) {
        ItemStack stack = ItemStack.STREAM_CODEC.decode(buf);
        return new GenericStack(new ItemKey(stack), buf.readInt());
    }
}
