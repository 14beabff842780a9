// Stand-in for EMI's EmiDragDropHandler: takes an ingredient dragged out of EMI and dropped on a
// screen. SlotBased offers a screen's slots as targets and hands the dropped ingredient to a
// consumer with the slot under the mouse.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import org.apache.commons.lang3.function.TriConsumer;

import java.util.Collection;
import java.util.function.Function;

public interface EmiDragDropHandler<T extends Screen> {
    boolean dropStack(T screen, EmiIngredient stack, int x, int y);

    class SlotBased<T extends AbstractContainerScreen<?>> implements EmiDragDropHandler<T> {
        private final Function<T, Collection<Slot>> slots;
        private final TriConsumer<T, Slot, EmiIngredient> consumer;

        public SlotBased(Function<T, Collection<Slot>> slots, TriConsumer<T, Slot, EmiIngredient> consumer) {
            this.slots = slots;
            this.consumer = consumer;
        }

        @Override
        public boolean dropStack(T screen, EmiIngredient stack, int x, int y) {
            for (Slot slot : slots.apply(screen)) {
                int sx = screen.getGuiLeft() + slot.x;
                int sy = screen.getGuiTop() + slot.y;
                if (x >= sx && x < sx + 18 && y >= sy && y < sy + 18) {
                    consumer.accept(screen, slot, stack);
                    return true;
                }
            }
            return false;
        }
    }
}
