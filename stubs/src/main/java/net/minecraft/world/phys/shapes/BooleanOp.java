// Stand-in for Minecraft's BooleanOp: how two shapes combine, point by point.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp OR = (a, b) -> a || b;
    BooleanOp AND = (a, b) -> a && b;
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp ONLY_SECOND = (a, b) -> !a && b;
    BooleanOp NOT_SAME = (a, b) -> a != b;

    boolean apply(boolean first, boolean second);
}
