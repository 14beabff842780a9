// Stand-in for Factory Abstractions' GenericLogisticsManager: sends a generic order over the links of a network to the packagers holding it.
package ru.zznty.create_factory_abstractions.generic.support;

import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour.RequestType;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import net.createmod.catnip.data.Pair;
import org.apache.commons.lang3.mutable.MutableBoolean;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GenericLogisticsManager {
    /** False when the order is empty, nothing on the network holds it, or a packager is too busy. */
    public static boolean broadcastPackageRequest(UUID freqId, RequestType type, GenericOrder order,
                                                  @Nullable IdentifiedInventory ignoredHandler, String address) {
        if (order.isEmpty())
            return false;
        int orderId = LogisticsManager.nextOrderId();
        List<LogisticallyLinkedBehaviour> links = LogisticallyLinkedBehaviour.getAllPresent(freqId, true);
        Map<PackagerBlockEntity, List<GenericRequest>> requests = new LinkedHashMap<>();
        GenericRequest last = null;
        for (GenericStack line : order.stacks()) {
            int remaining = line.amount();
            for (int linkIndex = 0; linkIndex < links.size() && remaining > 0; linkIndex++) {
                if (!(links.get(linkIndex).blockEntity instanceof GenericPackagerLinkBlockEntity link))
                    continue;
                Pair<PackagerBlockEntity, GenericRequest> answer = link.processRequest(new GenericStack(line.key(), remaining), address,
                        linkIndex, new MutableBoolean(false), orderId, order, ignoredHandler);
                if (answer == null || answer.getSecond().isEmpty())
                    continue;
                requests.computeIfAbsent(answer.getFirst(), p -> new ArrayList<>()).add(answer.getSecond());
                remaining -= answer.getSecond().getCount();
                last = answer.getSecond();
            }
        }
        if (last == null)
            return false;
        last.finalLink().setTrue();
        for (PackagerBlockEntity packager : requests.keySet())
            if (packager.isTooBusyFor(type))
                return false;
        requests.forEach((packager, queue) -> {
            for (int attempt = 0; attempt < 100 && !queue.isEmpty(); attempt++)
                GenericPackagerBlockEntity.from(packager).attemptToSendGeneric(queue);
            packager.triggerStockCheck();
            packager.notifyUpdate();
        });
        return true;
    }
}
