/*
 * Changes how the production order manager's interceptProductionOrder decides whether an order
 * item is a production pattern: each isPattern check on a BigItemStack's stack is rewrapped so a
 * stack held by a stock manifest reader on the same network no longer counts.
 */
package com.belbezo.createmetalogistics.mixin.compat;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Definitions;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.logistics.BigItemStack;
import com.belbezo.createmetalogistics.content.reader.StockManifestReaderBlockEntity;

import io.github.nbcss.createfactorycontroller.content.production.ProductionOrderManager;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ProductionOrderManager.class)
public class ProductionOrderManagerMixin {

    // Treats a pattern stack as not a pattern when it is held by a manifest reader on the same network.
    @ModifyExpressionValue(
            method = "interceptProductionOrder",
            at =
            @At(
                    value = "MIXINEXTRAS:EXPRESSION"
            )
    )
    @Definitions({
            // These definitions bind the expression's names to the target's bytecode: the static
            // isPattern call, the BigItemStack local b, and its stack field.
            @Definition(id = "isPattern", method = "Lio/github/nbcss/createfactorycontroller/content/item/ProductionPatternItem;isPattern(Lnet/minecraft/world/item/ItemStack;)Z"),
            @Definition(id = "b", local = @Local(type = BigItemStack.class)),
            @Definition(id = "stack", field = "Lcom/simibubi/create/content/logistics/BigItemStack;stack:Lnet/minecraft/world/item/ItemStack;")
    })
    @Expression("isPattern(b.stack)")
    private static boolean createmetalogistics$isPatternOutsideManifestReader(boolean original, @Local BigItemStack b, @Local(argsOnly = true) UUID network) {
        // Because of the short-circuit, the reader lookup runs only when isPattern was true;
        // otherwise false stays false. For example, a pattern held by a reader becomes false.
        return original && !StockManifestReaderBlockEntity.Companion.patternIsInManifestReader(b, network);
    }
}
