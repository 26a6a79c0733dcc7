/*
 * Base class for messages that serialize into exact-size byte arrays and merge from byte ranges.
 * Subclasses supply the size and the stream-level read and write, and this class wraps them with
 * buffer setup and end checks.
 */
package com.alrirex._internal;

import java.io.IOException;

public abstract class ProtobufMessage {

    public byte[] toByteArray() {
        // The buffer is sized from getSerializedSize, so writeTo must then fill it exactly.
        byte[] result = new byte[getSerializedSize()];
        writeTo(result, 0, result.length);
        return result;
    }

    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    public void writeTo(byte[] data, int offset, int length) {
        try {
            final ProtoWriter protoWriter = ProtoWriter.newInstance(data, offset, length);
            writeTo(protoWriter);
            // Fails if the message wrote fewer bytes than the given length.
            protoWriter.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    public abstract void writeTo(final ProtoWriter writer) throws IOException;

    public ProtobufMessage mergeFrom(byte[] data) throws ProtocolException {
        return mergeFrom(data, 0, data.length);
    }

    public ProtobufMessage mergeFrom(byte[] data, int offset, int length) throws ProtocolException {
        try {
            final CodedInput input = CodedInput.newInstance(data, offset, length);
            mergeFrom(input);
            // Requires the last tag read to be 0 after the subclass finishes.
            input.checkLastTagWas(0);
            return this;
        } catch (ProtocolException e) {
            // Rethrown as is, so callers see the parse error itself rather than a wrapped
            // RuntimeException.
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    public abstract ProtobufMessage mergeFrom(final CodedInput input) throws IOException;

    /**
     * Skips the field by default; subclasses may override to keep unknown fields.
     */
    protected boolean parseUnknownField(CodedInput input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
