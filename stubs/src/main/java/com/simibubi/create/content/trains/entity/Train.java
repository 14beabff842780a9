// Stand-in for Create's Train: a train with an id, a name and its navigation towards a station.
package com.simibubi.create.content.trains.entity;

import net.minecraft.network.chat.Component;

import java.util.UUID;

public class Train {
    public final UUID id;
    public Component name;
    public final Navigation navigation = new Navigation(this);

    public Train(UUID id, Component name) {
        this.id = id;
        this.name = name;
    }
}
