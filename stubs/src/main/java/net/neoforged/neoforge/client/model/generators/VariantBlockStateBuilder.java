// Stand-in for NeoForge's VariantBlockStateBuilder: a blockstate file of "prop=value,..." variants, each
// mapped to its models.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class VariantBlockStateBuilder {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> variants = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) { this.owner = owner; }

    public Block getOwner() { return owner; }

    /**
     * Every state of the block, with the ignored properties left out of the variant; states that then
     * share a variant get the models mapped from the first of them.
     */
    public VariantBlockStateBuilder forAllStatesExcept(Function<BlockState, ConfiguredModel[]> mapper, Property<?>... ignored) {
        List<Property<?>> skip = Arrays.asList(ignored);
        for (BlockState state : owner.getStateDefinition().getPossibleStates()) {
            String key = state.getProperties().stream()
                    .filter(p -> !skip.contains(p))
                    .sorted(Comparator.comparing(Property::getName))
                    .map(p -> p.getName() + "=" + valueName(state, p))
                    .collect(Collectors.joining(","));
            if (!variants.containsKey(key)) variants.put(key, mapper.apply(state));
        }
        return this;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    JsonObject toJson() {
        JsonObject all = new JsonObject();
        variants.forEach((key, models) -> {
            if (models.length == 1) all.add(key, models[0].toJson());
            else {
                JsonArray list = new JsonArray();
                for (ConfiguredModel m : models) list.add(m.toJson());
                all.add(key, list);
            }
        });
        JsonObject json = new JsonObject();
        json.add("variants", all);
        return json;
    }
}
