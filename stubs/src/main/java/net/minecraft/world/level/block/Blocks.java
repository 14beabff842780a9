// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in game use, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Properties.of().noCollission().air().redstoneConductor(false)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().redstoneConductor(false)));
    public static final Block BARREL = register("barrel", new BarrelBlock(Properties.of()));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of()));
    /**
     * A plain SignBlock here, without the rotation and waterlogged properties of Minecraft's
     * standing oak sign.
     */
    public static final Block OAK_SIGN = register("oak_sign", new SignBlock(Properties.of().noCollission()));

    private static <B extends Block> B register(String id, B block) { return Registry.register(BuiltInRegistries.BLOCK, "minecraft:" + id, block); }
}
