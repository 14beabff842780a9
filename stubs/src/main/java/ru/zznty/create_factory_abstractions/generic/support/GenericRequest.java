// Stand-in for Factory Abstractions' GenericRequest: one generic line of an order for one packager.
package ru.zznty.create_factory_abstractions.generic.support;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableInt;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;

import javax.annotation.Nullable;

public record GenericRequest(GenericStack stack, MutableInt count, String address, int linkIndex, MutableBoolean finalLink,
                             MutableInt packageCounter, int orderId, @Nullable GenericOrder context) {
    public static GenericRequest create(GenericStack stack, int count, String address, int linkIndex, MutableBoolean finalLink,
                                        int packageCount, int orderId, @Nullable GenericOrder context) {
        return new GenericRequest(stack, new MutableInt(count), address, linkIndex, finalLink, new MutableInt(packageCount), orderId, context);
    }

    public int getCount() { return count.intValue(); }

    public boolean isEmpty() { return getCount() <= 0; }
}
