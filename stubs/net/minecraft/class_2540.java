// Stand-in for Minecraft 1.20.1 net.minecraft.network.FriendlyByteBuf (intermediary class_2540): a ByteBuf delegating to its source.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Beyond plain delegation this stub offers only the VarInt, UTF string and UUID helpers; the
 * game's buffer also has many other typed read and write helpers.
 */
@SuppressWarnings("deprecation")
public class class_2540 extends ByteBuf {
    private final ByteBuf s;

    public class_2540(ByteBuf source) {
        this.s = source;
    }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        int size = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << size++ * 7;
            if (size > 5) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    public class_2540 method_10788(String string, int maxLength) {
        // The game throws Netty's EncoderException for both length checks here, not
        // IllegalArgumentException, so a caller catching one will not catch the other.
        if (string.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // The game raises Netty's DecoderException for these three checks, where this stub throws
        // IllegalStateException.
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String string = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (string.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + string.length() + " > " + maxLength + ")");
        }
        return string;
    }

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }

    @Override public boolean equals(Object o) { return s.equals(o); }
    @Override public int hashCode() { return s.hashCode(); }
    @Override public String toString() { return s.toString(); }
    @Override public String toString(java.nio.charset.Charset a0) { return s.toString(a0); }
    @Override public String toString(int a0, int a1, java.nio.charset.Charset a2) { return s.toString(a0, a1, a2); }
    @Override public int compareTo(ByteBuf o) { return s.compareTo(o); }
    @Override public int capacity() { return s.capacity(); }
    @Override public ByteBuf capacity(int a0) { return s.capacity(a0); }
    @Override public int maxCapacity() { return s.maxCapacity(); }
    @Override public ByteBufAllocator alloc() { return s.alloc(); }
    @Override public java.nio.ByteOrder order() { return s.order(); }
    @Override public ByteBuf order(java.nio.ByteOrder a0) { return s.order(a0); }
    @Override public ByteBuf unwrap() { return s.unwrap(); }
    @Override public boolean isDirect() { return s.isDirect(); }
    @Override public boolean isReadOnly() { return s.isReadOnly(); }
    @Override public ByteBuf asReadOnly() { return s.asReadOnly(); }
    @Override public int readerIndex() { return s.readerIndex(); }
    @Override public ByteBuf readerIndex(int a0) { return s.readerIndex(a0); }
    @Override public int writerIndex() { return s.writerIndex(); }
    @Override public ByteBuf writerIndex(int a0) { return s.writerIndex(a0); }
    @Override public ByteBuf setIndex(int a0, int a1) { return s.setIndex(a0, a1); }
    @Override public int readableBytes() { return s.readableBytes(); }
    @Override public int writableBytes() { return s.writableBytes(); }
    @Override public int maxWritableBytes() { return s.maxWritableBytes(); }
    @Override public boolean isReadable() { return s.isReadable(); }
    @Override public boolean isReadable(int a0) { return s.isReadable(a0); }
    @Override public boolean isWritable() { return s.isWritable(); }
    @Override public boolean isWritable(int a0) { return s.isWritable(a0); }
    @Override public ByteBuf clear() { return s.clear(); }
    @Override public ByteBuf markReaderIndex() { return s.markReaderIndex(); }
    @Override public ByteBuf resetReaderIndex() { return s.resetReaderIndex(); }
    @Override public ByteBuf markWriterIndex() { return s.markWriterIndex(); }
    @Override public ByteBuf resetWriterIndex() { return s.resetWriterIndex(); }
    @Override public ByteBuf discardReadBytes() { return s.discardReadBytes(); }
    @Override public ByteBuf discardSomeReadBytes() { return s.discardSomeReadBytes(); }
    @Override public ByteBuf ensureWritable(int a0) { return s.ensureWritable(a0); }
    @Override public int ensureWritable(int a0, boolean a1) { return s.ensureWritable(a0, a1); }
    @Override public boolean getBoolean(int a0) { return s.getBoolean(a0); }
    @Override public byte getByte(int a0) { return s.getByte(a0); }
    @Override public short getUnsignedByte(int a0) { return s.getUnsignedByte(a0); }
    @Override public short getShort(int a0) { return s.getShort(a0); }
    @Override public short getShortLE(int a0) { return s.getShortLE(a0); }
    @Override public int getUnsignedShort(int a0) { return s.getUnsignedShort(a0); }
    @Override public int getUnsignedShortLE(int a0) { return s.getUnsignedShortLE(a0); }
    @Override public int getMedium(int a0) { return s.getMedium(a0); }
    @Override public int getMediumLE(int a0) { return s.getMediumLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return s.getUnsignedMedium(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return s.getUnsignedMediumLE(a0); }
    @Override public int getInt(int a0) { return s.getInt(a0); }
    @Override public int getIntLE(int a0) { return s.getIntLE(a0); }
    @Override public long getUnsignedInt(int a0) { return s.getUnsignedInt(a0); }
    @Override public long getUnsignedIntLE(int a0) { return s.getUnsignedIntLE(a0); }
    @Override public long getLong(int a0) { return s.getLong(a0); }
    @Override public long getLongLE(int a0) { return s.getLongLE(a0); }
    @Override public char getChar(int a0) { return s.getChar(a0); }
    @Override public float getFloat(int a0) { return s.getFloat(a0); }
    @Override public double getDouble(int a0) { return s.getDouble(a0); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1) { return s.getBytes(a0, a1); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2) { return s.getBytes(a0, a1, a2); }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) { return s.getBytes(a0, a1, a2, a3); }
    @Override public ByteBuf getBytes(int a0, byte[] a1) { return s.getBytes(a0, a1); }
    @Override public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { return s.getBytes(a0, a1, a2, a3); }
    @Override public ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) { return s.getBytes(a0, a1); }
    @Override public ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { return s.getBytes(a0, a1, a2); }
    @Override public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return s.getBytes(a0, a1, a2); }
    @Override public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return s.getBytes(a0, a1, a2, a3); }
    @Override public CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return s.getCharSequence(a0, a1, a2); }
    @Override public ByteBuf setBoolean(int a0, boolean a1) { return s.setBoolean(a0, a1); }
    @Override public ByteBuf setByte(int a0, int a1) { return s.setByte(a0, a1); }
    @Override public ByteBuf setShort(int a0, int a1) { return s.setShort(a0, a1); }
    @Override public ByteBuf setShortLE(int a0, int a1) { return s.setShortLE(a0, a1); }
    @Override public ByteBuf setMedium(int a0, int a1) { return s.setMedium(a0, a1); }
    @Override public ByteBuf setMediumLE(int a0, int a1) { return s.setMediumLE(a0, a1); }
    @Override public ByteBuf setInt(int a0, int a1) { return s.setInt(a0, a1); }
    @Override public ByteBuf setIntLE(int a0, int a1) { return s.setIntLE(a0, a1); }
    @Override public ByteBuf setLong(int a0, long a1) { return s.setLong(a0, a1); }
    @Override public ByteBuf setLongLE(int a0, long a1) { return s.setLongLE(a0, a1); }
    @Override public ByteBuf setChar(int a0, int a1) { return s.setChar(a0, a1); }
    @Override public ByteBuf setFloat(int a0, float a1) { return s.setFloat(a0, a1); }
    @Override public ByteBuf setDouble(int a0, double a1) { return s.setDouble(a0, a1); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1) { return s.setBytes(a0, a1); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2) { return s.setBytes(a0, a1, a2); }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) { return s.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setBytes(int a0, byte[] a1) { return s.setBytes(a0, a1); }
    @Override public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { return s.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) { return s.setBytes(a0, a1); }
    @Override public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return s.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return s.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return s.setBytes(a0, a1, a2, a3); }
    @Override public ByteBuf setZero(int a0, int a1) { return s.setZero(a0, a1); }
    @Override public int setCharSequence(int a0, CharSequence a1, java.nio.charset.Charset a2) { return s.setCharSequence(a0, a1, a2); }
    @Override public boolean readBoolean() { return s.readBoolean(); }
    @Override public byte readByte() { return s.readByte(); }
    @Override public short readUnsignedByte() { return s.readUnsignedByte(); }
    @Override public short readShort() { return s.readShort(); }
    @Override public short readShortLE() { return s.readShortLE(); }
    @Override public int readUnsignedShort() { return s.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return s.readUnsignedShortLE(); }
    @Override public int readMedium() { return s.readMedium(); }
    @Override public int readMediumLE() { return s.readMediumLE(); }
    @Override public int readUnsignedMedium() { return s.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return s.readUnsignedMediumLE(); }
    @Override public int readInt() { return s.readInt(); }
    @Override public int readIntLE() { return s.readIntLE(); }
    @Override public long readUnsignedInt() { return s.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return s.readUnsignedIntLE(); }
    @Override public long readLong() { return s.readLong(); }
    @Override public long readLongLE() { return s.readLongLE(); }
    @Override public char readChar() { return s.readChar(); }
    @Override public float readFloat() { return s.readFloat(); }
    @Override public double readDouble() { return s.readDouble(); }
    @Override public ByteBuf readBytes(int a0) { return s.readBytes(a0); }
    @Override public ByteBuf readSlice(int a0) { return s.readSlice(a0); }
    @Override public ByteBuf readRetainedSlice(int a0) { return s.readRetainedSlice(a0); }
    @Override public ByteBuf readBytes(ByteBuf a0) { return s.readBytes(a0); }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1) { return s.readBytes(a0, a1); }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1, int a2) { return s.readBytes(a0, a1, a2); }
    @Override public ByteBuf readBytes(byte[] a0) { return s.readBytes(a0); }
    @Override public ByteBuf readBytes(byte[] a0, int a1, int a2) { return s.readBytes(a0, a1, a2); }
    @Override public ByteBuf readBytes(java.nio.ByteBuffer a0) { return s.readBytes(a0); }
    @Override public ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { return s.readBytes(a0, a1); }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return s.readBytes(a0, a1); }
    @Override public CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return s.readCharSequence(a0, a1); }
    @Override public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return s.readBytes(a0, a1, a2); }
    @Override public ByteBuf skipBytes(int a0) { return s.skipBytes(a0); }
    @Override public ByteBuf writeBoolean(boolean a0) { return s.writeBoolean(a0); }
    @Override public ByteBuf writeByte(int a0) { return s.writeByte(a0); }
    @Override public ByteBuf writeShort(int a0) { return s.writeShort(a0); }
    @Override public ByteBuf writeShortLE(int a0) { return s.writeShortLE(a0); }
    @Override public ByteBuf writeMedium(int a0) { return s.writeMedium(a0); }
    @Override public ByteBuf writeMediumLE(int a0) { return s.writeMediumLE(a0); }
    @Override public ByteBuf writeInt(int a0) { return s.writeInt(a0); }
    @Override public ByteBuf writeIntLE(int a0) { return s.writeIntLE(a0); }
    @Override public ByteBuf writeLong(long a0) { return s.writeLong(a0); }
    @Override public ByteBuf writeLongLE(long a0) { return s.writeLongLE(a0); }
    @Override public ByteBuf writeChar(int a0) { return s.writeChar(a0); }
    @Override public ByteBuf writeFloat(float a0) { return s.writeFloat(a0); }
    @Override public ByteBuf writeDouble(double a0) { return s.writeDouble(a0); }
    @Override public ByteBuf writeBytes(ByteBuf a0) { return s.writeBytes(a0); }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1) { return s.writeBytes(a0, a1); }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) { return s.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeBytes(byte[] a0) { return s.writeBytes(a0); }
    @Override public ByteBuf writeBytes(byte[] a0, int a1, int a2) { return s.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeBytes(java.nio.ByteBuffer a0) { return s.writeBytes(a0); }
    @Override public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return s.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return s.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return s.writeBytes(a0, a1, a2); }
    @Override public ByteBuf writeZero(int a0) { return s.writeZero(a0); }
    @Override public int writeCharSequence(CharSequence a0, java.nio.charset.Charset a1) { return s.writeCharSequence(a0, a1); }
    @Override public int indexOf(int a0, int a1, byte a2) { return s.indexOf(a0, a1, a2); }
    @Override public int bytesBefore(byte a0) { return s.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return s.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return s.bytesBefore(a0, a1, a2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a0) { return s.forEachByte(a0); }
    @Override public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return s.forEachByte(a0, a1, a2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return s.forEachByteDesc(a0); }
    @Override public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return s.forEachByteDesc(a0, a1, a2); }
    @Override public ByteBuf copy() { return s.copy(); }
    @Override public ByteBuf copy(int a0, int a1) { return s.copy(a0, a1); }
    @Override public ByteBuf slice() { return s.slice(); }
    @Override public ByteBuf retainedSlice() { return s.retainedSlice(); }
    @Override public ByteBuf slice(int a0, int a1) { return s.slice(a0, a1); }
    @Override public ByteBuf retainedSlice(int a0, int a1) { return s.retainedSlice(a0, a1); }
    @Override public ByteBuf duplicate() { return s.duplicate(); }
    @Override public ByteBuf retainedDuplicate() { return s.retainedDuplicate(); }
    @Override public int nioBufferCount() { return s.nioBufferCount(); }
    @Override public java.nio.ByteBuffer nioBuffer() { return s.nioBuffer(); }
    @Override public java.nio.ByteBuffer nioBuffer(int a0, int a1) { return s.nioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) { return s.internalNioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return s.nioBuffers(); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) { return s.nioBuffers(a0, a1); }
    @Override public boolean hasArray() { return s.hasArray(); }
    @Override public byte[] array() { return s.array(); }
    @Override public int arrayOffset() { return s.arrayOffset(); }
    @Override public boolean hasMemoryAddress() { return s.hasMemoryAddress(); }
    @Override public long memoryAddress() { return s.memoryAddress(); }
    @Override public ByteBuf retain(int a0) { return s.retain(a0); }
    @Override public ByteBuf retain() { return s.retain(); }
    @Override public ByteBuf touch() { return s.touch(); }
    @Override public ByteBuf touch(Object a0) { return s.touch(a0); }
    @Override public int refCnt() { return s.refCnt(); }
    @Override public boolean release() { return s.release(); }
    @Override public boolean release(int a0) { return s.release(a0); }
}
