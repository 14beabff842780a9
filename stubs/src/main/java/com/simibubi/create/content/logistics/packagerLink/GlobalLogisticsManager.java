// Stand-in for Create's GlobalLogisticsManager (Create.LOGISTICS): the logistics networks by frequency id.
package com.simibubi.create.content.logistics.packagerLink;

import net.minecraft.core.BlockPos;

import javax.annotation.Nullable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GlobalLogisticsManager {
    public final Map<UUID, LogisticsNetwork> logisticsNetworks = new HashMap<>();

    /** A link was placed on the network: the network is made if new, owned by the first placer known. */
    public void linkAdded(UUID networkId, BlockPos pos, @Nullable UUID ownedBy) {
        LogisticsNetwork network = logisticsNetworks.computeIfAbsent(networkId, LogisticsNetwork::new);
        if (network.owner == null)
            network.owner = ownedBy;
    }
}
