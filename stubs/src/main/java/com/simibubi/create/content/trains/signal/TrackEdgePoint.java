// Stand-in for Create's TrackEdgePoint: a point on the track graph (station, signal), known by its id.
package com.simibubi.create.content.trains.signal;

import java.util.UUID;

public abstract class TrackEdgePoint {
    public UUID id = UUID.randomUUID();

    public UUID getId() { return id; }
}
