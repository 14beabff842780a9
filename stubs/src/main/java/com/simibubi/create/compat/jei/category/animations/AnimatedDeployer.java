// Stand-in for Create's AnimatedDeployer: the animated deployer drawn in JEI categories (draws
// nothing here).
package com.simibubi.create.compat.jei.category.animations;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;

public class AnimatedDeployer implements IDrawable {
    @Override
    public int getWidth() { return 50; }

    @Override
    public int getHeight() { return 50; }

    @Override
    public void draw(GuiGraphics graphics, int xOffset, int yOffset) {}
}
