// Stand-in for Factory Abstractions' GenericKeyRegistration: a registered kind of generic key.
package ru.zznty.create_factory_abstractions.api.generic.key;

import net.minecraft.resources.ResourceLocation;

public record GenericKeyRegistration(ResourceLocation id, Class<? extends GenericKey> keyClass) {
}
