// Stand-in for Create's PackagerLinkBlockEntity (stock link): a network link answering for the packager it is attached to.
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.apache.commons.lang3.mutable.MutableBoolean;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;
import ru.zznty.create_factory_abstractions.generic.impl.BuiltInPackagerAttachedHandler;
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey;
import ru.zznty.create_factory_abstractions.generic.support.GenericOrder;
import ru.zznty.create_factory_abstractions.generic.support.GenericPackagerLinkBlockEntity;
import ru.zznty.create_factory_abstractions.generic.support.GenericRequest;

import javax.annotation.Nullable;
import java.util.List;

/**
 * Answers network requests for the packager found one block opposite the link's connected
 * direction. Both processRequest forms count that packager's stock and give null when it has none
 * of the item or when its inventory is the ignored handler. Otherwise they pair the packager with
 * a request for the smaller of the asked and available amounts. The generic form takes item keys
 * only and counts through the packager's attached handler.
 */
public class PackagerLinkBlockEntity extends SmartBlockEntity implements GenericPackagerLinkBlockEntity {
    public LogisticallyLinkedBehaviour behaviour;

    public PackagerLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviour = new LogisticallyLinkedBehaviour(this, true);
        behaviours.add(behaviour);
    }

    /** The packager on the block this link is attached to, or null. */
    @Nullable
    public PackagerBlockEntity getPackager() {
        BlockState state = getBlockState();
        if (level == null || !(state.getBlock() instanceof PackagerLinkBlock))
            return null;
        BlockPos source = worldPosition.relative(PackagerLinkBlock.getConnectedDirection(state).getOpposite());
        return level.getBlockEntity(source) instanceof PackagerBlockEntity packager ? packager : null;
    }

    public InventorySummary fetchSummaryFromPackager(@Nullable IdentifiedInventory ignoredHandler) {
        PackagerBlockEntity packager = getPackager();
        if (packager == null || ignoredHandler != null && packager.targetInventory.getInventory() == ignoredHandler.handler())
            return new InventorySummary();
        return packager.getAvailableItems();
    }

    @Nullable
    public Pair<PackagerBlockEntity, PackagingRequest> processRequest(ItemStack stack, int amount, String address, int linkIndex,
                                                                      MutableBoolean finalLink, int orderId,
                                                                      @Nullable PackageOrderWithCrafts context,
                                                                      @Nullable IdentifiedInventory ignoredHandler) {
        int available = fetchSummaryFromPackager(ignoredHandler).getCountOf(stack);
        if (available <= 0)
            return null;
        return Pair.of(getPackager(), PackagingRequest.create(stack, Math.min(amount, available), address, linkIndex, finalLink, 0, orderId, context));
    }

    /** Factory Abstractions' path: the stock is collected through the packager's attached handler. */
    @Override
    @Nullable
    public Pair<PackagerBlockEntity, GenericRequest> processRequest(GenericStack stack, String address, int linkIndex, MutableBoolean finalLink,
                                                                    int orderId, @Nullable GenericOrder orderContext,
                                                                    @Nullable IdentifiedInventory ignoredHandler) {
        PackagerBlockEntity packager = getPackager();
        if (packager == null || !(stack.key() instanceof ItemKey key))
            return null;
        if (ignoredHandler != null && packager.targetInventory.getInventory() == ignoredHandler.handler())
            return null;
        InventorySummary summary = new InventorySummary();
        new BuiltInPackagerAttachedHandler(packager).collectAvailable(summary);
        int available = summary.getCountOf(key.stack());
        if (available <= 0)
            return null;
        return Pair.of(packager, GenericRequest.create(stack, Math.min(stack.amount(), available), address, linkIndex, finalLink, 0, orderId, orderContext));
    }
}
