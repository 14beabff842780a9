// Stand-in for Create Factory Controller's ProductionOrderManager: takes the pattern lines of an order on a network as production orders.
package io.github.nbcss.createfactorycontroller.content.production;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import io.github.nbcss.createfactorycontroller.content.item.ProductionPatternItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProductionOrderManager {
    /** The order lines that are production patterns, intercepted from the order sent on the network. */
    public static List<BigItemStack> interceptProductionOrder(PackageOrderWithCrafts order, UUID network) {
        List<BigItemStack> intercepted = new ArrayList<>();
        for (BigItemStack b : order.stacks())
            if (ProductionPatternItem.isPattern(b.stack))
                intercepted.add(b);
        return intercepted;
    }
}
