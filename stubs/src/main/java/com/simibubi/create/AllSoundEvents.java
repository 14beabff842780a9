// Stand-in for Create's AllSoundEvents: Create's sounds; playing one records it in the level like any sound.
package com.simibubi.create;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class AllSoundEvents {
    public static final SoundEntry CONFIRM = new SoundEntry("confirm");
    public static final SoundEntry DENY = new SoundEntry("deny");
    public static final SoundEntry STOCK_LINK = new SoundEntry("stock_link");
    public static final SoundEntry SCROLL_VALUE = new SoundEntry("scroll_value");
    public static final SoundEntry DESK_BELL_USE = new SoundEntry("desk_bell_use");

    public static class SoundEntry {
        private final ResourceLocation id;
        private final SoundEvent mainEvent;

        public SoundEntry(String name) {
            this.id = Create.asResource(name);
            this.mainEvent = SoundEvent.createVariableRangeEvent(id);
        }

        public ResourceLocation getId() { return id; }

        public SoundEvent getMainEvent() { return mainEvent; }

        /**
         * The fade flag is ignored and the category is always blocks, whereas Create passes fade
         * on and uses each entry's own category.
         */
        public void playAt(Level level, Vec3i pos, float volume, float pitch, boolean fade) {
            level.playSound(null, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, mainEvent, SoundSource.BLOCKS, volume, pitch);
        }
    }
}
