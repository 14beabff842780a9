// Stand-in for Minecraft's BakedModel: an item's model; only its lighting kind is known here.
package net.minecraft.client.resources.model;

public interface BakedModel {
    boolean usesBlockLight();
}
