/*
 * The three static helpers pack and unpack protobuf-style tags. For example, field 3 with wire
 * type 2 packs to 26, and 26 unpacks to wire type 2 and field 3.
 */
package com.alrirex._internal;

/**
 * A wire tag is (field number << 3) | wire type: 0 varint, 1 fixed 64-bit, 2 length-delimited,
 * 3 and 4 group start and end, 5 fixed 32-bit.
 */
public final class WireTag {

    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    public static int getTagWireType(int tag) {
        return tag & 7;
    }

    public static int getTagFieldNumber(int tag) {
        // The unsigned shift keeps a negative tag from dragging sign bits into the field number.
        return tag >>> 3;
    }
}
