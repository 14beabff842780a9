// Stand-in for Create's FilteringBehaviour: a block entity's filter slot, testing items against the filter stack.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import net.minecraft.world.item.ItemStack;

public class FilteringBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FilteringBehaviour> TYPE = new BehaviourType<>("filtering");

    private FilterItemStack filter = FilterItemStack.of(ItemStack.EMPTY);

    public FilteringBehaviour(SmartBlockEntity be) { super(be); }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    public void setFilter(ItemStack stack) {
        filter = FilterItemStack.of(stack.copyWithCount(1));
        blockEntity.setChanged();
    }

    public ItemStack getFilter() { return filter.item(); }

    /** An empty filter lets everything through. */
    public boolean test(ItemStack stack) { return filter.test(getWorld(), stack); }

}
