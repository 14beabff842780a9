// Stand-in for Factory Abstractions' GenericInventorySummary: a stock summary by generic key (Create's InventorySummary implements it, as the mod's mixin makes it).
package ru.zznty.create_factory_abstractions.generic.support;

import com.simibubi.create.content.logistics.packager.InventorySummary;
import ru.zznty.create_factory_abstractions.api.generic.key.GenericKey;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public interface GenericInventorySummary {
    Map<GenericKey, List<Supplier<GenericStack>>> getMap();

    void add(GenericStack stack);

    InventorySummary asSummary();
}
