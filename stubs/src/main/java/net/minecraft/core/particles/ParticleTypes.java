// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType ENCHANTED_HIT = new SimpleParticleType("enchanted_hit");
}
