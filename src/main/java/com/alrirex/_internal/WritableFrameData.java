package com.alrirex._internal;

import java.nio.ByteBuffer;

import org.java_websocket.exceptions.InvalidDataException;

/**
 * Writable view of a WebSocket frame.
 */
public interface WritableFrameData extends FrameData {
	
	
	/**
	 * Sets the if the "fin" flag should be set.
	 * @param fin true if the "fin" flag should be set
	 */
	void setFin(boolean fin);

	/**
	 * Set the frames opcode
	 * @param op The new opcode
	 */
	void setOpcode(Opcode op);

	/**
	 * Set the frames payload
	 * @param payload The new payload data
	 * @throws InvalidDataException if the payload is not valid
	 */
	void setPayload(ByteBuffer payload) throws InvalidDataException;
	
	/**
	 * Sets the if the "masked" flag should be set.
	 * @param mask true if the "masked" flag should be set
	 */
	void setMasked(boolean mask);

}
