// Stand-in for Minecraft's LivingEntity: an entity with hands that hold items.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public abstract class LivingEntity extends Entity {
    /** The hands swung, in order, so a run can read them. */
    private final List<InteractionHand> swings = new ArrayList<>();

    protected LivingEntity(Level level) { super(level); }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void swing(InteractionHand hand) { swings.add(hand); }

    public List<InteractionHand> getSwings() { return swings; }
}
