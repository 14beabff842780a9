// Stand-in for Blaze3D's Lighting: item lighting setups, which do nothing here.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {}

    public static void setupForFlatItems() {}

    public static void setupFor3DItems() {}
}
