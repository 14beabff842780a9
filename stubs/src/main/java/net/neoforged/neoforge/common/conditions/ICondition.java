// Stand-in for NeoForge's ICondition: a test a data file carries under "neoforge:conditions"; the
// file is skipped when one fails.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Map;

public interface ICondition {
    String CONDITIONS_KEY = "neoforge:conditions";

    Codec<ICondition> CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> ConditionTypes.BY_ID.containsKey(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown condition type " + id),
            id -> id
    ).dispatch(c -> ConditionTypes.idOf(c.codec()), ConditionTypes.BY_ID::get);
    Codec<List<ICondition>> LIST_CODEC = CODEC.listOf();

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}

/** The condition types NeoForge registers, by id. */
final class ConditionTypes {
    /**
     * Only neoforge:mod_loaded is known here; NeoForge looks condition types up in a registry that
     * also holds types such as and, or, not, true, false and item_exists.
     */
    static final Map<ResourceLocation, MapCodec<? extends ICondition>> BY_ID =
            Map.of(ResourceLocation.fromNamespaceAndPath("neoforge", "mod_loaded"), ModLoadedCondition.CODEC);

    static ResourceLocation idOf(MapCodec<? extends ICondition> codec) {
        for (Map.Entry<ResourceLocation, MapCodec<? extends ICondition>> e : BY_ID.entrySet()) if (e.getValue() == codec) return e.getKey();
        throw new IllegalArgumentException("Unregistered condition codec " + codec);
    }
}
