// Stand-in for Minecraft's Level: block states and block entities in maps, setBlock with place/remove hooks and neighbour updates, redstone, block-entity ticking, entities, played sounds.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.BlockSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Level implements SignalGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** Vanilla's order of neighbour updates. */
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** NeoForge: while set, setBlock records a snapshot and defers onPlace and notifications to the placer. */
    public boolean captureBlockSnapshots;
    public final ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.recipeManager = new RecipeManager(registryAccess);
    }

    private static ResourceKey<Level> key(String name) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name)); }

    public ResourceKey<Level> dimension() { return dimension; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public boolean isClientSide() { return isClientSide; }

    public MinecraftServer getServer() { return null; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Positions outside the build height are stored and read like any other; the game answers
        // void air there and its setBlock refuses them.
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        BlockSnapshot snapshot = null;
        if (captureBlockSnapshots && !isClientSide) {
            snapshot = BlockSnapshot.create(this, pos, flags);
            capturedBlockSnapshots.add(snapshot);
        }
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, moving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return false;
        if (!isClientSide && !captureBlockSnapshots) state.onPlace(this, pos, old, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateBlockEntityTicker(be);
            }
        }
        if (snapshot == null) markAndNotifyBlock(pos, old, state, flags, recursionLeft);
        return true;
    }

    /** Client sync and neighbour updates after a block change (NeoForge's split of setBlock). */
    public void markAndNotifyBlock(BlockPos pos, BlockState oldState, BlockState newState, int flags, int recursionLeft) {
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, oldState, newState, flags);
        // No shape updates (updateNeighbourShapes, updateIndirectNeighbourShapes) are sent here
        // and recursionLeft is not read; the game sends them unless UPDATE_KNOWN_SHAPE is set and
        // recursionLeft is positive.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, oldState.getBlock());
            if (!isClientSide && newState.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, newState.getBlock());
        }
    }

    /** Breaks the block; with drop, it drops what its loot table names. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !isClientSide) Block.getDrops(state).forEach(stack -> Block.popResource(this, pos, stack));
        // Always leaves air, where the game puts back the block's fluid, so a waterlogged block
        // leaves water. The game also plays the break effect and builds drops with the block
        // entity in the loot context; here drops depend on the state alone.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    /** Tells the horizontal neighbours (comparators, in the game) that pos's analog output may have changed. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        // Stops at the adjacent block. In the game, when that neighbour conducts redstone, the
        // block one further in the same direction is also told through neighborChanged if it takes
        // weak changes.
        for (Direction d : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            BlockPos neighbour = pos.relative(d);
            BlockState state = getBlockState(neighbour);
            state.getBlock().onNeighborChange(state, this, neighbour, pos);
        }
    }

    /** Sends a block change to clients; there are none here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    // ---- block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        if (be == null && !isClientSide) {
            BlockState state = getBlockState(pos);
            if (state.hasBlockEntity()) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos.immutable(), state);
                if (be != null) setBlockEntity(be);
            }
        }
        return be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        updateBlockEntityTicker(be);
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.setRemoved();
    }

    private <T extends BlockEntity> void updateBlockEntityTicker(T be) {
        BlockState state = be.getBlockState();
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock eb
                ? eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType()) : null;
        BlockPos pos = be.getBlockPos();
        if (ticker == null) {
            tickers.remove(pos);
            return;
        }
        tickers.put(pos, () -> {
            BlockState current = getBlockState(pos);
            if (be.getType().isValid(current)) ticker.tick(this, pos, current, be);
        });
    }

    /** Ticks every block entity that has a ticker, in the order they were added. */
    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, Runnable> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be == null || be.isRemoved()) tickers.remove(e.getKey());
            else if (tickers.get(e.getKey()) == e.getValue()) e.getValue().run();
        }
    }

    /** NeoForge: drops cached capabilities at pos; lookups are not cached here, so nothing to drop. */
    public void invalidateCapabilities(BlockPos pos) {}

    /** NeoForge: the capability of the block at pos for the context (side), from its registered providers. */
    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Adds the entity and returns true on either side; in the game only a server level adds an
        // entity this way, and it can refuse one.
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Entities in the level, without those removed. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) players.add(p);
        return players;
    }

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        // Every player counts here; the game skips spectators and players that are no longer
        // alive.
        for (Player p : players()) {
            double dx = p.getX() - x, dy = p.getY() - y, dz = p.getZ() - z;
            if (range < 0 || dx * dx + dy * dy + dz * dz < range * range) return true;
        }
        return false;
    }

    // ---- effects ----

    /** A sound played in the level, kept so a run can read it. */
    public record PlayedSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source) {
        playSound(player, x, y, z, sound, source, 1.0F, 1.0F);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source) { playSound(player, pos, sound, source, 1.0F, 1.0F); }

    public List<PlayedSound> getPlayedSounds() { return playedSounds; }

    /** Particles are not drawn here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
