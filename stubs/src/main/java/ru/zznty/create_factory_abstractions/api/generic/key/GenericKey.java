// Stand-in for Factory Abstractions' GenericKey: what a generic stack is of (here only items, ItemKey).
package ru.zznty.create_factory_abstractions.api.generic.key;

public interface GenericKey {
}
