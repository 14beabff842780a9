// Stand-in for Minecraft's Ingredient: a test on item stacks by listed items and item tags; in
// files {"item": id} or {"tag": id}, or a list of them.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** One entry: a stack (item != null) or a tag. */
    private record Value(ItemStack item, TagKey<Item> tag) {
        List<ItemStack> items() {
            if (item != null) return List.of(item);
            List<ItemStack> out = new ArrayList<>();
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) out.add(new ItemStack(h.value()));
            // As the game does, an unbound tag shows as a barrier.
            if (out.isEmpty()) out.add(new ItemStack(Items.BARRIER));
            return out;
        }
    }

    private static final MapCodec<Value> VALUE_CODEC = new MapCodec<>() {
        public <T> DataResult<Value> decode(DynamicOps<T> ops, Map<String, T> input) {
            if (input.containsKey("item"))
                return BuiltInRegistries.ITEM.byNameCodec().parse(ops, input.get("item")).map(i -> new Value(new ItemStack(i), null));
            if (input.containsKey("tag"))
                return ResourceLocation.CODEC.parse(ops, input.get("tag")).map(id -> new Value(null, TagKey.create(Registries.ITEM, id)));
            return DataResult.error(() -> "Ingredient needs an item or a tag: " + input.keySet());
        }

        public <T> DataResult<Void> encode(Value value, DynamicOps<T> ops, Map<String, T> output) {
            if (value.item() != null) output.put("item", ops.createString(BuiltInRegistries.ITEM.getKey(value.item().getItem()).toString()));
            else output.put("tag", ops.createString(value.tag().location().toString()));
            return DataResult.success(null);
        }
    };

    public static final Codec<Ingredient> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
            if (input.values.size() == 1) return VALUE_CODEC.codec().encodeStart(ops, input.values.get(0));
            return VALUE_CODEC.codec().listOf().encodeStart(ops, input.values);
        }

        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Ingredient> r = ops.getMap(input).isSuccess()
                    ? VALUE_CODEC.codec().parse(ops, input).map(v -> new Ingredient(List.of(v)))
                    : VALUE_CODEC.codec().listOf().parse(ops, input).map(Ingredient::new);
            return r.map(i -> Pair.of(i, input));
        }
    };

    /** As CODEC, but refuses an ingredient that matches nothing (the game's recipe keys use it). */
    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC.comapFlatMap(
            i -> i.isEmpty() ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined") : DataResult.success(i), i -> i);

    /** Sent as the stacks it matches, as the game does. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC =
            ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()).map(stacks -> of(stacks.stream()), i -> Arrays.asList(i.getItems()));

    private final List<Value> values;

    private Ingredient(List<Value> values) { this.values = values; }

    public static Ingredient of() { return EMPTY; }

    public static Ingredient of(ItemLike... items) { return of(Arrays.stream(items).map(ItemStack::new)); }

    public static Ingredient of(ItemStack... stacks) { return of(Arrays.stream(stacks)); }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return new Ingredient(stacks.filter(s -> !s.isEmpty()).map(s -> new Value(s, null)).toList());
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(new Value(null, tag))); }

    public ItemStack[] getItems() { return values.stream().flatMap(v -> v.items().stream()).toArray(ItemStack[]::new); }

    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (ItemStack s : getItems()) if (s.is(stack.getItem())) return true;
        return false;
    }

    public boolean isEmpty() { return values.isEmpty(); }

    /** NeoForge: true unless a custom ingredient needs the stack's components; none exist here. */
    public boolean isSimple() { return true; }

    /**
     * Compared by the stacks the entries expand to, so a tag equals a list of its current items;
     * Minecraft compares the entries themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Ingredient other)) return false;
        ItemStack[] a = getItems(), b = other.getItems();
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) if (!ItemStack.matches(a[i], b[i])) return false;
        return true;
    }

    @Override
    public int hashCode() { return Arrays.stream(getItems()).mapToInt(s -> s.getItem().hashCode()).sum(); }

    @Override
    public String toString() { return "Ingredient" + Arrays.toString(getItems()); }
}
