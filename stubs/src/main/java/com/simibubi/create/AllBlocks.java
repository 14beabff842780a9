// Stand-in for Create's AllBlocks: Create's blocks used here, each registered with its block item.
package com.simibubi.create;

import com.simibubi.create.content.equipment.clipboard.ClipboardBlock;
import com.simibubi.create.content.equipment.clipboard.ClipboardBlockItem;
import com.simibubi.create.content.kinetics.deployer.DeployerBlock;
import com.simibubi.create.content.logistics.packager.PackagerBlock;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlock;
import com.simibubi.create.content.redstone.smartObserver.SmartObserverBlock;
import com.simibubi.create.content.trains.station.StationBlock;
import com.tterrag.registrate.util.entry.BlockEntry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

public class AllBlocks {
    public static final BlockEntry<PackagerBlock> PACKAGER = block("packager", PackagerBlock::new, BlockItem::new);
    public static final BlockEntry<PackagerLinkBlock> STOCK_LINK = block("stock_link", PackagerLinkBlock::new, LogisticallyLinkedBlockItem::new);
    /**
     * Stock ticker, redstone requester and factory gauge are bare Blocks in this stub, with none
     * of the behaviour of Create's own block classes for them.
     */
    public static final BlockEntry<Block> STOCK_TICKER = block("stock_ticker", Block::new, LogisticallyLinkedBlockItem::new);
    public static final BlockEntry<Block> REDSTONE_REQUESTER = block("redstone_requester", Block::new, LogisticallyLinkedBlockItem::new);
    public static final BlockEntry<Block> FACTORY_GAUGE = block("factory_gauge", Block::new, LogisticallyLinkedBlockItem::new);
    public static final BlockEntry<ClipboardBlock> CLIPBOARD = block("clipboard", ClipboardBlock::new, ClipboardBlockItem::new);
    public static final BlockEntry<SmartObserverBlock> SMART_OBSERVER = block("content_observer", SmartObserverBlock::new, BlockItem::new);
    public static final BlockEntry<StationBlock> TRACK_STATION = block("track_station", StationBlock::new, BlockItem::new);
    public static final BlockEntry<DeployerBlock> DEPLOYER = block("deployer", DeployerBlock::new, BlockItem::new);
    public static final BlockEntry<Block> PLACARD = plain("placard");
    public static final BlockEntry<Block> BOUND_CARDBOARD_BLOCK = plain("bound_cardboard_block");
    public static final BlockEntry<Block> BRASS_CASING = plain("brass_casing");
    public static final BlockEntry<Block> RAILWAY_CASING = plain("railway_casing");
    public static final BlockEntry<Block> ANDESITE_FUNNEL = plain("andesite_funnel");
    public static final BlockEntry<Block> BRASS_FUNNEL = plain("brass_funnel");
    public static final BlockEntry<Block> BRASS_TUNNEL = plain("brass_tunnel");
    public static final List<BlockEntry<Block>> TABLE_CLOTHS = Stream.of("white", "orange", "magenta", "light_blue", "yellow", "lime",
            "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black")
            .map(color -> plain(color + "_table_cloth")).toList();

    /**
     * Gives a bare Block and BlockItem, so placards, casings, funnels, tunnels and table cloths
     * here lack Create's block classes and behaviour.
     */
    private static BlockEntry<Block> plain(String name) { return block(name, Block::new, BlockItem::new); }

    private static <T extends Block> BlockEntry<T> block(String name, Function<BlockBehaviour.Properties, T> factory,
                                                         BiFunction<Block, Item.Properties, ? extends BlockItem> item) {
        ResourceLocation id = Create.asResource(name);
        // Every block gets default properties here, whereas Create sets each block's own
        // properties.
        T block = Registry.register(BuiltInRegistries.BLOCK, id, factory.apply(BlockBehaviour.Properties.of()));
        Registry.register(BuiltInRegistries.ITEM, id, item.apply(block, new Item.Properties()));
        return new BlockEntry<>(id, block);
    }
}
