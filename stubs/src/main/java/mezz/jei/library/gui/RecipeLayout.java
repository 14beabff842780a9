// Stand-in for JEI's recipe layout: one recipe laid out by its category, keeping each slot (role,
// position, stacks, tooltip lines) and the text widgets, and drawn once into a GuiGraphics.
package mezz.jei.library.gui;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecipeLayout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotsView {
    public enum Role { INPUT, OUTPUT }

    public final List<Slot> slots = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public static <T> RecipeLayout create(IRecipeCategory<T> category, T recipe) {
        RecipeLayout layout = new RecipeLayout();
        category.setRecipe(layout, recipe, IFocusGroup.EMPTY);
        category.createRecipeExtras(layout, recipe, IFocusGroup.EMPTY);
        return layout;
    }

    /** Draws the recipe as JEI's page does: the category's drawing, then the text widgets. */
    public <T> void draw(IRecipeCategory<T> category, T recipe, GuiGraphics graphics) {
        // Only slot backgrounds are drawn here; unlike JEI, the item stacks held by each slot are
        // not rendered.
        for (Slot slot : slots) if (slot.background != null) slot.background.draw(graphics, slot.x + slot.backgroundX, slot.y + slot.backgroundY);
        // The mouse position passed to the category is always 0,0, not the real cursor position
        // JEI would pass.
        category.draw(recipe, this, graphics, 0, 0);
        // Each text widget is drawn at the origin, ignoring its placement, alignment and
        // maxHeight, unlike JEI, which lays widgets out in the recipe area.
        for (Text text : texts)
            for (FormattedText line : text.lines) graphics.drawWordWrap(Minecraft.getInstance().font, line, 0, 0, text.maxWidth, 0);
    }

    @Override
    public IRecipeSlotBuilder addInputSlot(int x, int y) { return add(new Slot(Role.INPUT, x, y)); }

    @Override
    public IRecipeSlotBuilder addOutputSlot(int x, int y) { return add(new Slot(Role.OUTPUT, x, y)); }

    private Slot add(Slot slot) {
        slots.add(slot);
        return slot;
    }

    @Override
    public ITextWidget addText(List<FormattedText> lines, int maxWidth, int maxHeight) {
        Text text = new Text(List.copyOf(lines), maxWidth, maxHeight);
        texts.add(text);
        return text;
    }

    public static class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final Role role;
        public final int x, y;
        public final List<ItemStack> stacks = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();
        private IDrawable background;
        private int backgroundX, backgroundY;

        Slot(Role role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            stacks.addAll(Arrays.asList(ingredient.getItems()));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
            stacks.addAll(itemStacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
            this.background = background;
            this.backgroundX = xOffset;
            this.backgroundY = yOffset;
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltipCallbacks.add(callback);
            return this;
        }

        /** The extra tooltip lines the callbacks add when the slot is hovered. */
        public List<FormattedText> tooltip() {
            List<FormattedText> lines = new ArrayList<>();
            for (IRecipeSlotRichTooltipCallback callback : tooltipCallbacks) callback.onRichTooltip(this, lines::add);
            return lines;
        }
    }

    public static class Text implements ITextWidget {
        public final List<FormattedText> lines;
        public final int maxWidth, maxHeight;
        public VerticalAlignment alignment = VerticalAlignment.TOP;

        Text(List<FormattedText> lines, int maxWidth, int maxHeight) {
            this.lines = lines;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public ITextWidget setTextAlignment(VerticalAlignment alignment) {
            this.alignment = alignment;
            return this;
        }
    }
}
