// Stand-in for Factory Abstractions' GenericInventory: an inventory offering a summary provider per key kind.
package ru.zznty.create_factory_abstractions.api.generic.capability;

import ru.zznty.create_factory_abstractions.api.generic.key.GenericKeyRegistration;

import javax.annotation.Nullable;

public interface GenericInventory {
    @Nullable
    GenericInventorySummaryProvider get(GenericKeyRegistration registration);
}
