// Stand-in for Create's IdentifiedInventory: an inventory handed to a request so the network skips it.
package com.simibubi.create.content.logistics.packager;

import net.neoforged.neoforge.items.IItemHandler;

public record IdentifiedInventory(IItemHandler handler) {
}
