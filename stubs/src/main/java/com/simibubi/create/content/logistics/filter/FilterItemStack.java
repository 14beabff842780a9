// Stand-in for Create's FilterItemStack: tests items against a filter slot's stack: a plain item, a list filter or an attribute filter.
package com.simibubi.create.content.logistics.filter;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.logistics.item.filter.attribute.AttributeFilterWhitelistMode;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute.ItemAttributeEntry;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.List;

public class FilterItemStack {
    private final ItemStack filterItemStack;

    protected FilterItemStack(ItemStack filter) { this.filterItemStack = filter; }

    /** A configured list or attribute filter tests by its settings; any other stack by its item. */
    public static FilterItemStack of(ItemStack filter) {
        // A package filter falls through to the plain item test here, while Create gives it its
        // own filter that matches package addresses.
        if (filter.getItem() instanceof FilterItem item) {
            if (item.type == FilterItem.FilterType.REGULAR && filter.has(AllDataComponents.FILTER_ITEMS))
                return new ListFilterItemStack(filter);
            if (item.type == FilterItem.FilterType.ATTRIBUTE && filter.has(AllDataComponents.ATTRIBUTE_FILTER_MATCHED_ATTRIBUTES))
                return new AttributeFilterItemStack(filter);
        }
        return new FilterItemStack(filter);
    }

    public ItemStack item() { return filterItemStack; }

    public boolean isEmpty() { return filterItemStack.isEmpty(); }

    public boolean isFilterItem() { return filterItemStack.getItem() instanceof FilterItem; }

    public boolean test(Level level, ItemStack stack) { return test(level, stack, false); }

    /** An empty filter lets everything through. */
    public boolean test(Level level, ItemStack stack, boolean matchComponents) {
        if (isEmpty()) return true;
        return matchComponents ? ItemStack.isSameItemSameComponents(filterItemStack, stack) : ItemStack.isSameItem(filterItemStack, stack);
    }

    /** Items held in the filter (nested filters work too), as a whitelist or a blacklist. */
    static class ListFilterItemStack extends FilterItemStack {
        private final List<FilterItemStack> containedItems;
        private final boolean respectComponents;
        private final boolean blacklist;

        ListFilterItemStack(ItemStack filter) {
            super(filter);
            containedItems = filter.getOrDefault(AllDataComponents.FILTER_ITEMS, List.<ItemStack>of()).stream()
                    .filter(s -> !s.isEmpty()).map(FilterItemStack::of).toList();
            respectComponents = filter.getOrDefault(AllDataComponents.FILTER_ITEMS_RESPECT_NBT, false);
            blacklist = filter.getOrDefault(AllDataComponents.FILTER_ITEMS_BLACKLIST, false);
        }

        @Override
        public boolean test(Level level, ItemStack stack, boolean matchComponents) {
            if (containedItems.isEmpty()) return super.test(level, stack, matchComponents);
            for (FilterItemStack contained : containedItems)
                if (contained.test(level, stack, respectComponents)) return !blacklist;
            return blacklist;
        }
    }

    /** Attribute entries (each maybe inverted), combined by the whitelist mode. */
    static class AttributeFilterItemStack extends FilterItemStack {
        private final List<ItemAttributeEntry> attributeTests;
        private final AttributeFilterWhitelistMode mode;

        AttributeFilterItemStack(ItemStack filter) {
            super(filter);
            attributeTests = filter.getOrDefault(AllDataComponents.ATTRIBUTE_FILTER_MATCHED_ATTRIBUTES, List.of());
            mode = filter.getOrDefault(AllDataComponents.ATTRIBUTE_FILTER_WHITELIST_MODE, AttributeFilterWhitelistMode.WHITELIST_DISJ);
        }

        @Override
        public boolean test(Level level, ItemStack stack, boolean matchComponents) {
            if (attributeTests.isEmpty()) return super.test(level, stack, matchComponents);
            for (ItemAttributeEntry entry : attributeTests) {
                boolean matches = entry.attribute().appliesTo(stack, level) != entry.inverted();
                if (matches && mode != AttributeFilterWhitelistMode.WHITELIST_CONJ)
                    return mode == AttributeFilterWhitelistMode.WHITELIST_DISJ;
                if (!matches && mode == AttributeFilterWhitelistMode.WHITELIST_CONJ) return false;
            }
            return mode != AttributeFilterWhitelistMode.WHITELIST_DISJ;
        }
    }
}
