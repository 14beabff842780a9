// Stand-in for Create's AllTags: Create's item tags used here.
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class AllTags {
    public enum AllItemTags {
        PACKAGES;

        public final TagKey<Item> tag = TagKey.create(Registries.ITEM, Create.asResource(name().toLowerCase()));
    }
}
