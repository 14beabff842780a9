/*
 * Lets a StockManifestReaderBlockEntity answer Create's logistic link queries when the link
 * behaviour belongs to one. Both injections run at the tail of the original method, after Create
 * has built its own result, and then replace that result through the cancellable callback. Links
 * on any other block entity keep the original return value. getSummary substitutes the reader's
 * manifest summary, and processRequest passes every argument unchanged to the reader's own
 * processRequest.
 */
package com.belbezo.createmetalogistics.mixin;

import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import com.belbezo.createmetalogistics.content.reader.StockManifestReaderBlockEntity;

import net.createmod.catnip.data.Pair;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LogisticallyLinkedBehaviour.class)
public abstract class LogisticallyLinkedBehaviourMixin {
    @Inject (method = "getSummary", at = @At("TAIL"), cancellable = true)
    public void getSummary(@Nullable IdentifiedInventory ignoredHandler, CallbackInfoReturnable<InventorySummary> CIR) {
        // The cast goes through Object because the mixin class is not statically a
        // LogisticallyLinkedBehaviour, though at runtime this is the target instance.
        LogisticallyLinkedBehaviour behaviour = (LogisticallyLinkedBehaviour) (Object) this;
        if(behaviour.blockEntity instanceof StockManifestReaderBlockEntity be) {
            CIR.setReturnValue(be.getManifestSummary());
        }
    }

    @Inject (method = "processRequest", at = @At("TAIL"), cancellable = true)
    public void processRequest(ItemStack stack,int amount,String address,int linkIndex,MutableBoolean finalLink,int orderId,@javax.annotation.Nullable PackageOrderWithCrafts context, @javax.annotation.Nullable IdentifiedInventory ignoredHandler, CallbackInfoReturnable<Pair<PackagerBlockEntity, PackagingRequest>> CIR) {
        LogisticallyLinkedBehaviour behaviour = (LogisticallyLinkedBehaviour) (Object) this;
        if(behaviour.blockEntity instanceof StockManifestReaderBlockEntity be) {
            // Whatever the reader returns replaces the packager and request pair that Create
            // computed.
            CIR.setReturnValue(be.processRequest(stack,amount,address,linkIndex,finalLink,orderId,context,ignoredHandler));
        }
    }
}
