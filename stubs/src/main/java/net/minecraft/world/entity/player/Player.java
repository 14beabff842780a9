// Stand-in for Minecraft's Player: a living entity with an inventory and an open menu; the
// messages it is shown are kept so a run can read them.
package net.minecraft.world.entity.player;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

public class Player extends LivingEntity {
    public static final double DEFAULT_BLOCK_INTERACTION_RANGE = 4.5;

    private final Inventory inventory = new Inventory(this);
    /** The open menu, null while none is open. */
    public AbstractContainerMenu containerMenu;
    private int containerCounter;
    private byte[] openedMenuData = new byte[0];
    private boolean creative;
    private final List<Component> chatMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();

    public Player(Level level, UUID uuid) {
        super(level);
        setUUID(uuid);
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public float getEyeHeight() { return 1.62f; }

    public boolean isCreative() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    public boolean hasInfiniteMaterials() { return creative; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Drops the stack as an item entity where the player stands. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** overlay: true shows it on the action bar, false in the chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? actionBarMessages : chatMessages).add(message);
    }

    public List<Component> getChatMessages() { return chatMessages; }

    public List<Component> getActionBarMessages() { return actionBarMessages; }

    /** True when the block's box is within reach of the eyes, plus the given margin. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double dx = Math.max(Math.max(pos.getX() - getX(), 0), getX() - (pos.getX() + 1));
        double dy = Math.max(Math.max(pos.getY() - getEyeY(), 0), getEyeY() - (pos.getY() + 1));
        double dz = Math.max(Math.max(pos.getZ() - getZ(), 0), getZ() - (pos.getZ() + 1));
        double range = DEFAULT_BLOCK_INTERACTION_RANGE + buffer;
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buf -> {}); }

    /**
     * NeoForge's form: the server menu is made here; the extra data written for the client's menu
     * is kept (getOpenedMenuData) for the client side to build its menu from.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraData.accept(buf);
        openedMenuData = new byte[buf.readableBytes()];
        buf.readBytes(openedMenuData);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** The extra data the last openMenu wrote, as a fresh buffer to read. */
    public RegistryFriendlyByteBuf getOpenedMenuData() {
        return new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(openedMenuData.clone()), level().registryAccess());
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
