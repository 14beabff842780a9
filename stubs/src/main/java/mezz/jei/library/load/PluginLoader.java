// Stand-in for JEI's plugin loading: finds the @JeiPlugin classes among those given, calls each
// plugin's registration stages in JEI's order and keeps everything they register. Also acts out
// a ghost-ingredient drag onto a screen.
package mezz.jei.library.load;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginLoader implements IRecipeCategoryRegistration, IExtraIngredientRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiHelpers, IGuiHelper {
    public final Map<ResourceLocation, IModPlugin> plugins = new LinkedHashMap<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final List<ItemStack> extraItemStacks = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final Map<Item, List<Component>> ingredientInfo = new LinkedHashMap<>();
    public final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();

    /** Loads the plugins among the given classes (those carrying @JeiPlugin), as JEI does. */
    public static PluginLoader load(Collection<Class<?>> classes) throws ReflectiveOperationException {
        PluginLoader loader = new PluginLoader();
        List<IModPlugin> found = new ArrayList<>();
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) continue;
            IModPlugin plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
            if (loader.plugins.putIfAbsent(plugin.getPluginUid(), plugin) != null)
                throw new IllegalStateException("Duplicate JEI plugin uid " + plugin.getPluginUid());
            found.add(plugin);
        }
        // An exception thrown by a plugin stage propagates and ends loading here, whereas JEI logs
        // the failing plugin and carries on with the rest.
        for (IModPlugin p : found) p.registerExtraIngredients(loader);
        for (IModPlugin p : found) p.registerCategories(loader);
        for (IModPlugin p : found) p.registerRecipes(loader);
        for (IModPlugin p : found) p.registerRecipeCatalysts(loader);
        for (IModPlugin p : found) p.registerGuiHandlers(loader);
        return loader;
    }

    private void requireCategory(RecipeType<?> type) {
        if (!categories.containsKey(type)) throw new IllegalStateException("No recipe category registered for " + type);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null)
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType());
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() { return this; }

    @Override
    public IGuiHelper getGuiHelper() { return this; }

    @Override
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new IDrawable() {
            public int getWidth() { return 16; }

            public int getHeight() { return 16; }

            public void draw(GuiGraphics graphics, int x, int y) {
                // Only item stacks are drawn; any other ingredient type draws nothing here, where
                // JEI renders it with that type's ingredient renderer.
                if (ingredient instanceof ItemStack stack) graphics.renderItem(stack, x, y);
            }
        };
    }

    @Override
    public void addExtraItemStacks(Collection<ItemStack> stacks) { extraItemStacks.addAll(stacks); }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        requireCategory(recipeType);
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addIngredientInfo(ItemLike item, Component... descriptionComponents) {
        // Description text is only kept per item in this map, not turned into recipes of JEI's
        // information category as JEI does.
        ingredientInfo.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).addAll(Arrays.asList(descriptionComponents));
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            requireCategory(type);
            catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient);
        }
    }

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<? extends T> guiClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(guiClass, handler);
    }

    /**
     * Drags an item stack from JEI's list over the screen and drops it at (mouseX, mouseY): the
     * screen's handler gives its targets; the one under the mouse accepts the stack.
     * Returns whether a target took it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean dropGhostItem(Screen screen, ItemStack stack, int mouseX, int mouseY) {
        // The handler is looked up by the screen's exact class, so one registered for a superclass
        // is not found, unlike JEI, which also matches subclasses.
        IGhostIngredientHandler handler = ghostHandlers.get(screen.getClass());
        if (handler == null) return false;
        ITypedIngredient<ItemStack> typed = new ITypedIngredient<>() {
            public IIngredientType<ItemStack> getType() { return VanillaTypes.ITEM_STACK; }

            public ItemStack getIngredient() { return stack; }
        };
        List<IGhostIngredientHandler.Target<ItemStack>> targets = handler.getTargetsTyped(screen, typed, true);
        boolean accepted = false;
        for (IGhostIngredientHandler.Target<ItemStack> target : targets) {
            if (target.getArea().contains(mouseX, mouseY)) {
                target.accept(stack);
                accepted = true;
                break;
            }
        }
        handler.onComplete();
        return accepted;
    }
}
