// Stand-in for Create's DisplaySource: what a Display Link reads from its source block, as lines of text.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import java.util.List;

public abstract class DisplaySource {
    /** The sources offered for a source block: a Display Link lists these as its options. */
    public static final SimpleRegistry.Multi<Block, DisplaySource> BY_BLOCK = SimpleRegistry.Multi.create();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    public ResourceLocation getId() { return CreateBuiltInRegistries.DISPLAY_SOURCE.getKey(this); }

    protected String getTranslationKey() { return getId().getPath(); }

    public Component getName() { return Component.translatable(getId().getNamespace() + ".display_source." + getTranslationKey()); }
}
