// Stand-in for Create's ClipboardBlockItem: the clipboard item, which places a clipboard block.
package com.simibubi.create.content.equipment.clipboard;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class ClipboardBlockItem extends BlockItem {
    public ClipboardBlockItem(Block block, Properties properties) { super(block, properties); }
}
