/*
 * Reads protobuf wire data from one byte array between position and limit. readTag returns field
 * tags until the limit and then 0. Typed readers decode the value after a tag, skipField steps
 * over unwanted fields, and readMessage narrows the limit so a nested message's mergeFrom stops at
 * its own end. Every raw read first checks against limit through checkAvailable.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Decodes protobuf wire format from a byte range: the reader twin of ProtoWriter. Input that ends
 * inside a value, or a length that runs past the range, throws ProtocolException.
 */
public final class CodedInput {

    private final byte[] buffer;
    /**
     * The next byte to read; it only moves forward.
     */
    private int position;
    /** Absolute end of the current message; readMessage narrows it and restores it after. */
    private int limit;
    /**
     * The last tag read, or 0 at the end. checkLastTagWas compares against it.
     */
    private int lastTag;

    private CodedInput(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    public static CodedInput newInstance(byte[] buffer, int offset, int length) {
        return new CodedInput(buffer, offset, length);
    }

    /**
     * Returns 0 at the end of the current message.
     */
    public int readTag() throws IOException {
        // Reaching the limit is the normal end of a message, so 0 is returned instead of an error.
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        // Field number 0 is invalid in protobuf, so such a tag is rejected.
        if (WireTag.getTagFieldNumber(lastTag) == 0) {
            throw new ProtocolException("invalid tag: " + lastTag);
        }
        return lastTag;
    }

    public void checkLastTagWas(int value) throws ProtocolException {
        if (lastTag != value) {
            throw new ProtocolException("message ended at an unexpected tag: " + lastTag);
        }
    }

    /**
     * Skips the field the tag starts. Returns false for an end-group tag, which ends the message.
     */
    public boolean skipField(int tag) throws IOException {
        // Dispatches on the wire type: 0 varint, 1 fixed 8 bytes, 2 length-delimited, 3 and 4
        // group start and end, 5 fixed 4 bytes.
        switch (WireTag.getTagWireType(tag)) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                skipRawBytes(8);
                return true;
            case 2:
                skipRawBytes(readRawVarint32());
                return true;
            // Skips nested fields until a false from an end-group tag or the end of input. The
            // check below then requires that end-group to carry the same field number.
            case 3:
                int next;
                do {
                    next = readTag();
                } while (next != 0 && skipField(next));
                checkLastTagWas(WireTag.makeTag(WireTag.getTagFieldNumber(tag), 4));
                return true;
            // The caller's parse loop ends on this false.
            case 4:
                return false;
            case 5:
                skipRawBytes(4);
                return true;
            default:
                throw new ProtocolException("invalid wire type in tag: " + tag);
        }
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readRawLittleEndian64());
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readRawLittleEndian32());
    }

    public long readInt64() throws IOException {
        return readRawVarint64();
    }

    public int readInt32() throws IOException {
        // An int32 varint is read as 64 bits and cut down, because negative int32 values are
        // encoded as ten-byte varints.
        return (int) readRawVarint64();
    }

    public int readUInt32() throws IOException {
        return readRawVarint32();
    }

    public int readSInt32() throws IOException {
        int n = readRawVarint32();
        // Zigzag decoding: 0 maps to 0, 1 to -1, 2 to 1 and 3 to -2.
        return (n >>> 1) ^ -(n & 1);
    }

    public long readSInt64() throws IOException {
        long n = readRawVarint64();
        return (n >>> 1) ^ -(n & 1);
    }

    public String readString() throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        try {
            // Decodes the UTF-8 bytes in place, and position moves only after a successful decode.
            String result = new String(buffer, position, size, "UTF-8");
            position += size;
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported.");
        }
    }

    public ByteString readBytes() throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        // Copies the bytes into a ByteString, so the result does not share this buffer.
        ByteString result = ByteString.copyFrom(buffer, position, size);
        position += size;
        return result;
    }

    /**
     * Reads a length-delimited message into the given object.
     */
    public void readMessage(ProtobufMessage message) throws IOException {
        // Narrows limit to the nested message so its mergeFrom sees 0 at the message's end. The
        // message must end at that limit rather than at an end-group tag; if either check throws,
        // the outer limit is not restored.
        int size = readRawVarint32();
        checkAvailable(size);
        int oldLimit = limit;
        limit = position + size;
        message.mergeFrom(this);
        checkLastTagWas(0);
        limit = oldLimit;
    }

    public int readRawVarint32() throws IOException {
        long value = readRawVarint64();
        // Reads up to 64 bits and keeps the low 32.
        return (int) value;
    }

    public long readRawVarint64() throws IOException {
        long result = 0;
        // Takes seven bits per byte, low bits first, while the top bit is set. For example, 0xAC
        // 0x02 gives 44 + 2 * 128 = 300.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        // Reached when ten bytes all carry a continuation bit.
        throw new ProtocolException("malformed varint");
    }

    public int readRawLittleEndian32() throws IOException {
        checkAvailable(4);
        // Little-endian: bytes 01 00 00 00 read as 1.
        int result = (buffer[position] & 0xff) | (buffer[position + 1] & 0xff) << 8
                | (buffer[position + 2] & 0xff) << 16 | (buffer[position + 3] & 0xff) << 24;
        position += 4;
        return result;
    }

    public long readRawLittleEndian64() throws IOException {
        long low = readRawLittleEndian32() & 0xffffffffL;
        long high = readRawLittleEndian32() & 0xffffffffL;
        // The low word comes first. Both words are masked to unsigned before combining so the sign
        // of the low word does not spread into the high bits.
        return low | high << 32;
    }

    private byte readRawByte() throws IOException {
        checkAvailable(1);
        return buffer[position++];
    }

    private void skipRawBytes(int size) throws IOException {
        checkAvailable(size);
        position += size;
    }

    private void checkAvailable(int size) throws ProtocolException {
        // A negative size, as from a length varint with its top bit set, is rejected here together
        // with sizes that run past the limit.
        if (size < 0 || size > limit - position) {
            throw new ProtocolException("truncated message: needs " + size + " bytes, has " + (limit - position));
        }
    }
}
