// Stand-in for Create's AllGuiTextures: named regions of Create's GUI textures, drawn by blitting
// (which draws nothing here).
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    JEI_SLOT("jei/widgets", 0, 0, 18, 18),
    JEI_DOWN_ARROW("jei/widgets", 0, 21, 18, 14),
    JEI_SHADOW("jei/widgets", 0, 56, 52, 11);

    public final ResourceLocation location;
    public final int startX, startY, width, height;

    AllGuiTextures(String texture, int startX, int startY, int width, int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + texture + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}
