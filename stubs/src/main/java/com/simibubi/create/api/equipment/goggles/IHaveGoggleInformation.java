// Stand-in for Create's IHaveGoggleInformation: a block entity that adds lines to the goggle overlay.
package com.simibubi.create.api.equipment.goggles;

import net.minecraft.network.chat.Component;

import java.util.List;

public interface IHaveGoggleInformation {
    /** Returns true when lines were added and the overlay should show. */
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) { return false; }
}
