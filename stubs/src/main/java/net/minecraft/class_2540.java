// Stand-in for Minecraft's PacketByteBuf (class_2540), for running the mods without the game.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A byte buffer with Minecraft's encodings (VarInts, strings); every ByteBuf call goes to the parent buffer, as in the game. */
public class class_2540 extends ByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) { this.parent = parent; }

    /** writeVarInt: seven bits a byte, the high bit set while more follow */
    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            parent.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = parent.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    /** writeString: the UTF-8 length as a VarInt, then the bytes */
    public class_2540 method_10814(String string) {
        // Throws IllegalStateException, where Minecraft throws Netty's EncoderException for a
        // string over 32767 characters.
        if (string.length() > MAX_STRING_LENGTH) {
            throw new IllegalStateException("String too big (was " + string.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    /** readString */
    public String method_19772() {
        int length = method_10816();
        // These checks throw IllegalStateException, where Minecraft throws Netty's
        // DecoderException for the same cases.
        if (length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + length + " > " + MAX_STRING_LENGTH * 3 + ")");
        }
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > parent.readableBytes()) {
            throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + parent.readableBytes());
        }
        String string = parent.toString(parent.readerIndex(), length, StandardCharsets.UTF_8);
        parent.skipBytes(length);
        // The decoded string's character count is not checked against 32767, unlike Minecraft,
        // which rejects a longer decoded string.
        return string;
    }

    /** writeBoolean */
    public class_2540 method_52964(boolean value) {
        parent.writeBoolean(value);
        return this;
    }

    /** writeByte */
    public class_2540 method_52997(int value) {
        parent.writeByte(value);
        return this;
    }

    /** writeInt */
    public class_2540 method_53002(int value) {
        parent.writeInt(value);
        return this;
    }

    @Override public int capacity() { return parent.capacity(); }
    @Override public ByteBuf capacity(int a) { return parent.capacity(a); }
    @Override public int maxCapacity() { return parent.maxCapacity(); }
    @Override public ByteBufAllocator alloc() { return parent.alloc(); }
    @Override public ByteOrder order() { return parent.order(); }
    @Override public ByteBuf order(ByteOrder a) { return parent.order(a); }
    @Override public ByteBuf unwrap() { return parent.unwrap(); }
    @Override public boolean isDirect() { return parent.isDirect(); }
    @Override public boolean isReadOnly() { return parent.isReadOnly(); }
    @Override public ByteBuf asReadOnly() { return parent.asReadOnly(); }
    @Override public int readerIndex() { return parent.readerIndex(); }
    @Override public ByteBuf readerIndex(int a) { return parent.readerIndex(a); }
    @Override public int writerIndex() { return parent.writerIndex(); }
    @Override public ByteBuf writerIndex(int a) { return parent.writerIndex(a); }
    @Override public ByteBuf setIndex(int a, int b) { return parent.setIndex(a, b); }
    @Override public int readableBytes() { return parent.readableBytes(); }
    @Override public int writableBytes() { return parent.writableBytes(); }
    @Override public int maxWritableBytes() { return parent.maxWritableBytes(); }
    @Override public boolean isReadable() { return parent.isReadable(); }
    @Override public boolean isReadable(int a) { return parent.isReadable(a); }
    @Override public boolean isWritable() { return parent.isWritable(); }
    @Override public boolean isWritable(int a) { return parent.isWritable(a); }
    @Override public ByteBuf clear() { return parent.clear(); }
    @Override public ByteBuf markReaderIndex() { return parent.markReaderIndex(); }
    @Override public ByteBuf resetReaderIndex() { return parent.resetReaderIndex(); }
    @Override public ByteBuf markWriterIndex() { return parent.markWriterIndex(); }
    @Override public ByteBuf resetWriterIndex() { return parent.resetWriterIndex(); }
    @Override public ByteBuf discardReadBytes() { return parent.discardReadBytes(); }
    @Override public ByteBuf discardSomeReadBytes() { return parent.discardSomeReadBytes(); }
    @Override public ByteBuf ensureWritable(int a) { return parent.ensureWritable(a); }
    @Override public int ensureWritable(int a, boolean b) { return parent.ensureWritable(a, b); }
    @Override public boolean getBoolean(int a) { return parent.getBoolean(a); }
    @Override public byte getByte(int a) { return parent.getByte(a); }
    @Override public short getUnsignedByte(int a) { return parent.getUnsignedByte(a); }
    @Override public short getShort(int a) { return parent.getShort(a); }
    @Override public short getShortLE(int a) { return parent.getShortLE(a); }
    @Override public int getUnsignedShort(int a) { return parent.getUnsignedShort(a); }
    @Override public int getUnsignedShortLE(int a) { return parent.getUnsignedShortLE(a); }
    @Override public int getMedium(int a) { return parent.getMedium(a); }
    @Override public int getMediumLE(int a) { return parent.getMediumLE(a); }
    @Override public int getUnsignedMedium(int a) { return parent.getUnsignedMedium(a); }
    @Override public int getUnsignedMediumLE(int a) { return parent.getUnsignedMediumLE(a); }
    @Override public int getInt(int a) { return parent.getInt(a); }
    @Override public int getIntLE(int a) { return parent.getIntLE(a); }
    @Override public long getUnsignedInt(int a) { return parent.getUnsignedInt(a); }
    @Override public long getUnsignedIntLE(int a) { return parent.getUnsignedIntLE(a); }
    @Override public long getLong(int a) { return parent.getLong(a); }
    @Override public long getLongLE(int a) { return parent.getLongLE(a); }
    @Override public char getChar(int a) { return parent.getChar(a); }
    @Override public float getFloat(int a) { return parent.getFloat(a); }
    @Override public double getDouble(int a) { return parent.getDouble(a); }
    @Override public ByteBuf getBytes(int a, ByteBuf b) { return parent.getBytes(a, b); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c) { return parent.getBytes(a, b, c); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { return parent.getBytes(a, b, c, d); }
    @Override public ByteBuf getBytes(int a, byte[] b) { return parent.getBytes(a, b); }
    @Override public ByteBuf getBytes(int a, byte[] b, int c, int d) { return parent.getBytes(a, b, c, d); }
    @Override public ByteBuf getBytes(int a, ByteBuffer b) { return parent.getBytes(a, b); }
    @Override public ByteBuf getBytes(int a, OutputStream b, int c) throws IOException { return parent.getBytes(a, b, c); }
    @Override public int getBytes(int a, GatheringByteChannel b, int c) throws IOException { return parent.getBytes(a, b, c); }
    @Override public int getBytes(int a, FileChannel b, long c, int d) throws IOException { return parent.getBytes(a, b, c, d); }
    @Override public CharSequence getCharSequence(int a, int b, Charset c) { return parent.getCharSequence(a, b, c); }
    @Override public ByteBuf setBoolean(int a, boolean b) { return parent.setBoolean(a, b); }
    @Override public ByteBuf setByte(int a, int b) { return parent.setByte(a, b); }
    @Override public ByteBuf setShort(int a, int b) { return parent.setShort(a, b); }
    @Override public ByteBuf setShortLE(int a, int b) { return parent.setShortLE(a, b); }
    @Override public ByteBuf setMedium(int a, int b) { return parent.setMedium(a, b); }
    @Override public ByteBuf setMediumLE(int a, int b) { return parent.setMediumLE(a, b); }
    @Override public ByteBuf setInt(int a, int b) { return parent.setInt(a, b); }
    @Override public ByteBuf setIntLE(int a, int b) { return parent.setIntLE(a, b); }
    @Override public ByteBuf setLong(int a, long b) { return parent.setLong(a, b); }
    @Override public ByteBuf setLongLE(int a, long b) { return parent.setLongLE(a, b); }
    @Override public ByteBuf setChar(int a, int b) { return parent.setChar(a, b); }
    @Override public ByteBuf setFloat(int a, float b) { return parent.setFloat(a, b); }
    @Override public ByteBuf setDouble(int a, double b) { return parent.setDouble(a, b); }
    @Override public ByteBuf setBytes(int a, ByteBuf b) { return parent.setBytes(a, b); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c) { return parent.setBytes(a, b, c); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { return parent.setBytes(a, b, c, d); }
    @Override public ByteBuf setBytes(int a, byte[] b) { return parent.setBytes(a, b); }
    @Override public ByteBuf setBytes(int a, byte[] b, int c, int d) { return parent.setBytes(a, b, c, d); }
    @Override public ByteBuf setBytes(int a, ByteBuffer b) { return parent.setBytes(a, b); }
    @Override public int setBytes(int a, InputStream b, int c) throws IOException { return parent.setBytes(a, b, c); }
    @Override public int setBytes(int a, ScatteringByteChannel b, int c) throws IOException { return parent.setBytes(a, b, c); }
    @Override public int setBytes(int a, FileChannel b, long c, int d) throws IOException { return parent.setBytes(a, b, c, d); }
    @Override public ByteBuf setZero(int a, int b) { return parent.setZero(a, b); }
    @Override public int setCharSequence(int a, CharSequence b, Charset c) { return parent.setCharSequence(a, b, c); }
    @Override public boolean readBoolean() { return parent.readBoolean(); }
    @Override public byte readByte() { return parent.readByte(); }
    @Override public short readUnsignedByte() { return parent.readUnsignedByte(); }
    @Override public short readShort() { return parent.readShort(); }
    @Override public short readShortLE() { return parent.readShortLE(); }
    @Override public int readUnsignedShort() { return parent.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return parent.readUnsignedShortLE(); }
    @Override public int readMedium() { return parent.readMedium(); }
    @Override public int readMediumLE() { return parent.readMediumLE(); }
    @Override public int readUnsignedMedium() { return parent.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return parent.readUnsignedMediumLE(); }
    @Override public int readInt() { return parent.readInt(); }
    @Override public int readIntLE() { return parent.readIntLE(); }
    @Override public long readUnsignedInt() { return parent.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return parent.readUnsignedIntLE(); }
    @Override public long readLong() { return parent.readLong(); }
    @Override public long readLongLE() { return parent.readLongLE(); }
    @Override public char readChar() { return parent.readChar(); }
    @Override public float readFloat() { return parent.readFloat(); }
    @Override public double readDouble() { return parent.readDouble(); }
    @Override public ByteBuf readBytes(int a) { return parent.readBytes(a); }
    @Override public ByteBuf readSlice(int a) { return parent.readSlice(a); }
    @Override public ByteBuf readRetainedSlice(int a) { return parent.readRetainedSlice(a); }
    @Override public ByteBuf readBytes(ByteBuf a) { return parent.readBytes(a); }
    @Override public ByteBuf readBytes(ByteBuf a, int b) { return parent.readBytes(a, b); }
    @Override public ByteBuf readBytes(ByteBuf a, int b, int c) { return parent.readBytes(a, b, c); }
    @Override public ByteBuf readBytes(byte[] a) { return parent.readBytes(a); }
    @Override public ByteBuf readBytes(byte[] a, int b, int c) { return parent.readBytes(a, b, c); }
    @Override public ByteBuf readBytes(ByteBuffer a) { return parent.readBytes(a); }
    @Override public ByteBuf readBytes(OutputStream a, int b) throws IOException { return parent.readBytes(a, b); }
    @Override public int readBytes(GatheringByteChannel a, int b) throws IOException { return parent.readBytes(a, b); }
    @Override public CharSequence readCharSequence(int a, Charset b) { return parent.readCharSequence(a, b); }
    @Override public int readBytes(FileChannel a, long b, int c) throws IOException { return parent.readBytes(a, b, c); }
    @Override public ByteBuf skipBytes(int a) { return parent.skipBytes(a); }
    /**
     * These delegations return what the parent returns, so a chain of calls continues on the
     * parent buffer, unlike Minecraft, whose overrides return the wrapper itself.
     */
    @Override public ByteBuf writeBoolean(boolean a) { return parent.writeBoolean(a); }
    @Override public ByteBuf writeByte(int a) { return parent.writeByte(a); }
    @Override public ByteBuf writeShort(int a) { return parent.writeShort(a); }
    @Override public ByteBuf writeShortLE(int a) { return parent.writeShortLE(a); }
    @Override public ByteBuf writeMedium(int a) { return parent.writeMedium(a); }
    @Override public ByteBuf writeMediumLE(int a) { return parent.writeMediumLE(a); }
    @Override public ByteBuf writeInt(int a) { return parent.writeInt(a); }
    @Override public ByteBuf writeIntLE(int a) { return parent.writeIntLE(a); }
    @Override public ByteBuf writeLong(long a) { return parent.writeLong(a); }
    @Override public ByteBuf writeLongLE(long a) { return parent.writeLongLE(a); }
    @Override public ByteBuf writeChar(int a) { return parent.writeChar(a); }
    @Override public ByteBuf writeFloat(float a) { return parent.writeFloat(a); }
    @Override public ByteBuf writeDouble(double a) { return parent.writeDouble(a); }
    @Override public ByteBuf writeBytes(ByteBuf a) { return parent.writeBytes(a); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b) { return parent.writeBytes(a, b); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b, int c) { return parent.writeBytes(a, b, c); }
    @Override public ByteBuf writeBytes(byte[] a) { return parent.writeBytes(a); }
    @Override public ByteBuf writeBytes(byte[] a, int b, int c) { return parent.writeBytes(a, b, c); }
    @Override public ByteBuf writeBytes(ByteBuffer a) { return parent.writeBytes(a); }
    @Override public int writeBytes(InputStream a, int b) throws IOException { return parent.writeBytes(a, b); }
    @Override public int writeBytes(ScatteringByteChannel a, int b) throws IOException { return parent.writeBytes(a, b); }
    @Override public int writeBytes(FileChannel a, long b, int c) throws IOException { return parent.writeBytes(a, b, c); }
    @Override public ByteBuf writeZero(int a) { return parent.writeZero(a); }
    @Override public int writeCharSequence(CharSequence a, Charset b) { return parent.writeCharSequence(a, b); }
    @Override public int indexOf(int a, int b, byte c) { return parent.indexOf(a, b, c); }
    @Override public int bytesBefore(byte a) { return parent.bytesBefore(a); }
    @Override public int bytesBefore(int a, byte b) { return parent.bytesBefore(a, b); }
    @Override public int bytesBefore(int a, int b, byte c) { return parent.bytesBefore(a, b, c); }
    @Override public int forEachByte(ByteProcessor a) { return parent.forEachByte(a); }
    @Override public int forEachByte(int a, int b, ByteProcessor c) { return parent.forEachByte(a, b, c); }
    @Override public int forEachByteDesc(ByteProcessor a) { return parent.forEachByteDesc(a); }
    @Override public int forEachByteDesc(int a, int b, ByteProcessor c) { return parent.forEachByteDesc(a, b, c); }
    @Override public ByteBuf copy() { return parent.copy(); }
    @Override public ByteBuf copy(int a, int b) { return parent.copy(a, b); }
    @Override public ByteBuf slice() { return parent.slice(); }
    @Override public ByteBuf retainedSlice() { return parent.retainedSlice(); }
    @Override public ByteBuf slice(int a, int b) { return parent.slice(a, b); }
    @Override public ByteBuf retainedSlice(int a, int b) { return parent.retainedSlice(a, b); }
    @Override public ByteBuf duplicate() { return parent.duplicate(); }
    @Override public ByteBuf retainedDuplicate() { return parent.retainedDuplicate(); }
    @Override public int nioBufferCount() { return parent.nioBufferCount(); }
    @Override public ByteBuffer nioBuffer() { return parent.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a, int b) { return parent.nioBuffer(a, b); }
    @Override public ByteBuffer internalNioBuffer(int a, int b) { return parent.internalNioBuffer(a, b); }
    @Override public ByteBuffer[] nioBuffers() { return parent.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a, int b) { return parent.nioBuffers(a, b); }
    @Override public boolean hasArray() { return parent.hasArray(); }
    @Override public byte[] array() { return parent.array(); }
    @Override public int arrayOffset() { return parent.arrayOffset(); }
    @Override public boolean hasMemoryAddress() { return parent.hasMemoryAddress(); }
    @Override public long memoryAddress() { return parent.memoryAddress(); }
    @Override public String toString(Charset a) { return parent.toString(a); }
    @Override public String toString(int a, int b, Charset c) { return parent.toString(a, b, c); }
    @Override public int hashCode() { return parent.hashCode(); }
    @Override public boolean equals(Object a) { return parent.equals(a); }
    @Override public int compareTo(ByteBuf a) { return parent.compareTo(a); }
    @Override public String toString() { return parent.toString(); }
    @Override public ByteBuf retain(int a) { return parent.retain(a); }
    @Override public ByteBuf retain() { return parent.retain(); }
    @Override public ByteBuf touch() { return parent.touch(); }
    @Override public ByteBuf touch(Object a) { return parent.touch(a); }
    @Override public int refCnt() { return parent.refCnt(); }
    @Override public boolean release() { return parent.release(); }
    @Override public boolean release(int a) { return parent.release(a); }
}
