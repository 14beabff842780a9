/*
 * Hooks into the handler's available-item collection so a packager whose target inventory
 * implements InventoryHasCustomAvailableItems fills the summary through that inventory's own
 * method, then ends the original method early.
 */
package com.belbezo.createmetalogistics.mixin;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.belbezo.createmetalogistics.content.ticketcrate.InventoryHasCustomAvailableItems;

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
     * Shadows the target class's packager field so the mixin can reach its target inventory.
     */
    @Shadow
    @Final
    private PackagerBlockEntity packagerBE;

    // Inventories that report their own available items fill the summary themselves and skip the default scan.
    @Inject(method = "collectAvailable", at = @At(value = "INVOKE_ASSIGN", target = "Lcom/simibubi/create/foundation/blockEntity/behaviour/inventory/InvManipulationBehaviour;getInventory()Ljava/lang/Object;", ordinal = 1), cancellable = true)
    public void collectAvailable(GenericInventorySummary summary, CallbackInfo callbackInfo) {
        // The injection fires right after the second getInventory() result is assigned, so this
        // reads the inventory again instead of capturing that local.
        var targetInv = packagerBE.targetInventory.getInventory();

        // Any other inventory, null included, falls through and the original collection continues
        // unchanged.
        if (targetInv instanceof InventoryHasCustomAvailableItems customInventory) {
            customInventory.transferAvailableItems(summary.asSummary());
            callbackInfo.cancel();
        }
    }
}
