package com.alrirex._internal;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Encodes protobuf wire format into a caller-supplied byte range. output is always null here, so
 * writing past the range throws OutOfSpaceException instead of flushing.
 */
public final class ProtoWriter {

    private final byte[] buffer;

    private final OutputStream output;

    private final int limit;

    private int position;

    private ProtoWriter(byte[] buffer, int offset, int length) {
        this.output = null;
        this.buffer = buffer;
        this.position = offset;
        // limit is an absolute end index, not a length. For example, offset 4 and length 10 give
        // position 4 and limit 14, so bytes land in buffer[4..13].
        this.limit = offset + length;
    }

    public static ProtoWriter newInstance(byte[] buffer, int offset, int length) {
        return new ProtoWriter(buffer, offset, length);
    }

    // Write out field

    public void writeDouble(int field, double value) throws IOException {
        writeTag(field, 1);
        writeDoubleNoTag(value);
    }

    public void writeFloat(int field, float value) throws IOException {
        writeTag(field, 5);
        writeFloatNoTag(value);
    }

    public void writeInt64(int field, long value) throws IOException {
        writeTag(field, 0);
        writeInt64NoTag(value);
    }

    public void writeInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        writeInt32NoTag(value);
    }

    public void writeString(int field, String value) throws IOException {
        writeTag(field, 2);
        writeStringNoTag(value);
    }

    public void writeMessage(int field, ProtobufMessage value) throws IOException {
        writeTag(field, 2);
        writeMessageNoTag(value);
    }

    public void writeBytes(int field, ByteString value)
            throws IOException {
        writeTag(field, 2);
        writeBytesNoTag(value);
    }

    public void writeUInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        writeUInt32NoTag(value);
    }

    public void writeSInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        writeSInt32NoTag(value);
    }

    public void writeSInt64(int field, long value) throws IOException {
        writeTag(field, 0);
        writeSInt64NoTag(value);
    }

    // Write out no tag

    public void writeDoubleNoTag(double value) throws IOException {
        writeRawLittleEndian64(Double.doubleToLongBits(value));
    }

    public void writeFloatNoTag(float value) throws IOException {
        writeRawLittleEndian32(Float.floatToIntBits(value));
    }

    public void writeInt64NoTag(long value) throws IOException {
        writeRawVarint64(value);
    }

    public void writeInt32NoTag(int value) throws IOException {
        // Non-negative values take the shorter 32-bit path. Negatives are sign-extended to 64 bits
        // so an int64 reader decodes the same value, which costs 10 bytes (e.g. -1).
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            writeRawVarint64(value);
        }
    }

    public void writeStringNoTag(String value) throws IOException {
        // Unfortunately there does not appear to be any way to tell Java to encode
        // UTF-8 directly into our buffer, so we have to let it create its own byte
        // array and then copy.
        final byte[] bytes = value.getBytes("UTF-8");
        // The length prefix counts UTF-8 bytes, not chars: "héllo" is 5 chars but 6 bytes.
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    public void writeMessageNoTag(ProtobufMessage value) throws IOException {
        writeRawVarint32(value.getCachedSize());
        value.writeTo(this);
    }

    public void writeBytesNoTag(ByteString value) throws IOException {
        final byte[] bytes = value.toByteArray();
        writeRawVarint32(bytes.length);
        writeRawBytes(bytes);
    }

    public void writeUInt32NoTag(int value) throws IOException {
        writeRawVarint32(value);
    }

    public void writeSInt32NoTag(int value) throws IOException {
        // ZigZag keeps small negatives short: 0, -1, 1, -2 map to 0, 1, 2, 3, so -1 takes 1 byte
        // instead of 10.
        writeRawVarint32(encodeZigZag32(value));
    }

    public void writeSInt64NoTag(long value) throws IOException {
        writeRawVarint64(encodeZigZag64(value));
    }

    // Compute sizes given field

    public static int computeDoubleSize(int field, double value) {
        return computeTagSize(field)
                + computeDoubleSizeNoTag(value);
    }

    public static int computeFloatSize(int field, float value) {
        return computeTagSize(field)
                + computeFloatSizeNoTag(value);
    }

    public static int computeInt64Size(int field, long value) {
        return computeTagSize(field)
                + computeInt64SizeNoTag(value);
    }

    public static int computeInt32Size(int field, int value) {
        return computeTagSize(field)
                + computeInt32SizeNoTag(value);
    }

    public static int computeStringSize(int field, String value) {
        return computeTagSize(field)
                + computeStringSizeNoTag(value);
    }

    public static int computeMessageSize(int field, ProtobufMessage value) {
        return computeTagSize(field)
                + computeMessageSizeNoTag(value);
    }

    public static int computeBytesSize(int field, ByteString value) {
        return computeTagSize(field)
                + computeBytesSizeNoTag(value);
    }

    public static int computeUInt32Size(int field, int value) {
        return computeTagSize(field)
                + computeUInt32SizeNoTag(value);
    }

    public static int computeSInt64Size(int field, long value) {
        return computeTagSize(field)
                + computeSInt64SizeNoTag(value);
    }

    // Compute sizes without tag

    public static int computeDoubleSizeNoTag(double value) {
        // Always 8 bytes whatever the value, matching writeRawLittleEndian64.
        return 8;
    }

    public static int computeFloatSizeNoTag(float value) {
        return 4;
    }

    public static int computeInt64SizeNoTag(long value) {
        return computeRawVarint64Size(value);
    }

    public static int computeInt32SizeNoTag(int value) {
        // The 10 below mirrors writeInt32NoTag, which sends negatives through the 64-bit varint.
        if (value >= 0) {
            return computeRawVarint32Size(value);
        } else {
            // Must sign-extend.
            return 10;
        }
    }

    public static int computeStringSizeNoTag(String value) {
        try {
            final byte[] bytes = value.getBytes("UTF-8");
            // This must give the same byte count that writeStringNoTag writes, so the string is
            // encoded here as well.
            return computeRawVarint32Size(bytes.length) +
                    bytes.length;
        } catch (UnsupportedEncodingException e) {
            // Size methods declare no IOException, so the checked encoding failure is rethrown
            // unchecked.
            throw new RuntimeException("UTF-8 not supported.");
        }
    }

    public static int computeMessageSizeNoTag(ProtobufMessage value) {
        final int serializedSize = value.getSerializedSize();
        // The result includes the varint length prefix: a 300-byte message needs 2 + 300 = 302
        // bytes.
        return computeRawVarint32Size(serializedSize) + serializedSize;
    }

    public static int computeBytesSizeNoTag(ByteString value) {
        return computeRawVarint32Size(value.size()) + value.size();
    }

    public static int computeUInt32SizeNoTag(int value) {
        return computeRawVarint32Size(value);
    }

    public static int computeSInt32SizeNoTag(int value) {
        return computeRawVarint32Size(encodeZigZag32(value));
    }

    public static int computeSInt64SizeNoTag(long value) {
        return computeRawVarint64Size(encodeZigZag64(value));
    }

    private void flushBuffer() throws IOException {
        if (output == null) {
            // We're writing to a single buffer.
            throw new OutOfSpaceException();
        }

        // Writes from index 0, which assumes a streaming buffer starts at offset 0.
        output.write(buffer, 0, position);
        position = 0;
    }

    /**
     * If writing to a flat array, return the space left in the array.
     * Otherwise, throws {@code UnsupportedOperationException}.
     */
    public int spaceLeft() {
        if (output == null) {
            return limit - position;
        } else {
            throw new UnsupportedOperationException(
                    "spaceLeft() can only be called on CodedOutputStreams that are " +
                            "writing to a flat array.");
        }
    }

    /**
     * If you create a CodedOutputStream around a simple flat array, you must
     * not attempt to write more bytes than the array has space.  Otherwise,
     * this exception will be thrown.
     */
    public static class OutOfSpaceException extends IOException {

        private static final long serialVersionUID = -6947486886997889499L;

        OutOfSpaceException() {
            super("CodedOutputStream was writing to a flat byte array and ran " +
                    "out of space.");
        }
    }

    public void checkNoSpaceLeft() {
        // Call this after filling a buffer sized from the computed serialized size. Any space left
        // means the size computation and the writes disagreed.
        if (spaceLeft() != 0) {
            throw new IllegalStateException(
                    "Did not write as much data as expected.");
        }
    }

    // Write raw stuff

    public void writeRawByte(final byte value) throws IOException {
        if (position == limit) {
            flushBuffer();
        }

        buffer[position++] = value;
    }

    public void writeRawByteInt(final int value) throws IOException {
        writeRawByte((byte) value);
    }

    public void writeRawBytes(final byte[] value) throws IOException {
        writeRawBytesRange(value, 0, value.length);
    }

    public void writeRawBytesRange(final byte[] value, int offset, int length)
            throws IOException {
        // offset and length must stay inside value, otherwise System.arraycopy throws
        // IndexOutOfBoundsException.
        if (limit - position >= length) {
            // We have room in the current buffer.
            System.arraycopy(value, offset, buffer, position, length);
            position += length;
        } else {
            // Write extends past current buffer.  Fill the rest of this buffer and
            // flush.
            final int bytesWritten = limit - position;
            System.arraycopy(value, offset, buffer, position, bytesWritten);
            offset += bytesWritten;
            length -= bytesWritten;
            position = limit;
            // In flat-array mode this throws OutOfSpaceException after the partial copy has
            // already moved position to limit.
            flushBuffer();

            // Now deal with the rest.
            // Since we have an output stream, this is our buffer
            // and buffer offset == 0
            if (length <= limit) {
                // Fits in new buffer.
                System.arraycopy(value, offset, buffer, 0, length);
                position = length;
            } else {
                // Write is very big.  Let's do it all at once.
                output.write(value, offset, length);
            }
        }
    }

    // Write tag

    public void writeTag(int f, int wireType) throws IOException {
        writeRawVarint32(WireTag.makeTag(f, wireType));
    }

    public static int computeTagSize(int f) {
        return computeRawVarint32Size(WireTag.makeTag(f, 0));
    }

    // Write varint

    public void writeRawVarint32(int value) throws IOException {
        while (true) {
            // Each byte carries seven bits, with the high bit set on all but the last: 300 is
            // written as 0xAC 0x02.
            if ((value & ~0x7F) == 0) {
                writeRawByteInt(value);
                return;
            } else {
                writeRawByteInt((value & 0x7F) | 0x80);
                // The unsigned shift lets negative values reach zero. With >> a negative value
                // would stay negative and the loop would never end. Negative ints take 5 bytes.
                value >>>= 7;
            }
        }
    }

    public static int computeRawVarint32Size(int value) {
        // Each check asks whether any bit above the lowest 7k bits is set: 127 needs 1 byte, 128
        // needs 2, any negative int 5.
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    public void writeRawVarint64(long value) throws IOException {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                // The cast loses nothing here because value is below 128.
                writeRawByteInt((int) value);
                return;
            } else {
                writeRawByteInt(((int) value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    public static int computeRawVarint64Size(long value) {
        if ((value & (0xffffffffffffffffL << 7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        // Passing this check means only bit 63 remains, i.e. the value is negative, and negative
        // values always need 10 bytes.
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

    public void writeRawLittleEndian32(int value) throws IOException {
        // Least significant byte first: 0x01020304 is written as 04 03 02 01.
        writeRawByteInt((value) & 0xFF);
        writeRawByteInt((value >> 8) & 0xFF);
        writeRawByteInt((value >> 16) & 0xFF);
        writeRawByteInt((value >> 24) & 0xFF);
    }

    public void writeRawLittleEndian64(long value) throws IOException {
        writeRawByteInt((int) (value) & 0xFF);
        writeRawByteInt((int) (value >> 8) & 0xFF);
        writeRawByteInt((int) (value >> 16) & 0xFF);
        writeRawByteInt((int) (value >> 24) & 0xFF);
        writeRawByteInt((int) (value >> 32) & 0xFF);
        writeRawByteInt((int) (value >> 40) & 0xFF);
        writeRawByteInt((int) (value >> 48) & 0xFF);
        writeRawByteInt((int) (value >> 56) & 0xFF);
    }

    /**
     * Encode a ZigZag-encoded 32-bit value.  ZigZag encodes signed integers
     * into values that can be efficiently encoded with varint.  (Otherwise,
     * negative values must be sign-extended to 64 bits to be varint encoded,
     * thus always taking 10 bytes on the wire.)
     *
     * @param n A signed 32-bit integer.
     * @return An unsigned 32-bit integer, stored in a signed int because
     * Java has no explicit unsigned support.
     */
    public static int encodeZigZag32(final int n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 31);
    }

    /**
     * Encode a ZigZag-encoded 64-bit value.  ZigZag encodes signed integers
     * into values that can be efficiently encoded with varint.  (Otherwise,
     * negative values must be sign-extended to 64 bits to be varint encoded,
     * thus always taking 10 bytes on the wire.)
     *
     * @param n A signed 64-bit integer.
     * @return An unsigned 64-bit integer, stored in a signed long because
     * Java has no explicit unsigned support.
     */
    public static long encodeZigZag64(final long n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 63);
    }

}
