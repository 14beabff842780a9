// Stand-in for Create's LogisticallyLinkedBlockItem: a block item tuned to a network (sneak-use on a linked block); the placed block joins that network, owned by the placer if new.
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import javax.annotation.Nullable;
import java.util.UUID;

public class LogisticallyLinkedBlockItem extends BlockItem {
    public LogisticallyLinkedBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    public static void assignFrequency(ItemStack stack, Player player, UUID frequency) {
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        tag.putUUID("Freq", frequency);
        stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
    }

    @Nullable
    public static UUID networkFromStack(ItemStack stack) {
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (data == null)
            return null;
        CompoundTag tag = data.copyTag();
        return tag.hasUUID("Freq") ? tag.getUUID("Freq") : null;
    }

    public static boolean isTuned(ItemStack stack) { return networkFromStack(stack) != null; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        LogisticallyLinkedBehaviour link = BlockEntityBehaviour.get(level, context.getClickedPos(), LogisticallyLinkedBehaviour.TYPE);
        if (player == null || !player.isShiftKeyDown() || link == null)
            return super.useOn(context);
        if (!level.isClientSide && link.mayInteractMessage(player)) {
            assignFrequency(context.getItemInHand(), player, link.freqId);
            player.displayClientMessage(Component.translatable("create.logistically_linked.tuned"), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        UUID frequency = networkFromStack(context.getItemInHand());
        InteractionResult result = super.place(context);
        Level level = context.getLevel();
        if (!result.consumesAction() || level.isClientSide)
            return result;
        LogisticallyLinkedBehaviour link = BlockEntityBehaviour.get(level, context.getClickedPos(), LogisticallyLinkedBehaviour.TYPE);
        if (link != null) {
            if (frequency != null)
                link.freqId = frequency;
            Create.LOGISTICS.linkAdded(link.freqId, context.getClickedPos(), context.getPlayer() == null ? null : context.getPlayer().getUUID());
        }
        return result;
    }
}
