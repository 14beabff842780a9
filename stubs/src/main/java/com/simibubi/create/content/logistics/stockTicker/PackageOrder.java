// Stand-in for Create's PackageOrder: the item lines of an order.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.List;

public record PackageOrder(List<BigItemStack> stacks) {
    public boolean isEmpty() { return stacks.isEmpty(); }
}
