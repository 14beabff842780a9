// Stand-in for Minecraft's Item: one kind of item, with its properties and its use hooks.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import java.util.List;

public class Item implements ItemLike {
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> BY_BLOCK = new java.util.HashMap<>();
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    public Item asItem() { return this; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /**
     * Always false in this stub, unlike Minecraft, where an enchanted stack glints.
     */
    public boolean isFoil(ItemStack stack) { return false; }

    /**
     * Always false in this stub, unlike Minecraft, where a damaged stack shows its durability bar.
     */
    public boolean isBarVisible(ItemStack stack) { return false; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {}

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }

    /** What a tooltip is built with: the registries and, in a level, the level. */
    public interface TooltipContext {
        TooltipContext EMPTY = of((HolderLookup.Provider) null);

        HolderLookup.Provider registries();

        Level level();

        static TooltipContext of(Level level) {
            return new TooltipContext() {
                public HolderLookup.Provider registries() { return level.registryAccess(); }

                public Level level() { return level; }
            };
        }

        static TooltipContext of(HolderLookup.Provider registries) {
            return new TooltipContext() {
                public HolderLookup.Provider registries() { return registries; }

                public Level level() { return null; }
            };
        }
    }
}
