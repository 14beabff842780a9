// Stand-in for Minecraft's Level: one dimension of the world.
package net.minecraft.world.level;

public abstract class Level {
}
