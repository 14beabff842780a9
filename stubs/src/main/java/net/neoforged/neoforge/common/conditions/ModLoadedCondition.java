// Stand-in for NeoForge's ModLoadedCondition: holds when the mod with this id is loaded.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.neoforged.fml.ModList;

public record ModLoadedCondition(String modid) implements ICondition {
    public static final MapCodec<ModLoadedCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("modid").forGetter(ModLoadedCondition::modid)
    ).apply(i, ModLoadedCondition::new));

    public boolean test(IContext context) { return ModList.get().isLoaded(modid); }

    public MapCodec<? extends ICondition> codec() { return CODEC; }
}
