// Stand-in for EMI's plugin loading and registry: finds the @EmiEntrypoint classes among those
// given, calls each plugin's register, and keeps what it registers. Also acts out a drag-and-drop
// of an ingredient onto a screen, and lays a recipe's widgets out.
package dev.emi.emi.registry;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;
import net.minecraft.client.gui.screens.Screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmiRegistryImpl implements EmiRegistry {
    public final List<EmiStack> stacks = new ArrayList<>();
    public final List<EmiRecipeCategory> categories = new ArrayList<>();
    public final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    public final List<EmiRecipe> recipes = new ArrayList<>();
    public final Map<Class<?>, List<EmiDragDropHandler<?>>> dragDropHandlers = new LinkedHashMap<>();

    /** Runs the plugins among the given classes (those carrying @EmiEntrypoint), as EMI does. */
    public static EmiRegistryImpl load(Collection<Class<?>> classes) throws ReflectiveOperationException {
        EmiRegistryImpl registry = new EmiRegistryImpl();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(EmiEntrypoint.class))
                ((EmiPlugin) c.getDeclaredConstructor().newInstance()).register(registry);
        }
        return registry;
    }

    @Override
    public void addEmiStack(EmiStack stack) { stacks.add(stack); }

    @Override
    public void addCategory(EmiRecipeCategory category) { categories.add(category); }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    @Override
    public void addRecipe(EmiRecipe recipe) { recipes.add(recipe); }

    @Override
    public <T extends Screen> void addDragDropHandler(Class<T> clazz, EmiDragDropHandler<T> handler) {
        dragDropHandlers.computeIfAbsent(clazz, c -> new ArrayList<>()).add(handler);
    }

    /** Drops an ingredient dragged from EMI on the screen at (x, y); returns whether a handler took it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean dropStack(Screen screen, EmiIngredient stack, int x, int y) {
        for (EmiDragDropHandler handler : dragDropHandlers.getOrDefault(screen.getClass(), List.of())) {
            if (handler.dropStack(screen, stack, x, y)) return true;
        }
        return false;
    }

    /** The widgets a recipe adds to its display. */
    public static List<Widget> widgets(EmiRecipe recipe) {
        List<Widget> widgets = new ArrayList<>();
        recipe.addWidgets(new WidgetHolder() {
            public int getWidth() { return recipe.getDisplayWidth(); }

            public int getHeight() { return recipe.getDisplayHeight(); }

            public <T extends Widget> T add(T widget) {
                widgets.add(widget);
                return widget;
            }
        });
        return widgets;
    }
}
