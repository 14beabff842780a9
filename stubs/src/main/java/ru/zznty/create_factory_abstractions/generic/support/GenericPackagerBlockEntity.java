// Stand-in for Factory Abstractions' GenericPackagerBlockEntity: a packager taking generic requests (Create's PackagerBlockEntity implements it).
package ru.zznty.create_factory_abstractions.generic.support;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;

import java.util.Collection;

public interface GenericPackagerBlockEntity {
    void attemptToSendGeneric(Collection<GenericRequest> queuedRequests);

    static GenericPackagerBlockEntity from(PackagerBlockEntity packager) { return (GenericPackagerBlockEntity) packager; }
}
