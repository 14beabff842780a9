// Stand-in for Minecraft's Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int ceil(double value) { return (int) Math.ceil(value); }
}
