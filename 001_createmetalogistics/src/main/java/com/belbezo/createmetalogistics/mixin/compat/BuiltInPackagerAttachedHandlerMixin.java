/*
 * Applies the same custom listing hook to the create_factory_abstractions packager handler, whose
 * collectAvailable fills a GenericInventorySummary passed in by the caller. The injection runs
 * after the second getInventory result is assigned. When the packager's target inventory
 * implements InventoryHasCustomAvailableItems, that inventory writes into the summary's
 * InventorySummary view and the method is cancelled. Nothing is returned or cached, since the
 * method is void and works on the caller's summary.
 */
package com.belbezo.createmetalogistics.mixin.compat;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.belbezo.createmetalogistics.content.ticketcrate.InventoryHasCustomAvailableItems;

import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.zznty.create_factory_abstractions.generic.impl.BuiltInPackagerAttachedHandler;
import ru.zznty.create_factory_abstractions.generic.support.GenericInventorySummary;

@Mixin(BuiltInPackagerAttachedHandler.class)
public class BuiltInPackagerAttachedHandlerMixin {
    /**
     * The handler's packager, whose target inventory behaviour supplies the inventory that is
     * tested.
     */
    @Shadow
    @Final
    private PackagerBlockEntity packagerBE;

    /**
     * Lets inventories that provide their own item list fill the summary directly.
     */
    @Inject(method = "collectAvailable", at = @At(value = "INVOKE_ASSIGN", target = "Lcom/simibubi/create/foundation/blockEntity/behaviour/inventory/InvManipulationBehaviour;getInventory()Ljava/lang/Object;", ordinal = 1), cancellable = true)
    public void collectAvailable(GenericInventorySummary summary, CallbackInfo ci) {
        IItemHandler targetInv = this.packagerBE.targetInventory.getInventory();

        if (targetInv instanceof InventoryHasCustomAvailableItems iInv) {
            iInv.transferAvailableItems(summary.asSummary());
            // Cancelling stops any remaining steps of collectAvailable from adding to the summary.
            ci.cancel();
        }
    }
}
