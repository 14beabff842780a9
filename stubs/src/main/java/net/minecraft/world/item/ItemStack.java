// Stand-in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** Components by type id; only types with a codec are saved. */
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = new MapCodec<Map<DataComponentType<?>, Object>>() {
        @SuppressWarnings("unchecked")
        public <T> DataResult<Map<DataComponentType<?>, Object>> decode(DynamicOps<T> ops, Map<String, T> input) {
            Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, T> e : input.entrySet()) {
                DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(e.getKey()));
                if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + e.getKey());
                DataResult<Object> value = type.codec().parse(ops, e.getValue());
                if (value.isError()) return DataResult.error(() -> value.error().get());
                out.put(type, value.getOrThrow());
            }
            return DataResult.success(out);
        }

        @SuppressWarnings("unchecked")
        public <T> DataResult<Void> encode(Map<DataComponentType<?>, Object> input, DynamicOps<T> ops, Map<String, T> output) {
            for (Map.Entry<DataComponentType<?>, Object> e : input.entrySet()) {
                DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
                if (type.codec() == null) continue;
                DataResult<T> value = type.codec().encodeStart(ops, e.getValue());
                if (value.isError()) return DataResult.error(() -> value.error().get());
                output.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), value.getOrThrow());
            }
            return DataResult.success(null);
        }
    }.codec();

    /**
     * This stub reads any int as the count, while Minecraft's codec takes only 1 to 99; components
     * are also saved whole here, not as changes from the item's default components.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(s -> s.components)
    ).apply(i, ItemStack::new));

    /** An empty stack saves as an empty map and reads back as EMPTY. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(new com.mojang.serialization.Encoder<>() {
        public <T> DataResult<T> encode(ItemStack input, DynamicOps<T> ops, T prefix) {
            return input.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encode(input, ops, prefix);
        }
    }, new com.mojang.serialization.Decoder<>() {
        public <T> DataResult<com.mojang.datafixers.util.Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (map.isSuccess() && map.getOrThrow().isEmpty()) return DataResult.success(com.mojang.datafixers.util.Pair.of(EMPTY, input));
            return CODEC.decode(ops, input);
        }
    });

    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            net.minecraft.network.codec.ByteBufCodecs.fromCodecWithRegistries(OPTIONAL_CODEC);
    /**
     * This stub's STREAM_CODEC writes and reads empty stacks, unlike Minecraft's, which throws on
     * an empty stack either way; stacks also go on the wire as NBT here, not as Minecraft's count,
     * item id and component patch.
     */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, java.util.List<ItemStack>> LIST_STREAM_CODEC =
            OPTIONAL_STREAM_CODEC.apply(net.minecraft.network.codec.ByteBufCodecs.list());
    /** Just the item id; count 1, no components. */
    public static final Codec<ItemStack> SIMPLE_ITEM_CODEC = BuiltInRegistries.ITEM.byNameCodec().xmap(ItemStack::new, ItemStack::getItem);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    /**
     * A new stack starts with no components in this stub, where Minecraft copies in the item's
     * default components; getMaxStackSize therefore falls back to the item's own size.
     */
    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, Map.of()); }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { count += amount; }

    public void shrink(int amount) { count -= amount; }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public int getMaxStackSize() { return getOrDefault(net.minecraft.core.component.DataComponents.MAX_STACK_SIZE, item.getDefaultMaxStackSize()); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(net.minecraft.core.Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(net.minecraft.tags.TagKey<Item> tag) {
        for (net.minecraft.core.Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) if (h.value() == getItem()) return true;
        return false;
    }

    public net.minecraft.network.chat.Component getHoverName() {
        net.minecraft.network.chat.Component name = get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /**
     * This stub asks only the item, unlike Minecraft, where an ENCHANTMENT_GLINT_OVERRIDE
     * component on the stack decides first.
     */
    public boolean hasFoil() { return getItem().isFoil(this); }

    /** Saves with its components, as the game's save(provider) does; an empty stack cannot be saved. */
    public net.minecraft.nbt.Tag save(net.minecraft.core.HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encodeStart(registries.createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE), this).getOrThrow();
    }

    public net.minecraft.nbt.Tag save(net.minecraft.core.HolderLookup.Provider registries, net.minecraft.nbt.Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encode(this, registries.createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE), prefix).getOrThrow();
    }

    /**
     * A tag that cannot be read gives an empty Optional with nothing logged here, where Minecraft
     * logs the error.
     */
    public static java.util.Optional<ItemStack> parse(net.minecraft.core.HolderLookup.Provider registries, net.minecraft.nbt.Tag tag) {
        return CODEC.parse(registries.createSerializationContext(net.minecraft.nbt.NbtOps.INSTANCE), tag).result();
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    /**
     * Uses the stack on a block. On the server this is NeoForge's onPlaceItemIntoWorld: block
     * changes are captured while the item acts, and only then do the placed blocks get onPlace and
     * notify their neighbours (so a block entity has loaded the item's data before onPlace).
     */
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        if (level.isClientSide) return getItem().useOn(context);
        level.captureBlockSnapshots = true;
        net.minecraft.world.InteractionResult result;
        try {
            result = getItem().useOn(context);
        } finally {
            level.captureBlockSnapshots = false;
        }
        // In this stub every captured change gets onPlace and neighbour updates whatever the
        // result, and no place event fires; in NeoForge this runs only when the use consumes the
        // action and the place event is not cancelled.
        java.util.List<net.neoforged.neoforge.common.util.BlockSnapshot> snapshots = new java.util.ArrayList<>(level.capturedBlockSnapshots);
        level.capturedBlockSnapshots.clear();
        for (net.neoforged.neoforge.common.util.BlockSnapshot snap : snapshots) {
            net.minecraft.world.level.block.state.BlockState placed = level.getBlockState(snap.getPos());
            placed.onPlace(level, snap.getPos(), snap.getState(), false);
            level.markAndNotifyBlock(snap.getPos(), snap.getState(), placed, snap.getFlags(), 512);
        }
        return result;
    }

    public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /** An empty stack has no components, as in the game. */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return isEmpty() ? null : (T) components.get(type); }

    public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) { return get(type.get()); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    public boolean has(Supplier<? extends DataComponentType<?>> type) { return has(type.get()); }

    /** Setting null removes the component. Returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T set(Supplier<? extends DataComponentType<? super T>> type, T value) { return set(type.get(), value); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) { return remove(type.get()); }

    public Map<DataComponentType<?>, Object> getComponents() { return java.util.Collections.unmodifiableMap(components); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() { return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values()); }
}
