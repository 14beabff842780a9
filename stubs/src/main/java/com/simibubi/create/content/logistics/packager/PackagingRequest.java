// Stand-in for Create's PackagingRequest: one item of an order for one packager, with its address and order id.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import net.minecraft.world.item.ItemStack;
import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableInt;

import javax.annotation.Nullable;

public record PackagingRequest(ItemStack item, MutableInt count, String address, int linkIndex, MutableBoolean finalLink,
                               MutableInt packageCounter, int orderId, @Nullable PackageOrderWithCrafts context) {
    public static PackagingRequest create(ItemStack item, int count, String address, int linkIndex, MutableBoolean finalLink,
                                          int packageCount, int orderId, @Nullable PackageOrderWithCrafts context) {
        return new PackagingRequest(item, new MutableInt(count), address, linkIndex, finalLink, new MutableInt(packageCount), orderId, context);
    }

    public int getCount() { return count.intValue(); }

    public void subtract(int amount) { count.subtract(amount); }

    public boolean isEmpty() { return getCount() <= 0; }
}
