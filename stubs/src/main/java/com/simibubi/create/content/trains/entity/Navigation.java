// Stand-in for Create's train Navigation: the station a train heads for; setting out reserves it.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.trains.station.GlobalStation;

public class Navigation {
    public final Train train;
    public GlobalStation destination;
    public double distanceToDestination;

    Navigation(Train train) { this.train = train; }

    /** The path finding is left out: the caller gives the distance along the track. */
    public double startNavigation(GlobalStation destination, double distance) {
        cancelNavigation();
        this.destination = destination;
        this.distanceToDestination = distance;
        destination.reserveFor(train);
        return distance;
    }

    public void cancelNavigation() {
        if (destination != null) destination.cancelReservation(train);
        destination = null;
        distanceToDestination = 0;
    }
}
