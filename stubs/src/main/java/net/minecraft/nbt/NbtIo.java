// Stand-in for Minecraft's NbtIo: NBT in the game's binary form (type byte, then the payload);
// reading counts each tag's size on the given NbtAccounter.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    /** A root tag: its type, an empty name, then the payload (END alone for an empty tag). */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() == 0) return;
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type == 0) return EndTag.INSTANCE;
        in.readUTF();
        Tag tag = readPayload(type, in);
        // The whole tree is read before its size is counted, so an oversized tag is fully built
        // before the throw; Minecraft counts bytes while reading each tag.
        accounter.accountBytes(tag.sizeInBytes());
        return tag;
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag t) out.writeByte(t.getAsByte());
        else if (tag instanceof ShortTag t) out.writeShort(t.getAsNumber().shortValue());
        else if (tag instanceof IntTag t) out.writeInt(t.getAsInt());
        else if (tag instanceof LongTag t) out.writeLong(t.getAsLong());
        else if (tag instanceof FloatTag t) out.writeFloat(t.getAsFloat());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.getAsDouble());
        else if (tag instanceof StringTag t) out.writeUTF(t.getAsString());
        else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.getAsIntArray().length);
            for (int v : t.getAsIntArray()) out.writeInt(v);
        } else if (tag instanceof ListTag t) {
            out.writeByte(t.isEmpty() ? 0 : t.get(0).getId());
            out.writeInt(t.size());
            for (Tag e : t) writePayload(e, out);
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.getAllKeys()) {
                Tag e = t.get(key);
                out.writeByte(e.getId());
                out.writeUTF(key);
                writePayload(e, out);
            }
            out.writeByte(0);
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case 0: return EndTag.INSTANCE;
            case 1: return ByteTag.valueOf(in.readByte());
            case 2: return ShortTag.valueOf(in.readShort());
            case 3: return IntTag.valueOf(in.readInt());
            case 4: return LongTag.valueOf(in.readLong());
            case 5: return FloatTag.valueOf(in.readFloat());
            case 6: return DoubleTag.valueOf(in.readDouble());
            case 8: return StringTag.valueOf(in.readUTF());
            case 11: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(t, in));
                }
                return compound;
            }
            // Byte arrays (type 7) and long arrays (type 12), which Minecraft reads, fail here as
            // unknown types.
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
