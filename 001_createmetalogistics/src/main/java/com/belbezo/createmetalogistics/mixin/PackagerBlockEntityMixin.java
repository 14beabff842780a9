/*
 * Hooks Create's packager so that a target inventory implementing InventoryHasCustomAvailableItems
 * writes its own listing into the packager's summary. The injection fires right after the result
 * of the second getInventory call is assigned and captures the local summary under construction.
 * If the inventory qualifies, the hook fills that summary, caches it in the shadowed field and
 * returns early. Otherwise the original method continues untouched.
 */
package com.belbezo.createmetalogistics.mixin;

import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;
import com.belbezo.createmetalogistics.content.ticketcrate.InventoryHasCustomAvailableItems;

import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(PackagerBlockEntity.class)
public class PackagerBlockEntityMixin {
    /**
     * Shadows the packager's cached summary so the hook can update it.
     */
    @Shadow
    private InventorySummary availableItems;

    @Shadow
    public InvManipulationBehaviour targetInventory;

    /**
     * Lets inventories that provide their own item list fill the summary directly.
     */
    @Inject(method = "getAvailableItems", at = @At(value = "INVOKE_ASSIGN", target = "Lcom/simibubi/create/foundation/blockEntity/behaviour/inventory/InvManipulationBehaviour;getInventory()Ljava/lang/Object;", ordinal = 1), locals = LocalCapture.CAPTURE_FAILSOFT, cancellable = true)
    public void getAvailableItems(CallbackInfoReturnable<InventorySummary> CIR, InventorySummary myAvailableItems) {
        // The inventory is read again from the shadowed behaviour because only the summary local
        // is taken as a parameter.
        IItemHandler targetInv = this.targetInventory.getInventory();

        if (targetInv instanceof InventoryHasCustomAvailableItems iInv) {
            iInv.transferAvailableItems(myAvailableItems);
            // Storing the summary keeps the packager's cache in step with the value returned
            // below.
            this.availableItems = myAvailableItems;
            // Setting the return value cancels the remainder of getAvailableItems.
            CIR.setReturnValue(myAvailableItems);
        }
    }
}
