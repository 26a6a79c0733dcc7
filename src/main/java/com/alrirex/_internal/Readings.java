/*
 * Three messages read and written in protobuf wire form. Each mergeFrom reads tags until 0 and
 * hands unknown tags to parseUnknownField, stopping when that returns false. writeTo and
 * getSerializedSize cover the same fields, and getSerializedSize also stores the size that
 * getCachedSize returns.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages that Envelope.Record carries: LocationFix (field 7), SensorReading (field 8) and
 * SignalReading (field 12, the session id). Same presence and memoized-size rules as Envelope.
 */
public final class Readings {

  /**
   * Repeated packet sequence numbers, e.g. those asked to be sent again.
   */
  public static final class LocationFix extends ProtobufMessage {

    // repeated int32 sequence = 1;
    private final List<Integer> sequence = new ArrayList<Integer>();
    /**
     * Appends, so merged and added values accumulate in order.
     */
    public LocationFix addSequence(int value) {
      sequence.add(value);
      return this;
    }

    @Override
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 8 is field 1 as a varint.
          case 8: {
            addSequence(input.readInt32());
            break;
          }
          default: {
            // A false return, as at an end-group tag, ends this message.
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(final ProtoWriter output) throws IOException {
      // Each value is written as its own field 1 entry, matching the one-value-per-tag read in
      // mergeFrom.
      for (int value : sequence) {
        output.writeInt32(1, value);
      }
    }

    /**
     * -1 means no size has been computed yet.
     */
    private int memoizedSize = -1;
    @Override
    public int getCachedSize() {
      // Computes the size only the first time; after that the stored value is returned.
      if (memoizedSize < 0)
        getSerializedSize();
      return memoizedSize;
    }

    @Override
    public int getSerializedSize() {
      int size = 0;
      for (int value : sequence) {
        size += ProtoWriter.computeInt32Size(1, value);
      }
      memoizedSize = size;
      return size;
    }
  }

  /**
   * Has no fields, like Envelope.Heartbeat.
   */
  public static final class SensorReading extends ProtobufMessage {

    @Override
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        // There are no known fields, so every tag goes to parseUnknownField until the end or a
        // false return.
        if (tag == 0 || !parseUnknownField(input, tag)) {
          return this;
        }
      }
    }

    /**
     * There is nothing to write, so both sizes are always 0.
     */
    @Override
    public void writeTo(final ProtoWriter output) {
    }

    @Override
    public int getCachedSize() {
      return 0;
    }

    @Override
    public int getSerializedSize() {
      return 0;
    }
  }

  /**
   * A 128-bit value in two int64 halves, e.g. a UUID.
   */
  public static final class SignalReading extends ProtobufMessage {

    // optional int64 high = 1;
    private boolean hasHigh;
    private long high = 0L;
    public long getHigh() { return high; }
    public boolean hasHigh() { return hasHigh; }
    public SignalReading setHigh(long value) {
      // Sets the presence flag even for 0, so an explicit 0 is still written.
      hasHigh = true;
      high = value;
      return this;
    }

    // optional int64 low = 2;
    private boolean hasLow;
    private long low = 0L;
    public long getLow() { return low; }
    public boolean hasLow() { return hasLow; }
    public SignalReading setLow(long value) {
      hasLow = true;
      low = value;
      return this;
    }

    @Override
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 8 is field 1 and tag 16 is field 2, both varints.
          case 8: {
            setHigh(input.readInt64());
            break;
          }
          case 16: {
            setLow(input.readInt64());
            break;
          }
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    @Override
    public void writeTo(final ProtoWriter output) throws IOException {
      // Only halves that were set or parsed are written. An unset half reads as 0 but is not sent.
      if (hasHigh()) {
        output.writeInt64(1, getHigh());
      }
      if (hasLow()) {
        output.writeInt64(2, getLow());
      }
    }

    private int memoizedSize = -1;
    @Override
    public int getCachedSize() {
      if (memoizedSize < 0)
        getSerializedSize();
      return memoizedSize;
    }

    @Override
    public int getSerializedSize() {
      int size = 0;
      // Counts the same halves that writeTo writes, so the stored size matches the written bytes.
      if (hasHigh()) {
        size += ProtoWriter.computeInt64Size(1, getHigh());
      }
      if (hasLow()) {
        size += ProtoWriter.computeInt64Size(2, getLow());
      }
      memoizedSize = size;
      return size;
    }
  }
}
