// Stand-in for Factory Abstractions' BuiltInPackagerAttachedHandler: collects a packager's target item inventory into a generic summary.
package ru.zznty.create_factory_abstractions.generic.impl;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey;
import ru.zznty.create_factory_abstractions.generic.support.GenericInventorySummary;

public record BuiltInPackagerAttachedHandler(PackagerBlockEntity packagerBE) {
    // The target inventory is read twice (presence, then contents).
    public void collectAvailable(GenericInventorySummary summary) {
        if (packagerBE.targetInventory.getInventory() == null)
            return;
        IItemHandler inventory = packagerBE.targetInventory.getInventory();
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (!stack.isEmpty())
                summary.add(new GenericStack(new ItemKey(stack), stack.getCount()));
        }
    }
}
