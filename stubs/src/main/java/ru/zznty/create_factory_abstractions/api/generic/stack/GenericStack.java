// Stand-in for Factory Abstractions' GenericStack: an amount of a generic key.
package ru.zznty.create_factory_abstractions.api.generic.stack;

import ru.zznty.create_factory_abstractions.api.generic.key.GenericKey;

public record GenericStack(GenericKey key, int amount) {
}
