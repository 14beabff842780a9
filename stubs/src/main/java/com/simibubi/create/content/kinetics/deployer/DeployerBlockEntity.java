// Stand-in for Create's DeployerBlockEntity: finds the recipe for the item under it (its own deploying
// recipes, then DeployerRecipeSearchEvent on the game bus) and applies it to one item, as on a belt or depot.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

import java.util.ArrayList;
import java.util.List;

public class DeployerBlockEntity extends SmartBlockEntity {
    private DeployerFakePlayer player;

    public DeployerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /** Made on first use, in this deployer's level. */
    public DeployerFakePlayer getPlayer() {
        if (player == null) player = new DeployerFakePlayer(getLevel());
        return player;
    }

    public RecipeHolder<? extends Recipe<? extends RecipeInput>> getRecipe(ItemStack stack) {
        if (getLevel() == null) return null;
        RecipeWrapper inventory = new RecipeWrapper(2);
        inventory.setItem(0, stack);
        inventory.setItem(1, getPlayer().getMainHandItem());
        DeployerRecipeSearchEvent event = new DeployerRecipeSearchEvent(this, inventory);
        event.addRecipe(() -> getLevel().getRecipeManager().getRecipeFor(AllRecipeTypes.DEPLOYING.<RecipeWrapper, ItemApplicationRecipe>getType(), inventory, getLevel()), 50);
        NeoForge.EVENT_BUS.post(event);
        return event.getRecipe();
    }

    /**
     * What the deployer does when its head reaches an item on a belt or depot: one item of the stack
     * is processed by the found recipe; returns what lies there afterwards (the results, then the
     * rest of the stack). The held item is used up unless the recipe keeps it.
     */
    public List<ItemStack> applyToItem(ItemStack transported) {
        RecipeHolder<?> holder = getRecipe(transported);
        if (holder == null || !(holder.value() instanceof ItemApplicationRecipe recipe)) return List.of(transported);
        List<ItemStack> out = new ArrayList<>(recipe.rollResults());
        ItemStack left = transported.copyWithCount(transported.getCount() - 1);
        if (!left.isEmpty()) out.add(left);
        if (!recipe.shouldKeepHeldItem()) getPlayer().getItemInHand(InteractionHand.MAIN_HAND).shrink(1);
        return out;
    }
}
