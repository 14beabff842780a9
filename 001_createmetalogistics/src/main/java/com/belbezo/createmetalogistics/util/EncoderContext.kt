package com.belbezo.createmetalogistics.util

import com.mojang.serialization.Codec
import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.nbt.Tag
import net.minecraft.resources.RegistryOps

@JvmInline
value class  EncoderContext(val encoder: RegistryOps<Tag>) {
    /**
     * Decode failures are dropped without notice; the action runs only when decoding succeeds.
     */
    fun <T : Any> Tag?.runIfPresent(codec: Codec<T>, action: (T) -> Unit) {
        codec.decode(encoder, this)
            .result()
            .ifPresent {
                action(it.first)
            }
    }

    fun <T : Any> CompoundTag.store(key: String, codec: Codec<T>, encodable: T) {
        // result.get() throws if encoding fails, since the Optional is then empty.
        val result = codec.encode(encodable, encoder, encoder.empty()).result()
        put(key, result.get())
    }

    /**
     * Lets ctx { ... } bring runIfPresent and store into scope as extensions.
     */
    operator fun invoke(action: EncoderContext.() -> Unit) {
        this.action()
    }

    companion object {
        val HolderLookup.Provider.nbtCtx: EncoderContext
            get() = EncoderContext(this.createSerializationContext(NbtOps.INSTANCE))
    }
}
