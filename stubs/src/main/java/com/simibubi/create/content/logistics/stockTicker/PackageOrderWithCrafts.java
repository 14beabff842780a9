// Stand-in for Create's PackageOrderWithCrafts: an order (its item lines; crafting requests are not stood in).
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.List;

public record PackageOrderWithCrafts(PackageOrder orderedStacks) {
    public static PackageOrderWithCrafts simple(List<BigItemStack> stacks) {
        return new PackageOrderWithCrafts(new PackageOrder(stacks));
    }

    public List<BigItemStack> stacks() { return orderedStacks.stacks(); }

    public boolean isEmpty() { return orderedStacks.isEmpty(); }
}
