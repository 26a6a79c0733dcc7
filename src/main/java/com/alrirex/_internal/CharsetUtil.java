/*
 * Converts between strings and bytes in UTF-8 and ASCII, wrapping the checked
 * UnsupportedEncodingException in a RuntimeException. decodeUtf8 also rejects bad input and
 * reports it as InvalidDataException.
 */
package com.alrirex._internal;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import org.java_websocket.exceptions.InvalidDataException;

public class CharsetUtil {
	
	/**
	 * The default to use when decoding 
	 */
	public static CodingErrorAction codingErrorAction = CodingErrorAction.REPORT;
	

	public static byte[] encodeUtf8(final String text) {
		try {
			return text.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			// This should not happen ever .
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * Characters outside ASCII do not fail; they are replaced with the charset's default
	 * replacement bytes.
	 */
	public static byte[] encodeAscii(final String text)  {
		try {
			return text.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			// This should not happen ever .
			throw new RuntimeException( e );
		}
	}
	
	public static String decodeAscii(byte[] bytes, int offset, int count) {
		try {
			return new String( bytes, offset, count, "ASCII");
		} catch (UnsupportedEncodingException e) {
			// This should not happen ever .
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * With the default REPORT action, malformed or unmappable bytes raise
	 * CharacterCodingException, which is rethrown as InvalidDataException with the WebSocket close
	 * code 1007.
	 */
	public static String decodeUtf8(final ByteBuffer bytes) throws InvalidDataException {
		Charset charset = Charset.forName("UTF8");
		CharsetDecoder decoder = charset.newDecoder();
		decoder.onMalformedInput(codingErrorAction);
		decoder.onUnmappableCharacter(codingErrorAction);
		try {
			// mark and reset restore the buffer's position after a successful decode, so the
			// caller can read the same bytes again; on failure reset is skipped.
			bytes.mark();
			String s = decoder.decode(bytes).toString();
			bytes.reset();
			return s;
		} catch (CharacterCodingException e) {
			throw new InvalidDataException( 1007, e );
		}
	}

}
