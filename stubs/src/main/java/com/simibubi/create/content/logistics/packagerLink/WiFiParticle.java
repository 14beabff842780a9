// Stand-in for Create's WiFiParticle: the link-signal particle (particles are not drawn here).
package com.simibubi.create.content.logistics.packagerLink;

import net.minecraft.core.particles.ParticleOptions;

public class WiFiParticle {
    public static class Data implements ParticleOptions {
    }
}
