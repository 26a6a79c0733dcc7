/*
 * Checks the message codec used by the Envelope, Readings and ProtoMessages types. Messages built
 * with setters must encode and decode back to equal values, readers must skip fields they do not
 * know, and cut-off input must either decode as a shorter complete message or throw
 * ProtocolException. Plain JUnit, with no Android runtime.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;

public class ProtocolTest {

    /**
     * Edge values on purpose: a negative count and level, a timestamp above 32 bits, non-ASCII
     * text, -1 and Long.MAX_VALUE, and 300 and 128, which need more than one varint byte. The
     * bytes include 0 and 255.
     */
    private static Envelope.Record record() {
        return new Envelope.Record()
                .setCount(-3)
                .setTimestamp(1L << 40)
                .setLabel(new Envelope.Label().setText("héllo"))
                .setSignal(new Readings.SignalReading().setHigh(-1L).setLow(Long.MAX_VALUE))
                .setLocation(new Readings.LocationFix().addSequence(7).addSequence(300))
                .setLevel(-1)
                .setRank(128)
                .setStatus(ByteString.copyFrom(new byte[]{0, 1, 2, (byte) 255}));
    }

    @Test
    public void whatProtoWriterWritesReadsBackEqual() throws Exception {
        byte[] bytes = record().toByteArray();
        Envelope.Record read = new Envelope.Record();
        read.mergeFrom(bytes);
        assertEquals(-3, read.getCount());
        assertEquals(1L << 40, read.getTimestamp());
        assertEquals("héllo", read.getLabel().getText());
        assertEquals(-1L, read.getSignal().getHigh());
        assertEquals(Long.MAX_VALUE, read.getSignal().getLow());
        assertEquals(-1, read.getLevel());
        assertEquals(128, read.getRank());
        assertArrayEquals(new byte[]{0, 1, 2, (byte) 255}, read.getStatus().toByteArray());
        // Re-encoding the decoded record gives identical bytes, so decoding loses nothing,
        // including the repeated sequence values that are not checked one by one above.
        assertArrayEquals(bytes, read.toByteArray());

        ProtoMessages.LongFieldsMessage zigzag = new ProtoMessages.LongFieldsMessage();
        // The extremes of the signed range, -1 and Long.MIN_VALUE, must come back exactly.
        zigzag.mergeFrom(new ProtoMessages.LongFieldsMessage().setFirstField(-1).setSecondField(Long.MIN_VALUE).toByteArray());
        assertEquals(-1, zigzag.getFirstField());
        assertEquals(Long.MIN_VALUE, zigzag.getSecondField());

        ProtoMessages.FloatingFieldsMessage fixed = new ProtoMessages.FloatingFieldsMessage();
        fixed.mergeFrom(new ProtoMessages.FloatingFieldsMessage().setFirstField(60.1699).setSecondField(-24.5)
                .setThirdField(1.25f).setFourthField(-0f).toByteArray());
        assertEquals(60.1699, fixed.getFirstField(), 0);
        assertEquals(-24.5, fixed.getSecondField(), 0);
        assertEquals(1.25f, fixed.getThirdField(), 0);
        // A value check cannot tell -0f from 0, so the test checks that a field explicitly set to
        // negative zero is still present after decoding.
        assertTrue(fixed.hasFourthField());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        byte[] known = new Envelope.Label().setText("kept").toByteArray();
        byte[] unknown = new Envelope.Record()
                .setCount(5)
                .setTimestamp(-9)
                .setLabel(new Envelope.Label().setText("x"))
                .setDevice(new Envelope.Station().setName("n"))
                .setNetwork(new Envelope.Wifi().setName("w"))
                .toByteArray();
        // Bytes from two other message types are placed ahead of the Label bytes; merging all of
        // them into a Label must skip every field it does not know and still yield "kept".
        byte[] fixed = new ProtoMessages.FloatingFieldsMessage().setFirstField(1).setThirdField(2).toByteArray();
        byte[] bytes = new byte[unknown.length + fixed.length + known.length];
        System.arraycopy(unknown, 0, bytes, 0, unknown.length);
        System.arraycopy(fixed, 0, bytes, unknown.length, fixed.length);
        System.arraycopy(known, 0, bytes, unknown.length + fixed.length, known.length);
        Envelope.Label label = new Envelope.Label();
        label.mergeFrom(bytes);
        assertEquals("kept", label.getText());
    }

    @Test
    public void truncatedInputIsRefused() {
        byte[] bytes = record().toByteArray();
        // Tries every proper prefix. Each must either throw or decode to a message whose
        // re-encoding equals the prefix.
        for (int length = 1; length < bytes.length; length++) {
            byte[] cut = Arrays.copyOf(bytes, length);
            try {
                new Envelope.Record().mergeFrom(cut);
                // A cut that falls between two fields is a complete, shorter message.
                assertArrayEquals(cut, reencode(cut));
            } catch (ProtocolException expected) {
                // refused
            }
        }
        // The one-byte-short cut must be refused, so the catch in the loop cannot hide a decoder
        // that accepts everything.
        assertThrows(ProtocolException.class, () -> new Envelope.Record().mergeFrom(Arrays.copyOf(bytes, bytes.length - 1)));
    }

    private static byte[] reencode(byte[] bytes) throws ProtocolException {
        Envelope.Record read = new Envelope.Record();
        read.mergeFrom(bytes);
        return read.toByteArray();
    }
}
