// Stand-in for Create's PackagerBlockEntity: summarises the inventory it faces away from and packs requested items from it into addressed packages.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour.RequestType;
import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.CapManipulationBehaviourBase.InterfaceProvider;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey;
import ru.zznty.create_factory_abstractions.generic.support.GenericPackagerBlockEntity;
import ru.zznty.create_factory_abstractions.generic.support.GenericRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackagerBlockEntity extends SmartBlockEntity implements GenericPackagerBlockEntity {
    private static final int PACKAGE_SLOTS = 9;

    public InvManipulationBehaviour targetInventory;
    private InventorySummary availableItems = new InventorySummary();
    /** Packages made for requests, oldest first (Create sends them out of the packager's front). */
    public final List<ItemStack> queuedExitingPackages = new ArrayList<>();

    public PackagerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        targetInventory = new InvManipulationBehaviour(this, InterfaceProvider.oppositeOfBlockFacing());
        behaviours.add(targetInventory);
    }

    // The target inventory is read twice (presence, then contents), the summary being the first local.
    public InventorySummary getAvailableItems() {
        InventorySummary summary = new InventorySummary();
        if (targetInventory.getInventory() == null) {
            availableItems = summary;
            return summary;
        }
        IItemHandler inventory = targetInventory.getInventory();
        for (int slot = 0; slot < inventory.getSlots(); slot++)
            summary.add(inventory.getStackInSlot(slot));
        availableItems = summary;
        return availableItems;
    }

    public boolean isTooBusyFor(RequestType type) {
        int limit = switch (type) {
            case PLAYER -> 50;
            case REDSTONE -> 20;
            case RESTOCK -> 10;
        };
        return queuedExitingPackages.size() >= limit;
    }

    /** Packs one package from the head of the queue: requests of the same address and order, up to nine stacks. */
    public void attemptToSend(List<PackagingRequest> queuedRequests) {
        IItemHandler inventory = targetInventory.getInventory();
        if (inventory == null || queuedRequests.isEmpty())
            return;
        PackagingRequest first = queuedRequests.get(0);
        List<ItemStack> contents = new ArrayList<>();
        for (PackagingRequest request : List.copyOf(queuedRequests)) {
            if (request.orderId() != first.orderId() || !request.address().equals(first.address()))
                break;
            while (!request.isEmpty() && contents.size() < PACKAGE_SLOTS) {
                ItemStack taken = extract(inventory, request.item(), Math.min(request.getCount(), request.item().getMaxStackSize()));
                if (taken.isEmpty()) {
                    request.count().setValue(0); // the inventory ran out of it
                    break;
                }
                contents.add(taken);
                request.subtract(taken.getCount());
            }
            if (request.isEmpty())
                queuedRequests.remove(request);
            if (contents.size() >= PACKAGE_SLOTS)
                break;
        }
        if (contents.isEmpty())
            return;
        ItemStack box = PackageItem.containing(contents);
        // Only the contents and the address are written to the package. Create also records the
        // order id, link index and fragment data on each package so that a split order can be
        // matched up again. In this stub the request's linkIndex, finalLink, packageCounter and
        // context are never used.
        PackageItem.addAddress(box, first.address());
        queuedExitingPackages.add(box);
        notifyUpdate();
    }

    private static ItemStack extract(IItemHandler inventory, ItemStack item, int amount) {
        ItemStack result = ItemStack.EMPTY;
        for (int slot = 0; slot < inventory.getSlots() && amount > 0; slot++) {
            while (amount > 0 && ItemStack.isSameItemSameComponents(inventory.getStackInSlot(slot), item)) {
                ItemStack got = inventory.extractItem(slot, amount, false);
                if (got.isEmpty())
                    break;
                if (result.isEmpty())
                    result = got.copy();
                else
                    result.grow(got.getCount());
                amount -= got.getCount();
            }
        }
        return result;
    }

    /** Factory Abstractions' entry: item requests go through attemptToSend, sharing their counts. */
    @Override
    public void attemptToSendGeneric(Collection<GenericRequest> queuedRequests) {
        List<PackagingRequest> proxies = new ArrayList<>();
        for (GenericRequest request : queuedRequests)
            if (request.stack().key() instanceof ItemKey key)
                proxies.add(new PackagingRequest(key.stack(), request.count(), request.address(), request.linkIndex(), request.finalLink(),
                        request.packageCounter(), request.orderId(), request.context() == null ? null : request.context().asCrafting()));
        attemptToSend(proxies);
        queuedRequests.removeIf(request -> request.count().intValue() <= 0);
    }

    public void triggerStockCheck() { getAvailableItems(); }

    /** Create flashes the link's light; nothing to show here. */
    public void flashLink() {}
}
