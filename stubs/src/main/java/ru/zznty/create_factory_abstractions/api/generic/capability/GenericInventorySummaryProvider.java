// Stand-in for Factory Abstractions' GenericInventorySummaryProvider: adds an inventory's stock to a generic summary.
package ru.zznty.create_factory_abstractions.api.generic.capability;

import ru.zznty.create_factory_abstractions.generic.support.GenericInventorySummary;

public interface GenericInventorySummaryProvider {
    void apply(GenericInventorySummary summary);
}
