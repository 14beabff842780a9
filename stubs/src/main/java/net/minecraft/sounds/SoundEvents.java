// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent CALCITE_HIT = create("block.calcite.hit");
    public static final SoundEvent VILLAGER_WORK_LIBRARIAN = create("entity.villager.work_librarian");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = create("entity.experience_orb.pickup");
    public static final SoundEvent WOOL_STEP = create("block.wool.step");
    public static final SoundEvent BAMBOO_WOOD_STEP = create("block.bamboo_wood.step");
    /**
     * A direct, unkeyed holder here; Minecraft's is a registered reference holder.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(create("ui.button.click"));

    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
