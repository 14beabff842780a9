// Stand-in for Minecraft's Items: the vanilla items the mod and its runs use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item ANDESITE = register("andesite");
    public static final Item GRANITE = register("granite");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item PAPER = register("paper");
    public static final Item BARRIER = register("barrier");
    public static final Item REDSTONE = register("redstone");
    /**
     * Stacks to 64 in this stub, unlike Minecraft's ender pearl, which stacks to 16.
     */
    public static final Item ENDER_PEARL = register("ender_pearl");
    public static final Item BARREL = register(Blocks.BARREL);
    public static final Item SOUL_SAND = register(Blocks.SOUL_SAND);

    public static Item register(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }

    public static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
