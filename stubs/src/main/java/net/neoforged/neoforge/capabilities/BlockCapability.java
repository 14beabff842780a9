// Stand-in for NeoForge's BlockCapability: a named capability of blocks, looked up by position and
// a context (the side); it keeps the providers registered for each block.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /**
     * Each call makes a new instance with its own providers, so two calls with the same name give
     * two unrelated capabilities; NeoForge's create returns the instance already made for that
     * name and those classes.
     */
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() { return name; }

    public Class<T> typeClass() { return typeClass; }

    public Class<C> contextClass() { return contextClass; }

    void addProvider(Block block, IBlockCapabilityProvider<T, C> provider) {
        providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    /** The first non-null answer of the providers registered for the block; null without one. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        // Here the state must not be null, and a null block entity stays null, so
        // registerBlockEntity's providers answer nothing; NeoForge's version reads a missing state
        // or block entity from the level at pos.
        for (IBlockCapabilityProvider<T, C> provider : providers.getOrDefault(state.getBlock(), List.of())) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }
}
