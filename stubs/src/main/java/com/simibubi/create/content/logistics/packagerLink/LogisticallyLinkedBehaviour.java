// Stand-in for Create's LogisticallyLinkedBehaviour: puts a block entity on a logistics network (frequency id); packager links answer for their packager's stock and requests.
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.Create;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import net.createmod.catnip.data.Pair;
import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.apache.commons.lang3.mutable.MutableBoolean;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class LogisticallyLinkedBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<LogisticallyLinkedBehaviour> TYPE = new BehaviourType<>("logistically_linked");
    /** Every link present in a server level, in the order they came. */
    private static final Set<LogisticallyLinkedBehaviour> LINKS = new LinkedHashSet<>();

    public enum RequestType { PLAYER, REDSTONE, RESTOCK }

    public UUID freqId = UUID.randomUUID();
    /** Packager links (global) hold stock; stock tickers and the like only ask. */
    public final boolean global;

    public LogisticallyLinkedBehaviour(SmartBlockEntity be, boolean global) {
        super(be);
        this.global = global;
    }

    public static List<LogisticallyLinkedBehaviour> getAllPresent(UUID freq, boolean sortByPriority) {
        List<LogisticallyLinkedBehaviour> present = new ArrayList<>();
        for (LogisticallyLinkedBehaviour link : LINKS)
            if (link.freqId.equals(freq) && !link.blockEntity.isRemoved())
                present.add(link);
        return present;
    }

    @Override
    public void initialize() {
        if (getWorld() != null && !getWorld().isClientSide)
            LINKS.add(this);
    }

    @Override
    public void unload() { LINKS.remove(this); }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (tag.hasUUID("Freq"))
            freqId = tag.getUUID("Freq");
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putUUID("Freq", freqId);
    }

    @Nullable
    private LogisticsNetwork network() { return Create.LOGISTICS.logisticsNetworks.get(freqId); }

    /** Anyone may use an unlocked network; a locked one only its owner. */
    public boolean mayInteract(Player player) {
        LogisticsNetwork network = network();
        return network == null || !network.locked || network.owner == null || network.owner.equals(player.getUUID());
    }

    public boolean mayInteractMessage(Player player) {
        boolean may = mayInteract(player);
        if (!may)
            player.displayClientMessage(Component.translatable("create.logistically_linked.protected").withStyle(ChatFormatting.RED), true);
        return may;
    }

    /** Only the owner changes settings of an owned network. */
    public boolean mayAdministrate(Player player) {
        LogisticsNetwork network = network();
        return network == null || network.owner == null || network.owner.equals(player.getUUID());
    }

    /** The stock this link offers: its packager's for a packager link, nothing otherwise. */
    public InventorySummary getSummary(@Nullable IdentifiedInventory ignoredHandler) {
        if (blockEntity instanceof PackagerLinkBlockEntity link)
            return link.fetchSummaryFromPackager(ignoredHandler);
        return new InventorySummary();
    }

    /** The packager and request serving (part of) an order line, or null when this link has none of it. */
    @Nullable
    public Pair<PackagerBlockEntity, PackagingRequest> processRequest(ItemStack stack, int amount, String address, int linkIndex,
                                                                      MutableBoolean finalLink, int orderId,
                                                                      @Nullable PackageOrderWithCrafts context,
                                                                      @Nullable IdentifiedInventory ignoredHandler) {
        if (blockEntity instanceof PackagerLinkBlockEntity link)
            return link.processRequest(stack, amount, address, linkIndex, finalLink, orderId, context, ignoredHandler);
        return null;
    }
}
