// Stand-in for Minecraft's TooltipFlag: how a tooltip is asked for, with NeoForge's modifier keys.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false, false, false, false);
    Default ADVANCED = new Default(true, false, false, false, false);

    boolean isAdvanced();

    boolean isCreative();

    boolean hasShiftDown();

    boolean hasControlDown();

    boolean hasAltDown();

    /** The keys held while the tooltip is built are part of the flag here. */
    record Default(boolean advanced, boolean creative, boolean shiftDown, boolean controlDown, boolean altDown) implements TooltipFlag {
        public boolean isAdvanced() { return advanced; }

        public boolean isCreative() { return creative; }

        public boolean hasShiftDown() { return shiftDown; }

        public boolean hasControlDown() { return controlDown; }

        public boolean hasAltDown() { return altDown; }
    }
}
