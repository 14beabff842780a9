// Stand-in for Minecraft's ItemRenderer: picks an item's model and draws it (drawing does nothing).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    // Block items are lit as blocks in a GUI, plain items flat.
    private static final BakedModel BLOCK_MODEL = () -> true;
    private static final BakedModel FLAT_MODEL = () -> false;

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return stack.getItem() instanceof BlockItem ? BLOCK_MODEL : FLAT_MODEL;
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay, BakedModel model) {}
}
