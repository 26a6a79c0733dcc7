package com.alrirex._internal;

import java.nio.ByteBuffer;

/**
 * Read access to a WebSocket frame.
 */
public interface FrameData {

    /**
     * WebSocket frame types; CONTINUOUS frames carry later fragments of a TEXT or BINARY message.
     */
    public enum Opcode {
        CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING
    }


    /**
     * True on the final fragment of a message.
     */
    public boolean isFin();

    /**
     * Indicates whether the masked flag is set or not.
     * @return true if set
     */
    public boolean isMasked();

    /**
     * Defines the interpretation of the databytes returned by getPayloadData
     * @return The Opcode the decoder should use to interpret the data
     */
    public Opcode getOpcode();

    /**
     * Returns the binary data of this frame
     * @return the framedata as bytebuffer
     */
    public ByteBuffer getPayloadData();


}
