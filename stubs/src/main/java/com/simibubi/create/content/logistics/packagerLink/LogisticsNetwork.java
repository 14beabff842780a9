// Stand-in for Create's LogisticsNetwork: one logistics network (frequency id) with its owner and lock.
package com.simibubi.create.content.logistics.packagerLink;

import java.util.UUID;

public class LogisticsNetwork {
    public final UUID id;
    public UUID owner;
    public boolean locked;

    public LogisticsNetwork(UUID id) { this.id = id; }
}
