// Stand-in for Factory Abstractions' GenericOrder: an order as generic stacks.
package ru.zznty.create_factory_abstractions.generic.support;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import net.minecraft.network.RegistryFriendlyByteBuf;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey;
import ru.zznty.create_factory_abstractions.generic.stack.GenericStackSerializer;

import java.util.ArrayList;
import java.util.List;

public record GenericOrder(List<GenericStack> stacks) {
    public static GenericOrder of(PackageOrderWithCrafts order) {
        return new GenericOrder(order.stacks().stream().map(s -> new GenericStack(new ItemKey(s.stack), s.count)).toList());
    }

    /** The item lines as a Create order (other keys are left out). */
    public PackageOrderWithCrafts asCrafting() {
        List<BigItemStack> items = new ArrayList<>();
        for (GenericStack stack : stacks)
            if (stack.key() instanceof ItemKey key)
                items.add(new BigItemStack(key.stack(), stack.amount()));
        return PackageOrderWithCrafts.simple(items);
    }

    public boolean isEmpty() { return stacks.isEmpty(); }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(stacks.size());
        stacks.forEach(stack -> GenericStackSerializer.write(stack, buf));
    }

    public static GenericOrder read(RegistryFriendlyByteBuf buf) {
        int size = buf.readInt();
        List<GenericStack> stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
            stacks.add(GenericStackSerializer.read(buf));
        return new GenericOrder(stacks);
    }
}
