// Stand-in for Create's AllBlockEntityTypes: Create's block-entity types used here, registered with their blocks.
package com.simibubi.create;

import com.simibubi.create.content.equipment.clipboard.ClipboardBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlockEntity;
import com.simibubi.create.content.redstone.smartObserver.SmartObserverBlockEntity;
import com.simibubi.create.content.trains.station.StationBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Set;

public class AllBlockEntityTypes {
    public static final BlockEntityEntry<PackagerBlockEntity> PACKAGER = register("packager", PackagerBlockEntity::new, AllBlocks.PACKAGER);
    public static final BlockEntityEntry<PackagerLinkBlockEntity> PACKAGER_LINK = register("packager_link", PackagerLinkBlockEntity::new, AllBlocks.STOCK_LINK);
    public static final BlockEntityEntry<SmartObserverBlockEntity> SMART_OBSERVER = register("content_observer", SmartObserverBlockEntity::new, AllBlocks.SMART_OBSERVER);
    public static final BlockEntityEntry<ClipboardBlockEntity> CLIPBOARD = register("clipboard", ClipboardBlockEntity::new, AllBlocks.CLIPBOARD);
    public static final BlockEntityEntry<DeployerBlockEntity> DEPLOYER = register("deployer", DeployerBlockEntity::new, AllBlocks.DEPLOYER);
    public static final BlockEntityEntry<StationBlockEntity> TRACK_STATION = register("track_station", StationBlockEntity::new, AllBlocks.TRACK_STATION);

    /** Create's block entities take their own type first. */
    public interface Factory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    @SafeVarargs
    private static <T extends BlockEntity> BlockEntityEntry<T> register(String name, Factory<T> factory, BlockEntry<? extends Block>... blocks) {
        ResourceLocation id = Create.asResource(name);
        @SuppressWarnings("unchecked")
        BlockEntityType<T>[] self = new BlockEntityType[1];
        Set<Block> valid = new java.util.HashSet<>();
        for (BlockEntry<? extends Block> block : blocks)
            valid.add(block.get());
        // Registers straight into the built-in registry when this class loads, while Create
        // registers its block-entity types through Registrate.
        self[0] = new BlockEntityType<>((pos, state) -> factory.create(self[0], pos, state), valid, null);
        return new BlockEntityEntry<>(id, Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, self[0]));
    }
}
