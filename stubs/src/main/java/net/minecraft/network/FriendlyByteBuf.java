// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer with the game's extra read and write
// helpers, delegating the plain byte work to the netty buffer it wraps.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;

import java.nio.charset.StandardCharsets;

/**
 * Wraps a netty buffer and forwards the ByteBuf calls to it, returning this for chaining where
 * netty returns the buffer itself. Its own helpers write fixed four-byte big-endian ints where the
 * game writes VarInts or packed longs, so the bytes this stub produces do not match the game's
 * wire format and cannot be read by the real class.
 */
public class FriendlyByteBuf extends ByteBuf {
    protected final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public static FriendlyByteBuf create() { return new FriendlyByteBuf(Unpooled.buffer()); }

    /**
     * Writes three four-byte ints (12 bytes in all), unlike the game, which packs the position
     * into one long with BlockPos.asLong.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        buf.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
        return this;
    }

    /** NBT in the game's binary form (NbtIo). */
    public FriendlyByteBuf writeNbt(net.minecraft.nbt.Tag tag) {
        try {
            net.minecraft.nbt.NbtIo.writeAnyTag(tag == null ? net.minecraft.nbt.EndTag.INSTANCE : tag, new io.netty.buffer.ByteBufOutputStream(buf));
        } catch (java.io.IOException e) {
            // Wrapped in UncheckedIOException here; the game wraps a write failure in netty's
            // EncoderException instead.
            throw new java.io.UncheckedIOException(e);
        }
        return this;
    }

    /** Reads NBT, counting its size on the accounter; null for an empty (END) tag. */
    public net.minecraft.nbt.Tag readNbt(net.minecraft.nbt.NbtAccounter accounter) {
        try {
            net.minecraft.nbt.Tag tag = net.minecraft.nbt.NbtIo.readAnyTag(new io.netty.buffer.ByteBufInputStream(buf), accounter);
            return tag instanceof net.minecraft.nbt.EndTag ? null : tag;
        } catch (java.io.IOException e) {
            // A read failure also surfaces as UncheckedIOException in this stub, where the game
            // throws EncoderException.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Reads back the three ints that writeBlockPos wrote, unlike the game, which reads one long
     * and unpacks it with BlockPos.of.
     */
    public BlockPos readBlockPos() { return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()); }

    /**
     * Writes the ordinal as a fixed four-byte int, where the game writes a VarInt, which takes one
     * byte for ordinals below 128.
     */
    public FriendlyByteBuf writeEnum(Enum<?> value) {
        buf.writeInt(value.ordinal());
        return this;
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[buf.readInt()]; }

    /**
     * The length prefix is a four-byte int and there is no size check, unlike the game, which
     * writes a VarInt prefix and throws EncoderException for a string longer than 32767
     * characters.
     */
    public FriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length).writeBytes(bytes);
        return this;
    }

    /**
     * Trusts the int prefix with no cap, where the game throws DecoderException once the declared
     * length passes the limit.
     */
    public String readUtf() {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public boolean equals(java.lang.Object a0) { return buf.equals(a0); }
    public java.lang.String toString(int a0, int a1, java.nio.charset.Charset a2) { return buf.toString(a0, a1, a2); }
    public java.lang.String toString(java.nio.charset.Charset a0) { return buf.toString(a0); }
    public java.lang.String toString() { return buf.toString(); }
    public int hashCode() { return buf.hashCode(); }
    public int compareTo(io.netty.buffer.ByteBuf a0) { return buf.compareTo(a0); }
    public int indexOf(int a0, int a1, byte a2) { return buf.indexOf(a0, a1, a2); }
    public boolean getBoolean(int a0) { return buf.getBoolean(a0); }
    public byte getByte(int a0) { return buf.getByte(a0); }
    public short getShort(int a0) { return buf.getShort(a0); }
    public char getChar(int a0) { return buf.getChar(a0); }
    public int getInt(int a0) { return buf.getInt(a0); }
    public long getLong(int a0) { return buf.getLong(a0); }
    public float getFloat(int a0) { return buf.getFloat(a0); }
    public double getDouble(int a0) { return buf.getDouble(a0); }
    public io.netty.buffer.ByteBuf clear() { buf.clear(); return this; }
    public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1) { buf.getBytes(a0, a1); return this; }
    public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) { buf.getBytes(a0, a1, a2); return this; }
    public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) { buf.getBytes(a0, a1, a2, a3); return this; }
    public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return buf.getBytes(a0, a1, a2, a3); }
    public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return buf.getBytes(a0, a1, a2); }
    public io.netty.buffer.ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { buf.getBytes(a0, a1, a2); return this; }
    public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1) { buf.getBytes(a0, a1); return this; }
    public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { buf.getBytes(a0, a1, a2, a3); return this; }
    public io.netty.buffer.ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) { buf.getBytes(a0, a1); return this; }
    public boolean isDirect() { return buf.isDirect(); }
    public boolean hasArray() { return buf.hasArray(); }
    public byte[] array() { return buf.array(); }
    public int arrayOffset() { return buf.arrayOffset(); }
    public io.netty.buffer.ByteBuf writeInt(int a0) { buf.writeInt(a0); return this; }
    public int readInt() { return buf.readInt(); }
    public io.netty.buffer.ByteBuf setBoolean(int a0, boolean a1) { buf.setBoolean(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setByte(int a0, int a1) { buf.setByte(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setChar(int a0, int a1) { buf.setChar(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setShort(int a0, int a1) { buf.setShort(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setInt(int a0, int a1) { buf.setInt(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setLong(int a0, long a1) { buf.setLong(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setFloat(int a0, float a1) { buf.setFloat(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setDouble(int a0, double a1) { buf.setDouble(a0, a1); return this; }
    public io.netty.buffer.ByteBuf copy() { return buf.copy(); }
    public io.netty.buffer.ByteBuf copy(int a0, int a1) { return buf.copy(a0, a1); }
    public io.netty.buffer.ByteBuf unwrap() { return buf.unwrap(); }
    public io.netty.buffer.ByteBuf capacity(int a0) { buf.capacity(a0); return this; }
    public int capacity() { return buf.capacity(); }
    public boolean isReadOnly() { return buf.isReadOnly(); }
    public io.netty.buffer.ByteBuf slice() { return buf.slice(); }
    public io.netty.buffer.ByteBuf slice(int a0, int a1) { return buf.slice(a0, a1); }
    public io.netty.buffer.ByteBuf duplicate() { return buf.duplicate(); }
    public io.netty.buffer.ByteBuf order(java.nio.ByteOrder a0) { return buf.order(a0); }
    public java.nio.ByteOrder order() { return buf.order(); }
    public io.netty.buffer.ByteBuf readBytes(int a0) { return buf.readBytes(a0); }
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0) { buf.readBytes(a0); return this; }
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1) { buf.readBytes(a0, a1); return this; }
    public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return buf.readBytes(a0, a1, a2); }
    public io.netty.buffer.ByteBuf readBytes(byte[] a0, int a1, int a2) { buf.readBytes(a0, a1, a2); return this; }
    public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer a0) { buf.readBytes(a0); return this; }
    public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { buf.readBytes(a0, a1); return this; }
    public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return buf.readBytes(a0, a1); }
    public io.netty.buffer.ByteBuf readBytes(byte[] a0) { buf.readBytes(a0); return this; }
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) { buf.readBytes(a0, a1, a2); return this; }
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) { buf.writeBytes(a0, a1, a2); return this; }
    public io.netty.buffer.ByteBuf writeBytes(byte[] a0) { buf.writeBytes(a0); return this; }
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1) { buf.writeBytes(a0, a1); return this; }
    public io.netty.buffer.ByteBuf writeBytes(byte[] a0, int a1, int a2) { buf.writeBytes(a0, a1, a2); return this; }
    public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return buf.writeBytes(a0, a1); }
    public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return buf.writeBytes(a0, a1, a2); }
    public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return buf.writeBytes(a0, a1); }
    public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer a0) { buf.writeBytes(a0); return this; }
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0) { buf.writeBytes(a0); return this; }
    public io.netty.buffer.ByteBuf writeChar(int a0) { buf.writeChar(a0); return this; }
    public char readChar() { return buf.readChar(); }
    public io.netty.buffer.ByteBuf writeFloat(float a0) { buf.writeFloat(a0); return this; }
    public float readFloat() { return buf.readFloat(); }
    public io.netty.buffer.ByteBuf skipBytes(int a0) { buf.skipBytes(a0); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }
    public byte readByte() { return buf.readByte(); }
    public short readUnsignedByte() { return buf.readUnsignedByte(); }
    public short readShort() { return buf.readShort(); }
    public int readUnsignedShort() { return buf.readUnsignedShort(); }
    public long readLong() { return buf.readLong(); }
    public double readDouble() { return buf.readDouble(); }
    public io.netty.buffer.ByteBuf writeBoolean(boolean a0) { buf.writeBoolean(a0); return this; }
    public io.netty.buffer.ByteBuf writeByte(int a0) { buf.writeByte(a0); return this; }
    public io.netty.buffer.ByteBuf writeShort(int a0) { buf.writeShort(a0); return this; }
    public io.netty.buffer.ByteBuf writeLong(long a0) { buf.writeLong(a0); return this; }
    public io.netty.buffer.ByteBuf writeDouble(double a0) { buf.writeDouble(a0); return this; }
    public boolean isReadable(int a0) { return buf.isReadable(a0); }
    public boolean isReadable() { return buf.isReadable(); }
    public boolean isWritable() { return buf.isWritable(); }
    public boolean isWritable(int a0) { return buf.isWritable(a0); }
    public io.netty.buffer.ByteBuf setIndex(int a0, int a1) { buf.setIndex(a0, a1); return this; }
    public io.netty.buffer.ByteBufAllocator alloc() { return buf.alloc(); }
    public io.netty.buffer.ByteBuf readerIndex(int a0) { buf.readerIndex(a0); return this; }
    public int readerIndex() { return buf.readerIndex(); }
    public io.netty.buffer.ByteBuf writerIndex(int a0) { buf.writerIndex(a0); return this; }
    public int writerIndex() { return buf.writerIndex(); }
    public int readableBytes() { return buf.readableBytes(); }
    public int writableBytes() { return buf.writableBytes(); }
    public int maxWritableBytes() { return buf.maxWritableBytes(); }
    public io.netty.buffer.ByteBuf markReaderIndex() { buf.markReaderIndex(); return this; }
    public int maxCapacity() { return buf.maxCapacity(); }
    public long getUnsignedIntLE(int a0) { return buf.getUnsignedIntLE(a0); }
    public long getLongLE(int a0) { return buf.getLongLE(a0); }
    public java.lang.CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return buf.getCharSequence(a0, a1, a2); }
    public io.netty.buffer.ByteBuf setShortLE(int a0, int a1) { buf.setShortLE(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setMedium(int a0, int a1) { buf.setMedium(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setMediumLE(int a0, int a1) { buf.setMediumLE(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setIntLE(int a0, int a1) { buf.setIntLE(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setLongLE(int a0, long a1) { buf.setLongLE(a0, a1); return this; }
    public io.netty.buffer.ByteBuf retainedSlice(int a0, int a1) { return buf.retainedSlice(a0, a1); }
    public io.netty.buffer.ByteBuf retainedSlice() { return buf.retainedSlice(); }
    public io.netty.buffer.ByteBuf retainedDuplicate() { return buf.retainedDuplicate(); }
    public io.netty.buffer.ByteBuf readSlice(int a0) { return buf.readSlice(a0); }
    public io.netty.buffer.ByteBuf readRetainedSlice(int a0) { return buf.readRetainedSlice(a0); }
    public io.netty.buffer.ByteBuf asReadOnly() { return buf.asReadOnly(); }
    public java.nio.ByteBuffer nioBuffer(int a0, int a1) { return buf.nioBuffer(a0, a1); }
    public java.nio.ByteBuffer nioBuffer() { return buf.nioBuffer(); }
    public java.nio.ByteBuffer[] nioBuffers() { return buf.nioBuffers(); }
    public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) { return buf.nioBuffers(a0, a1); }
    public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) { return buf.internalNioBuffer(a0, a1); }
    public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1) { buf.setBytes(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) { buf.setBytes(a0, a1, a2); return this; }
    public io.netty.buffer.ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) { buf.setBytes(a0, a1); return this; }
    public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return buf.setBytes(a0, a1, a2); }
    public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return buf.setBytes(a0, a1, a2); }
    public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return buf.setBytes(a0, a1, a2, a3); }
    public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) { buf.setBytes(a0, a1, a2, a3); return this; }
    public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1) { buf.setBytes(a0, a1); return this; }
    public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { buf.setBytes(a0, a1, a2, a3); return this; }
    public io.netty.buffer.ByteBuf setZero(int a0, int a1) { buf.setZero(a0, a1); return this; }
    public int setCharSequence(int a0, java.lang.CharSequence a1, java.nio.charset.Charset a2) { return buf.setCharSequence(a0, a1, a2); }
    public short readShortLE() { return buf.readShortLE(); }
    public int readUnsignedShortLE() { return buf.readUnsignedShortLE(); }
    public int readMedium() { return buf.readMedium(); }
    public int readMediumLE() { return buf.readMediumLE(); }
    public int readUnsignedMedium() { return buf.readUnsignedMedium(); }
    public int readUnsignedMediumLE() { return buf.readUnsignedMediumLE(); }
    public int readIntLE() { return buf.readIntLE(); }
    public long readUnsignedInt() { return buf.readUnsignedInt(); }
    public long readUnsignedIntLE() { return buf.readUnsignedIntLE(); }
    public long readLongLE() { return buf.readLongLE(); }
    public java.lang.CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return buf.readCharSequence(a0, a1); }
    public io.netty.buffer.ByteBuf writeShortLE(int a0) { buf.writeShortLE(a0); return this; }
    public io.netty.buffer.ByteBuf writeMedium(int a0) { buf.writeMedium(a0); return this; }
    public io.netty.buffer.ByteBuf writeMediumLE(int a0) { buf.writeMediumLE(a0); return this; }
    public io.netty.buffer.ByteBuf writeIntLE(int a0) { buf.writeIntLE(a0); return this; }
    public io.netty.buffer.ByteBuf writeLongLE(long a0) { buf.writeLongLE(a0); return this; }
    public io.netty.buffer.ByteBuf writeZero(int a0) { buf.writeZero(a0); return this; }
    public int writeCharSequence(java.lang.CharSequence a0, java.nio.charset.Charset a1) { return buf.writeCharSequence(a0, a1); }
    public int bytesBefore(byte a0) { return buf.bytesBefore(a0); }
    public int bytesBefore(int a0, int a1, byte a2) { return buf.bytesBefore(a0, a1, a2); }
    public int bytesBefore(int a0, byte a1) { return buf.bytesBefore(a0, a1); }
    public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return buf.forEachByte(a0, a1, a2); }
    public int forEachByte(io.netty.util.ByteProcessor a0) { return buf.forEachByte(a0); }
    public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return buf.forEachByteDesc(a0, a1, a2); }
    public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return buf.forEachByteDesc(a0); }
    public int nioBufferCount() { return buf.nioBufferCount(); }
    public boolean hasMemoryAddress() { return buf.hasMemoryAddress(); }
    public long memoryAddress() { return buf.memoryAddress(); }
    public io.netty.buffer.ByteBuf retain() { buf.retain(); return this; }
    public io.netty.buffer.ByteBuf retain(int a0) { buf.retain(a0); return this; }
    public io.netty.buffer.ByteBuf touch() { buf.touch(); return this; }
    public io.netty.buffer.ByteBuf touch(java.lang.Object a0) { buf.touch(a0); return this; }
    public io.netty.buffer.ByteBuf resetReaderIndex() { buf.resetReaderIndex(); return this; }
    public io.netty.buffer.ByteBuf markWriterIndex() { buf.markWriterIndex(); return this; }
    public io.netty.buffer.ByteBuf resetWriterIndex() { buf.resetWriterIndex(); return this; }
    public io.netty.buffer.ByteBuf discardReadBytes() { buf.discardReadBytes(); return this; }
    public io.netty.buffer.ByteBuf discardSomeReadBytes() { buf.discardSomeReadBytes(); return this; }
    public int ensureWritable(int a0, boolean a1) { return buf.ensureWritable(a0, a1); }
    public io.netty.buffer.ByteBuf ensureWritable(int a0) { buf.ensureWritable(a0); return this; }
    public short getUnsignedByte(int a0) { return buf.getUnsignedByte(a0); }
    public short getShortLE(int a0) { return buf.getShortLE(a0); }
    public int getUnsignedShort(int a0) { return buf.getUnsignedShort(a0); }
    public int getUnsignedShortLE(int a0) { return buf.getUnsignedShortLE(a0); }
    public int getMedium(int a0) { return buf.getMedium(a0); }
    public int getMediumLE(int a0) { return buf.getMediumLE(a0); }
    public int getUnsignedMedium(int a0) { return buf.getUnsignedMedium(a0); }
    public int getUnsignedMediumLE(int a0) { return buf.getUnsignedMediumLE(a0); }
    public int getIntLE(int a0) { return buf.getIntLE(a0); }
    public long getUnsignedInt(int a0) { return buf.getUnsignedInt(a0); }
    public boolean release(int a0) { return buf.release(a0); }
    public boolean release() { return buf.release(); }
    public int refCnt() { return buf.refCnt(); }
}
