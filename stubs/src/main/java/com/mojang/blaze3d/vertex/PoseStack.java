// Stand-in for Blaze3D's PoseStack: the nesting of render transforms; only the push/pop balance is kept.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private int depth;

    public void pushPose() { depth++; }

    public void popPose() {
        if (depth == 0) throw new IllegalStateException("popPose without pushPose");
        depth--;
    }

    public void translate(float x, float y, float z) {}

    public void translate(double x, double y, double z) {}

    public void scale(float x, float y, float z) {}
}
