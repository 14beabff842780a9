// Stand-in for Create's GlobalStation: a train station on the track graph, with its name and the train bound for it.
package com.simibubi.create.content.trains.station;

import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.signal.SingleBlockEntityEdgePoint;

import java.lang.ref.WeakReference;

public class GlobalStation extends SingleBlockEntityEdgePoint {
    public String name = "Track Station";
    public WeakReference<Train> nearestTrain = new WeakReference<>(null);

    /** A train on its way here books the station; the mod's mixin hooks this call. */
    public void reserveFor(Train train) {
        Train nearest = nearestTrain.get();
        if (nearest == null || nearest == train || nearest.navigation.distanceToDestination > train.navigation.distanceToDestination)
            nearestTrain = new WeakReference<>(train);
    }

    public void cancelReservation(Train train) {
        if (nearestTrain.get() == train) nearestTrain = new WeakReference<>(null);
    }

    public Train getNearestTrain() { return nearestTrain.get(); }
}
