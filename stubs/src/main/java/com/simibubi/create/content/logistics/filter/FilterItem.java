// Stand-in for Create's FilterItem: the list filter, the attribute filter and the package filter items.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.Item;

public class FilterItem extends Item {
    public enum FilterType { REGULAR, ATTRIBUTE, PACKAGE }

    public final FilterType type;

    protected FilterItem(FilterType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public static FilterItem regular(Properties properties) { return new FilterItem(FilterType.REGULAR, properties); }

    public static FilterItem attribute(Properties properties) { return new FilterItem(FilterType.ATTRIBUTE, properties); }

    public static FilterItem address(Properties properties) { return new FilterItem(FilterType.PACKAGE, properties); }
}
