// Stand-in for Create's LogisticsManager: a network's summed stock, and orders split over the links that hold the items and sent to their packagers.
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour.RequestType;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import net.createmod.catnip.data.Pair;
import org.apache.commons.lang3.mutable.MutableBoolean;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LogisticsManager {
    private static final AtomicInteger NEXT_ORDER_ID = new AtomicInteger(1);

    /**
     * The accurate flag is ignored, and each call sums a fresh summary from every present link.
     * Create instead keeps cached network summaries and uses the flag to pick the fresher one.
     */
    public static InventorySummary getSummaryOfNetwork(UUID freqId, boolean accurate) {
        InventorySummary summary = new InventorySummary();
        for (LogisticallyLinkedBehaviour link : LogisticallyLinkedBehaviour.getAllPresent(freqId, false))
            summary.add(link.getSummary(null));
        return summary;
    }

    public static int nextOrderId() { return NEXT_ORDER_ID.getAndIncrement(); }

    /** False when the order is empty, nothing on the network holds it, or a packager is too busy. */
    public static boolean broadcastPackageRequest(UUID freqId, RequestType type, PackageOrderWithCrafts order,
                                                  @Nullable IdentifiedInventory ignoredHandler, String address) {
        if (order.isEmpty())
            return false;
        Map<PackagerBlockEntity, List<PackagingRequest>> requests = findPackagersForRequest(freqId, order, ignoredHandler, address);
        if (requests.isEmpty())
            return false;
        for (PackagerBlockEntity packager : requests.keySet())
            if (packager.isTooBusyFor(type))
                return false;
        performPackageRequests(requests);
        return true;
    }

    public static Map<PackagerBlockEntity, List<PackagingRequest>> findPackagersForRequest(UUID freqId, PackageOrderWithCrafts order,
                                                                                          @Nullable IdentifiedInventory ignoredHandler, String address) {
        int orderId = nextOrderId();
        Map<PackagerBlockEntity, List<PackagingRequest>> requests = new LinkedHashMap<>();
        List<LogisticallyLinkedBehaviour> links = LogisticallyLinkedBehaviour.getAllPresent(freqId, true);
        PackagingRequest last = null;
        for (BigItemStack entry : order.stacks()) {
            int remaining = entry.count;
            for (int linkIndex = 0; linkIndex < links.size() && remaining > 0; linkIndex++) {
                Pair<PackagerBlockEntity, PackagingRequest> answer = links.get(linkIndex).processRequest(entry.stack, remaining, address,
                        linkIndex, new MutableBoolean(false), orderId, order, ignoredHandler);
                if (answer == null || answer.getSecond().isEmpty())
                    continue;
                requests.computeIfAbsent(answer.getFirst(), p -> new ArrayList<>()).add(answer.getSecond());
                remaining -= answer.getSecond().getCount();
                last = answer.getSecond();
            }
        }
        if (last != null)
            last.finalLink().setTrue();
        return requests;
    }

    /** Each packager packs its queue, one package per attempt (at most 100). */
    public static void performPackageRequests(Map<PackagerBlockEntity, List<PackagingRequest>> requests) {
        requests.forEach((packager, queue) -> {
            for (int attempt = 0; attempt < 100 && !queue.isEmpty(); attempt++)
                packager.attemptToSend(queue);
            packager.triggerStockCheck();
            packager.notifyUpdate();
        });
    }
}
