// Stand-in for Minecraft's DirectionProperty: a facing property over some directions.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

import java.util.Arrays;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Direction... values) { super(name, Direction.class, Arrays.asList(values)); }

    public static DirectionProperty create(String name, Direction... values) { return new DirectionProperty(name, values); }

    public static DirectionProperty create(String name) { return create(name, Direction.values()); }
}
