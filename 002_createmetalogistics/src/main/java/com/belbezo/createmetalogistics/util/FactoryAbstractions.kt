/*
 * Provides two network stream codecs on registry-aware buffers, each passing encoding and decoding
 * to existing write and read routines for orders and generic stacks.
 */
package com.belbezo.createmetalogistics.util

import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack
import ru.zznty.create_factory_abstractions.generic.stack.GenericStackSerializer
import ru.zznty.create_factory_abstractions.generic.support.GenericOrder

object FactoryAbstractions {
    /**
     * The encoder writes the order itself, and the decoder reads it back through the static read,
     * so both sides must keep the same field order.
     */
    val GENERIC_ORDER_STREAM_CODEC = StreamCodec.of<RegistryFriendlyByteBuf, GenericOrder>(
        { buffer, order -> order.write(buffer)},
        { buffer -> GenericOrder.read(buffer)}
    )


    /**
     * The wire format is whatever GenericStackSerializer writes.
     */
    val GENERIC_STACK_STREAM_CODEC = StreamCodec.of<RegistryFriendlyByteBuf, GenericStack>(
        { buffer, stack -> GenericStackSerializer.write(stack, buffer) },
        { buf -> GenericStackSerializer.read(buf) }
    )
}
