package com.alrirex._internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message types for one record format. Each type writes its fields in ascending field-number order
 * in writeTo, sizes the same fields in getSerializedSize, and reads them back in mergeFrom by
 * matching the full wire tag, (field number << 3) | wire type. Adding, removing or renumbering a
 * field means changing all three methods together, or sizes and parsed data will no longer match
 * what was written.
 */
public final class Records {

    /**
     * Top-level record: a version, four optional sub-messages (fields 2, 3, 4 and 6) and a
     * repeated list of Samples (field 5). Each optional field has its own has-flag. A field set
     * explicitly to its default value is still written, and an unset field is skipped even if its
     * value equals the default.
     */
    public static final class Capture extends ProtobufMessage {
        private boolean hasVersion;
        /**
         * getVersion reports 1 while hasVersion is false, but the value goes on the wire only
         * after setVersion has been called.
         */
        private int version = 1;

        private boolean hasSource;
        private SourceInfo source = null;

        private boolean hasStamp;
        private Stamp stamp = null;

        private boolean hasCalibration;
        private Vector calibration = null;

        /**
         * Starts as the shared immutable empty list. addSample swaps in an ArrayList on the first
         * add, so a record without samples allocates no list.
         */
        private List<Samples> samples = Collections.emptyList();

        private boolean hasTrailer;
        private Readings trailer = null;

        /**
         * Cached result of getSerializedSize. -1 means it has not been computed yet. Only
         * getSerializedSize refreshes it; the setters and add methods leave it unchanged.
         */
        private int memoizedSize = -1;

        public Capture() {
        }

        public boolean hasVersion() {
            return hasVersion;
        }

        public int getVersion() {
            return version;
        }

        /**
         * Sets the has-flag even when value is 1, the default, so the field is then written.
         */
        public Capture setVersion(int value) {
            hasVersion = true;
            version = value;
            return this;
        }

        public boolean hasSource() {
            return hasSource;
        }

        public SourceInfo getSource() {
            return source;
        }

        /**
         * Rejects null, so hasSource being true always means getSource returns a message that
         * writeTo can serialize.
         */
        public Capture setSource(SourceInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSource = true;
            source = value;
            return this;
        }

        public boolean hasStamp() {
            return hasStamp;
        }

        public Stamp getStamp() {
            return stamp;
        }

        /**
         * Rejects null for the same reason as setSource. A later call replaces the earlier Stamp.
         */
        public Capture setStamp(Stamp value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasStamp = true;
            stamp = value;
            return this;
        }

        public boolean hasCalibration() {
            return hasCalibration;
        }

        public Vector getCalibration() {
            return calibration;
        }

        public Capture setCalibration(Vector value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCalibration = true;
            calibration = value;
            return this;
        }

        /**
         * Returns the live list, not a copy. Before the first addSample this is the immutable
         * empty list, and adding through it throws UnsupportedOperationException.
         */
        public List<Samples> getSamples() {
            return samples;
        }

        /**
         * Throws IndexOutOfBoundsException for any index outside 0..size-1, including every index
         * while the list is empty.
         */
        public Samples getSample(int index) {
            return samples.get(index);
        }

        /**
         * Rejects null so that every element writeTo walks over can be written. Elements are kept
         * and written in the order they were added.
         */
        public Capture addSample(Samples value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The empty list held at this point is immutable, so it is replaced before the first
            // add. If a caller has emptied the ArrayList, it is also replaced here, which drops
            // only an empty list.
            if (samples.isEmpty()) {
                samples = new ArrayList<>();
            }
            samples.add(value);
            return this;
        }

        public boolean hasTrailer() {
            return hasTrailer;
        }

        public Readings getTrailer() {
            return trailer;
        }

        /**
         * Rejects null. The trailer is field 6, the last field written.
         */
        public Capture setTrailer(Readings value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTrailer = true;
            trailer = value;
            return this;
        }

        /**
         * Writes present fields in field-number order 1 to 6. Samples go out as one
         * length-delimited message per element, in list order.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasVersion()) {
                output.writeInt32(1, getVersion());
            }

            if (hasSource()) {
                output.writeMessage(2, getSource());
            }

            if (hasStamp()) {
                output.writeMessage(3, getStamp());
            }

            if (hasCalibration()) {
                output.writeMessage(4, getCalibration());
            }

            for (Samples element : getSamples()) {
                output.writeMessage(5, element);
            }

            if (hasTrailer()) {
                output.writeMessage(6, getTrailer());
            }
        }

        /**
         * Returns the cached serialized size and computes it only on first use. Once cached, this
         * method does not recompute it, so after further changes getSerializedSize must be called
         * to get a current value.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Adds tag and payload bytes for every field that writeTo emits, using the same presence
         * checks, then stores the total in memoizedSize. computeMessageSize covers the tag, the
         * length prefix and the nested message's own size.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasVersion()) {
                size += ProtoWriter.computeInt32Size(1, getVersion());
            }
            if (hasSource()) {
                size += ProtoWriter.computeMessageSize(2, getSource());
            }
            if (hasStamp()) {
                size += ProtoWriter.computeMessageSize(3, getStamp());
            }
            if (hasCalibration()) {
                size += ProtoWriter.computeMessageSize(4, getCalibration());
            }
            // One entry per element, because each sample is written as a separately tagged
            // message.
            for (Samples element : getSamples()) {
                size += ProtoWriter.computeMessageSize(5, element);
            }
            if (hasTrailer()) {
                size += ProtoWriter.computeMessageSize(6, getTrailer());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads tags until readTag returns 0 or parseUnknownField returns false, then returns
         * this. Fields that the input does not mention keep their current values. Repeated fields
         * are appended to, not cleared.
         */
        @Override
        public Capture mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 is never a valid field tag. It comes back at end of input and ends the
                    // parse.
                    case 0:
                        return this;
                    default:
                        // Any tag not listed here goes to parseUnknownField. That includes a known
                        // field number arriving with an unexpected wire type. Parsing stops as
                        // soon as parseUnknownField returns false.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 8 is field 1 with wire type 0 (varint): (1 << 3) | 0.
                    case 8: {
                        setVersion(input.readInt32());
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2 (length-delimited): (2 << 3) | 2. A fresh
                    // SourceInfo replaces any earlier source rather than merging into it.
                    case 18: {
                        SourceInfo value = new SourceInfo();
                        input.readMessage(value);
                        setSource(value);
                        break;
                    }
                    // Tag 26 is field 3, length-delimited: (3 << 3) | 2. A second occurrence
                    // replaces the first.
                    case 26: {
                        Stamp value = new Stamp();
                        input.readMessage(value);
                        setStamp(value);
                        break;
                    }
                    // Tag 34 is field 4, length-delimited: (4 << 3) | 2.
                    case 34: {
                        Vector value = new Vector();
                        input.readMessage(value);
                        setCalibration(value);
                        break;
                    }
                    // Tag 42 is field 5, length-delimited: (5 << 3) | 2. Each occurrence appends
                    // one Samples.
                    case 42: {
                        Samples value = new Samples();
                        input.readMessage(value);
                        addSample(value);
                        break;
                    }
                    // Tag 50 is field 6, length-delimited: (6 << 3) | 2.
                    case 50: {
                        Readings value = new Readings();
                        input.readMessage(value);
                        setTrailer(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Three repeated sub-message lists (fields 1 to 3), a label string (field 4) and an optional
     * Source (field 5).
     */
    public static final class SourceInfo extends ProtobufMessage {
        private List<Identifier> identifiers = Collections.emptyList();
        private List<ProtoMessages.StringFieldsMessage> entries = Collections.emptyList();
        /**
         * Like the other repeated fields, this starts as the immutable empty list and is replaced
         * by an ArrayList on the first add.
         */
        private List<Timestamped> stamps = Collections.emptyList();

        private boolean hasLabel;
        /**
         * getLabel returns this while hasLabel is false. writeTo checks hasLabel, not the string,
         * to decide whether to write field 4.
         */
        private String label = "";

        private boolean hasExtra;
        private Source extra = null;

        private int memoizedSize = -1;

        public SourceInfo() {
        }

        public List<Identifier> getIdentifiers() {
            return identifiers;
        }

        /**
         * Rejects null. The first add replaces the immutable empty list with an ArrayList.
         */
        public SourceInfo addIdentifier(Identifier value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (identifiers.isEmpty()) {
                identifiers = new ArrayList<>();
            }
            identifiers.add(value);
            return this;
        }

        public List<ProtoMessages.StringFieldsMessage> getEntries() {
            return entries;
        }

        /**
         * Same rules as addIdentifier: null is rejected and the list is allocated on the first
         * add.
         */
        public SourceInfo addEntry(ProtoMessages.StringFieldsMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (entries.isEmpty()) {
                entries = new ArrayList<>();
            }
            entries.add(value);
            return this;
        }

        public List<Timestamped> getStamps() {
            return stamps;
        }

        /**
         * Same rules as addIdentifier. Elements are written in insertion order.
         */
        public SourceInfo addStamp(Timestamped value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (stamps.isEmpty()) {
                stamps = new ArrayList<>();
            }
            stamps.add(value);
            return this;
        }

        public String getLabel() {
            return label;
        }

        public boolean hasLabel() {
            return hasLabel;
        }

        /**
         * Sets the has-flag, so the label is written from now on whatever its content.
         */
        public SourceInfo setLabel(String value) {
            hasLabel = true;
            label = value;
            return this;
        }

        public boolean hasExtra() {
            return hasExtra;
        }

        public Source getExtra() {
            return extra;
        }

        public SourceInfo setExtra(Source value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasExtra = true;
            extra = value;
            return this;
        }

        /**
         * Writes the three repeated fields first, each in list order, followed by the label and
         * extra. This keeps ascending field-number order.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            for (Identifier element : getIdentifiers()) {
                output.writeMessage(1, element);
            }
            for (ProtoMessages.StringFieldsMessage element : getEntries()) {
                output.writeMessage(2, element);
            }
            for (Timestamped element : getStamps()) {
                output.writeMessage(3, element);
            }
            if (hasLabel()) {
                output.writeString(4, getLabel());
            }
            if (hasExtra()) {
                output.writeMessage(5, getExtra());
            }
        }

        /**
         * Returns the cached size. It is filled by getSerializedSize and is not refreshed here
         * once set.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Must mirror writeTo: one computeMessageSize per list element, then the string and
         * message fields when present. The result is also cached in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Identifier element : getIdentifiers()) {
                size += ProtoWriter.computeMessageSize(1, element);
            }
            for (ProtoMessages.StringFieldsMessage element : getEntries()) {
                size += ProtoWriter.computeMessageSize(2, element);
            }
            for (Timestamped element : getStamps()) {
                size += ProtoWriter.computeMessageSize(3, element);
            }
            if (hasLabel()) {
                size += ProtoWriter.computeStringSize(4, getLabel());
            }
            if (hasExtra()) {
                size += ProtoWriter.computeMessageSize(5, getExtra());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Loops until end of input or until parseUnknownField returns false. Repeated fields
         * append, and label and extra are overwritten by later occurrences.
         */
        @Override
        public SourceInfo mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1, length-delimited: (1 << 3) | 2. Appends one Identifier.
                    case 10: {
                        Identifier value = new Identifier();
                        input.readMessage(value);
                        addIdentifier(value);
                        break;
                    }
                    // Tag 18 is field 2, length-delimited. Appends one entry.
                    case 18: {
                        ProtoMessages.StringFieldsMessage value = new ProtoMessages.StringFieldsMessage();
                        input.readMessage(value);
                        addEntry(value);
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. Appends one Timestamped.
                    case 26: {
                        Timestamped value = new Timestamped();
                        input.readMessage(value);
                        addStamp(value);
                        break;
                    }
                    // Tag 34 is field 4, length-delimited. readString decodes the bytes as text.
                    case 34: {
                        setLabel(input.readString());
                        break;
                    }
                    // Tag 42 is field 5, length-delimited. Replaces any earlier extra.
                    case 42: {
                        Source value = new Source();
                        input.readMessage(value);
                        setExtra(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * An optional Telemetry (field 1) and an optional uint32 index (field 2).
     */
    public static final class Stamp extends ProtobufMessage {
        private boolean hasOffset;
        private Telemetry offset = null;

        private boolean hasIndex;
        /**
         * getIndex reports 0 until setIndex is called, and writeTo skips the field until then.
         */
        private int index = 0;

        private int memoizedSize = -1;

        public Stamp() {
        }

        public boolean hasOffset() {
            return hasOffset;
        }

        public Telemetry getOffset() {
            return offset;
        }

        public Stamp setOffset(Telemetry value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasOffset = true;
            offset = value;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public boolean hasIndex() {
            return hasIndex;
        }

        /**
         * The index is written with writeUInt32 and read with readUInt32. A change of encoding has
         * to be made on both sides.
         */
        public Stamp setIndex(int value) {
            hasIndex = true;
            index = value;
            return this;
        }

        /**
         * Writes offset before index, in field-number order.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasOffset()) {
                output.writeMessage(1, getOffset());
            }

            if (hasIndex()) {
                output.writeUInt32(2, getIndex());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo. The uint32 varint size depends on the value, so it is computed rather
         * than assumed.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasOffset()) {
                size += ProtoWriter.computeMessageSize(1, getOffset());
            }
            if (hasIndex()) {
                size += ProtoWriter.computeUInt32Size(2, getIndex());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. A later offset
         * replaces an earlier one.
         */
        @Override
        public Stamp mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1, length-delimited.
                    case 10: {
                        Telemetry value = new Telemetry();
                        input.readMessage(value);
                        setOffset(value);
                        break;
                    }
                    // Tag 16 is field 2 with wire type 0: (2 << 3) | 0.
                    case 16: {
                        setIndex(input.readUInt32());
                        break;
                    }
                }
            }
        }
    }

    /**
     * A kind (field 1, default 1) and three doubles (fields 2 to 4). The doubles travel as fixed
     * 8-byte values, wire type 1.
     */
    public static final class Vector extends ProtobufMessage {
        private boolean hasKind;
        /**
         * getKind reports 1 while hasKind is false, but the field is written only after setKind.
         */
        private int kind = 1;

        private boolean hasX;
        private double x = 0d;

        private boolean hasY;
        private double y = 0d;

        private boolean hasZ;
        private double z = 0d;

        private int memoizedSize = -1;

        public Vector() {
        }

        public boolean hasKind() {
            return hasKind;
        }

        public int getKind() {
            return kind;
        }

        /**
         * Marks kind present even when value is 1.
         */
        public Vector setKind(int value) {
            hasKind = true;
            kind = value;
            return this;
        }

        public double getX() {
            return x;
        }

        public boolean hasX() {
            return hasX;
        }

        public Vector setX(double value) {
            hasX = true;
            x = value;
            return this;
        }

        public double getY() {
            return y;
        }

        public boolean hasY() {
            return hasY;
        }

        public Vector setY(double value) {
            hasY = true;
            y = value;
            return this;
        }

        public double getZ() {
            return z;
        }

        public boolean hasZ() {
            return hasZ;
        }

        public Vector setZ(double value) {
            hasZ = true;
            z = value;
            return this;
        }

        /**
         * Writes only the fields whose has-flag is set, in field-number order. A coordinate of 0.0
         * that was set explicitly is still written.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasKind()) {
                output.writeInt32(1, getKind());
            }

            if (hasX()) {
                output.writeDouble(2, getX());
            }

            if (hasY()) {
                output.writeDouble(3, getY());
            }

            if (hasZ()) {
                output.writeDouble(4, getZ());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Each double that is set costs 1 tag byte plus 8 payload bytes. For example, x and y set
         * and z unset gives 18 bytes plus the kind field if present.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasKind()) {
                size += ProtoWriter.computeInt32Size(1, getKind());
            }
            if (hasX()) {
                size += ProtoWriter.computeDoubleSize(2, getX());
            }
            if (hasY()) {
                size += ProtoWriter.computeDoubleSize(3, getY());
            }
            if (hasZ()) {
                size += ProtoWriter.computeDoubleSize(4, getZ());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Each coordinate keeps
         * the last value read.
         */
        @Override
        public Vector mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 8 is field 1, varint.
                    case 8: {
                        setKind(input.readInt32());
                        break;
                    }
                    // Tag 17 is field 2 with wire type 1 (64-bit): (2 << 3) | 1.
                    case 17: {
                        setX(input.readDouble());
                        break;
                    }
                    // Tag 25 is field 3, 64-bit: (3 << 3) | 1.
                    case 25: {
                        setY(input.readDouble());
                        break;
                    }
                    // Tag 33 is field 4, 64-bit: (4 << 3) | 1.
                    case 33: {
                        setZ(input.readDouble());
                        break;
                    }
                }
            }
        }
    }

    /**
     * A kind (field 1, default 1), a repeated list of doubles (field 2, unpacked) and a rate
     * (field 3).
     */
    public static final class Samples extends ProtobufMessage {
        private boolean hasKind;
        /**
         * getKind reports 1 until setKind is called, and the field is not written until then.
         */
        private int kind = 1;

        /**
         * Starts as the immutable empty list. addValue swaps in an ArrayList on the first add.
         */
        private List<Double> values = Collections.emptyList();

        private boolean hasRate;
        private double rate = 0d;

        private int memoizedSize = -1;

        public Samples() {
        }

        public boolean hasKind() {
            return hasKind;
        }

        public int getKind() {
            return kind;
        }

        public Samples setKind(int value) {
            hasKind = true;
            kind = value;
            return this;
        }

        public List<Double> getValues() {
            return values;
        }

        /**
         * Unboxes the stored Double. Throws IndexOutOfBoundsException for an index outside
         * 0..size-1.
         */
        public double getValue(int index) {
            return values.get(index);
        }

        /**
         * Values are boxed into the list and written in the order added. Duplicates are kept.
         */
        public Samples addValue(double value) {
            if (values.isEmpty()) {
                values = new ArrayList<>();
            }
            values.add(value);
            return this;
        }

        public double getRate() {
            return rate;
        }

        public boolean hasRate() {
            return hasRate;
        }

        public Samples setRate(double value) {
            hasRate = true;
            rate = value;
            return this;
        }

        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasKind()) {
                output.writeInt32(1, getKind());
            }

            // Each value is written as its own tagged field 2, not as one packed block.
            for (double element : getValues()) {
                output.writeDouble(2, element);
            }

            if (hasRate()) {
                output.writeDouble(3, getRate());
            }
        }

        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo: kind if set, then every value, then the rate if set. The result is
         * cached in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasKind()) {
                size += ProtoWriter.computeInt32Size(1, getKind());
            }

            {
                // Unpacked repeated doubles cost 8 payload bytes plus 1 tag byte each. For
                // example, 3 values give 24 + 3 = 27 bytes, and an empty list adds 0. The single
                // tag byte holds only while the field number is 15 or less.
                int dataSize;
                dataSize = 8 * getValues().size();
                size += dataSize;
                size += 1 * getValues().size();
            }
            if (hasRate()) {
                size += ProtoWriter.computeDoubleSize(3, getRate());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Values read are
         * appended after any already in the list.
         */
        @Override
        public Samples mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setKind(input.readInt32());
                        break;
                    }
                    // Tag 17 is field 2, 64-bit: (2 << 3) | 1. Only unpacked elements are matched
                    // here; a packed run of field 2 arrives as tag 18 and goes to
                    // parseUnknownField.
                    case 17: {
                        addValue(input.readDouble());
                        break;
                    }
                    // Tag 25 is field 3, 64-bit.
                    case 25: {
                        setRate(input.readDouble());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fifteen fields: three float scalars, unpacked repeated floats and doubles, repeated Beacon
     * and Event messages, and two optional sub-messages. Field numbers run from 1 to 15, which is
     * exactly the range whose tags fit in one byte. The size arithmetic below relies on that.
     */
    public static final class Readings extends ProtobufMessage {
        private boolean hasPeriod;
        private float period = 0f;

        /**
         * This list and every series list below start as the immutable empty list and become an
         * ArrayList on the first add.
         */
        private List<Float> levels = Collections.emptyList();

        private boolean hasBias;
        private float bias = 0f;

        private boolean hasGain;
        private float gain = 0f;

        private List<Double> seriesA = Collections.emptyList();

        private List<Double> seriesB = Collections.emptyList();

        private List<Beacon> beacons = Collections.emptyList();

        private List<Event> events = Collections.emptyList();

        private List<Double> seriesC = Collections.emptyList();

        private List<Double> seriesD = Collections.emptyList();

        private List<Double> seriesE = Collections.emptyList();

        private List<Double> seriesF = Collections.emptyList();

        private List<Double> seriesG = Collections.emptyList();

        private boolean hasCoords;
        private Coordinates coords = null;

        private boolean hasMotion;
        private Motion motion = null;

        private int memoizedSize = -1;

        public Readings() {
        }

        public float getPeriod() {
            return period;
        }

        public boolean hasPeriod() {
            return hasPeriod;
        }

        public Readings setPeriod(float value) {
            hasPeriod = true;
            period = value;
            return this;
        }

        public List<Float> getLevels() {
            return levels;
        }

        /**
         * Appends one level. No null check is needed because the float is boxed here.
         */
        public Readings addLevel(float value) {
            if (levels.isEmpty()) {
                levels = new ArrayList<>();
            }
            levels.add(value);
            return this;
        }

        public float getBias() {
            return bias;
        }

        public boolean hasBias() {
            return hasBias;
        }

        public Readings setBias(float value) {
            hasBias = true;
            bias = value;
            return this;
        }

        public float getGain() {
            return gain;
        }

        public boolean hasGain() {
            return hasGain;
        }

        public Readings setGain(float value) {
            hasGain = true;
            gain = value;
            return this;
        }

        public List<Double> getSeriesA() {
            return seriesA;
        }

        public Readings addSeriesA(double value) {
            if (seriesA.isEmpty()) {
                seriesA = new ArrayList<>();
            }
            seriesA.add(value);
            return this;
        }

        public List<Double> getSeriesB() {
            return seriesB;
        }

        public Readings addSeriesB(double value) {
            if (seriesB.isEmpty()) {
                seriesB = new ArrayList<>();
            }
            seriesB.add(value);
            return this;
        }

        public List<Beacon> getBeacons() {
            return beacons;
        }

        /**
         * Rejects null so that every element can be written as a message.
         */
        public Readings addBeacon(Beacon value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (beacons.isEmpty()) {
                beacons = new ArrayList<>();
            }
            beacons.add(value);
            return this;
        }

        public List<Event> getEvents() {
            return events;
        }

        /**
         * Rejects null. Events are written in insertion order.
         */
        public Readings addEvent(Event value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (events.isEmpty()) {
                events = new ArrayList<>();
            }
            events.add(value);
            return this;
        }

        public List<Double> getSeriesC() {
            return seriesC;
        }

        public Readings addSeriesC(double value) {
            if (seriesC.isEmpty()) {
                seriesC = new ArrayList<>();
            }
            seriesC.add(value);
            return this;
        }

        public List<Double> getSeriesD() {
            return seriesD;
        }

        public Readings addSeriesD(double value) {
            if (seriesD.isEmpty()) {
                seriesD = new ArrayList<>();
            }
            seriesD.add(value);
            return this;
        }

        public List<Double> getSeriesE() {
            return seriesE;
        }

        public Readings addSeriesE(double value) {
            if (seriesE.isEmpty()) {
                seriesE = new ArrayList<>();
            }
            seriesE.add(value);
            return this;
        }

        public List<Double> getSeriesF() {
            return seriesF;
        }

        public Readings addSeriesF(double value) {
            if (seriesF.isEmpty()) {
                seriesF = new ArrayList<>();
            }
            seriesF.add(value);
            return this;
        }

        public List<Double> getSeriesG() {
            return seriesG;
        }

        public Readings addSeriesG(double value) {
            if (seriesG.isEmpty()) {
                seriesG = new ArrayList<>();
            }
            seriesG.add(value);
            return this;
        }

        public boolean hasCoords() {
            return hasCoords;
        }

        public Coordinates getCoords() {
            return coords;
        }

        /**
         * Rejects null. A later call replaces the earlier coordinates.
         */
        public Readings setCoords(Coordinates value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasCoords = true;
            coords = value;
            return this;
        }

        public boolean hasMotion() {
            return hasMotion;
        }

        public Motion getMotion() {
            return motion;
        }

        /**
         * Rejects null. Motion is field 15, the last field written.
         */
        public Readings setMotion(Motion value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMotion = true;
            motion = value;
            return this;
        }

        /**
         * Writes fields 1 to 15 in ascending order. Every repeated scalar is written element by
         * element, each with its own tag.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasPeriod()) {
                output.writeFloat(1, getPeriod());
            }

            for (float element : getLevels()) {
                output.writeFloat(2, element);
            }

            if (hasBias()) {
                output.writeFloat(3, getBias());
            }

            if (hasGain()) {
                output.writeFloat(4, getGain());
            }

            for (double element : getSeriesA()) {
                output.writeDouble(5, element);
            }

            for (double element : getSeriesB()) {
                output.writeDouble(6, element);
            }

            for (Beacon element : getBeacons()) {
                output.writeMessage(7, element);
            }

            for (Event element : getEvents()) {
                output.writeMessage(8, element);
            }

            for (double element : getSeriesC()) {
                output.writeDouble(9, element);
            }

            for (double element : getSeriesD()) {
                output.writeDouble(10, element);
            }

            for (double element : getSeriesE()) {
                output.writeDouble(11, element);
            }

            for (double element : getSeriesF()) {
                output.writeDouble(12, element);
            }

            for (double element : getSeriesG()) {
                output.writeDouble(13, element);
            }

            if (hasCoords()) {
                output.writeMessage(14, getCoords());
            }

            if (hasMotion()) {
                output.writeMessage(15, getMotion());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Repeated float and double fields are sized as count × (payload + 1 tag byte). The single
         * tag byte holds because every field number here is at most 15. Message lists are sized
         * element by element. The total is cached in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPeriod()) {
                size += ProtoWriter.computeFloatSize(1, getPeriod());
            }

            {
                // Floats take 4 payload bytes plus the tag. For example, 5 levels give 20 + 5 = 25
                // bytes.
                int dataSize;
                dataSize = 4 * getLevels().size();
                size += dataSize;
                size += 1 * getLevels().size();
            }
            if (hasBias()) {
                size += ProtoWriter.computeFloatSize(3, getBias());
            }

            if (hasGain()) {
                size += ProtoWriter.computeFloatSize(4, getGain());
            }

            {
                // Doubles take 8 payload bytes plus the tag. For example, 2 values give 16 + 2 =
                // 18 bytes. The same rule applies to series B through G below.
                int dataSize;
                dataSize = 8 * getSeriesA().size();
                size += dataSize;
                size += 1 * getSeriesA().size();
            }
            {
                int dataSize;
                dataSize = 8 * getSeriesB().size();
                size += dataSize;
                size += 1 * getSeriesB().size();
            }
            // Each Beacon costs its tag, its length prefix and its own serialized size.
            for (Beacon element : getBeacons()) {
                size += ProtoWriter.computeMessageSize(7, element);
            }
            for (Event element : getEvents()) {
                size += ProtoWriter.computeMessageSize(8, element);
            }

            {
                int dataSize;
                dataSize = 8 * getSeriesC().size();
                size += dataSize;
                size += 1 * getSeriesC().size();
            }
            {
                int dataSize;
                dataSize = 8 * getSeriesD().size();
                size += dataSize;
                size += 1 * getSeriesD().size();
            }
            {
                int dataSize;
                dataSize = 8 * getSeriesE().size();
                size += dataSize;
                size += 1 * getSeriesE().size();
            }
            {
                int dataSize;
                dataSize = 8 * getSeriesF().size();
                size += dataSize;
                size += 1 * getSeriesF().size();
            }
            {
                int dataSize;
                dataSize = 8 * getSeriesG().size();
                size += dataSize;
                size += 1 * getSeriesG().size();
            }
            if (hasCoords()) {
                size += ProtoWriter.computeMessageSize(14, getCoords());
            }
            if (hasMotion()) {
                size += ProtoWriter.computeMessageSize(15, getMotion());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Repeated fields
         * append, and scalars and sub-messages keep the last occurrence.
         */
        @Override
        public Readings mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 13 is field 1 with wire type 5 (32-bit): (1 << 3) | 5.
                    case 13: {
                        setPeriod(input.readFloat());
                        break;
                    }
                    // Tag 21 is field 2, 32-bit: (2 << 3) | 5. Each occurrence appends one level.
                    // A packed level list would arrive as tag 18, which is not matched.
                    case 21: {
                        addLevel(input.readFloat());
                        break;
                    }
                    // Tag 29 is field 3, 32-bit.
                    case 29: {
                        setBias(input.readFloat());
                        break;
                    }
                    // Tag 37 is field 4, 32-bit.
                    case 37: {
                        setGain(input.readFloat());
                        break;
                    }
                    // Tag 41 is field 5, 64-bit: (5 << 3) | 1.
                    case 41: {
                        addSeriesA(input.readDouble());
                        break;
                    }
                    // Tag 49 is field 6, 64-bit.
                    case 49: {
                        addSeriesB(input.readDouble());
                        break;
                    }
                    // Tag 58 is field 7, length-delimited: (7 << 3) | 2.
                    case 58: {
                        Beacon value = new Beacon();
                        input.readMessage(value);
                        addBeacon(value);
                        break;
                    }
                    // Tag 66 is field 8, length-delimited.
                    case 66: {
                        Event value = new Event();
                        input.readMessage(value);
                        addEvent(value);
                        break;
                    }
                    // Tag 73 is field 9, 64-bit: (9 << 3) | 1. The next cases are fields 10 to 13,
                    // with tags 81, 89, 97 and 105.
                    case 73: {
                        addSeriesC(input.readDouble());
                        break;
                    }
                    case 81: {
                        addSeriesD(input.readDouble());
                        break;
                    }
                    case 89: {
                        addSeriesE(input.readDouble());
                        break;
                    }
                    case 97: {
                        addSeriesF(input.readDouble());
                        break;
                    }
                    case 105: {
                        addSeriesG(input.readDouble());
                        break;
                    }
                    // Tag 114 is field 14, length-delimited: (14 << 3) | 2.
                    case 114: {
                        Coordinates value = new Coordinates();
                        input.readMessage(value);
                        setCoords(value);
                        break;
                    }
                    // Tag 122 is field 15, length-delimited: (15 << 3) | 2. This is the largest
                    // field number whose tag fits in a single byte.
                    case 122: {
                        Motion value = new Motion();
                        input.readMessage(value);
                        setMotion(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A kind and an rssi, both uint32, plus name and address strings.
     */
    public static final class Beacon extends ProtobufMessage {
        private boolean hasKind;
        /**
         * Unlike Vector and Identifier, the kind default here is 0.
         */
        private int kind = 0;

        private boolean hasName;
        private String name = "";

        private boolean hasAddress;
        private String address = "";

        private boolean hasRssi;
        private int rssi = 0;

        private int memoizedSize = -1;

        public Beacon() {
        }

        public int getKind() {
            return kind;
        }

        public boolean hasKind() {
            return hasKind;
        }

        public Beacon setKind(int value) {
            hasKind = true;
            kind = value;
            return this;
        }

        public String getName() {
            return name;
        }

        public boolean hasName() {
            return hasName;
        }

        public Beacon setName(String value) {
            hasName = true;
            name = value;
            return this;
        }

        public String getAddress() {
            return address;
        }

        public boolean hasAddress() {
            return hasAddress;
        }

        public Beacon setAddress(String value) {
            hasAddress = true;
            address = value;
            return this;
        }

        public int getRssi() {
            return rssi;
        }

        public boolean hasRssi() {
            return hasRssi;
        }

        /**
         * rssi is written with writeUInt32 and read with readUInt32, so both sides use the same
         * encoding. A change to one must be made to the other.
         */
        public Beacon setRssi(int value) {
            hasRssi = true;
            rssi = value;
            return this;
        }

        /**
         * Writes fields 1 to 4 in order, each only when its has-flag is set.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasKind()) {
                output.writeUInt32(1, getKind());
            }

            if (hasName()) {
                output.writeString(2, getName());
            }

            if (hasAddress()) {
                output.writeString(3, getAddress());
            }

            if (hasRssi()) {
                output.writeUInt32(4, getRssi());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * String sizes cover the tag, the length prefix and the encoded bytes. uint32 sizes depend
         * on the value.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasKind()) {
                size += ProtoWriter.computeUInt32Size(1, getKind());
            }
            if (hasName()) {
                size += ProtoWriter.computeStringSize(2, getName());
            }
            if (hasAddress()) {
                size += ProtoWriter.computeStringSize(3, getAddress());
            }
            if (hasRssi()) {
                size += ProtoWriter.computeUInt32Size(4, getRssi());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Each field keeps the
         * last value read.
         */
        @Override
        public Beacon mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setKind(input.readUInt32());
                        break;
                    }
                    // Tag 18 is field 2, length-delimited.
                    case 18: {
                        setName(input.readString());
                        break;
                    }
                    // Tag 26 is field 3, length-delimited.
                    case 26: {
                        setAddress(input.readString());
                        break;
                    }
                    // Tag 32 is field 4, varint: (4 << 3) | 0.
                    case 32: {
                        setRssi(input.readUInt32());
                        break;
                    }
                }
            }
        }
    }

    /**
     * A uint32 kind, a float value and an int64 timestamp.
     */
    public static final class Event extends ProtobufMessage {
        private boolean hasKind;
        private int kind = 0;

        private boolean hasValue;
        private float value = 0f;

        private boolean hasTimestamp;
        private long timestamp = 0L;

        private int memoizedSize = -1;

        public Event() {
        }

        public int getKind() {
            return kind;
        }

        public boolean hasKind() {
            return hasKind;
        }

        public Event setKind(int value) {
            hasKind = true;
            kind = value;
            return this;
        }

        public float getValue() {
            return value;
        }

        public boolean hasValue() {
            return hasValue;
        }

        /**
         * The parameter has the same name as the field, so the field is reached through
         * this.value.
         */
        public Event setValue(float value) {
            hasValue = true;
            this.value = value;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean hasTimestamp() {
            return hasTimestamp;
        }

        public Event setTimestamp(long value) {
            hasTimestamp = true;
            timestamp = value;
            return this;
        }

        /**
         * Writes kind, value and timestamp in field-number order, each only if set.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasKind()) {
                output.writeUInt32(1, getKind());
            }

            if (hasValue()) {
                output.writeFloat(2, getValue());
            }

            if (hasTimestamp()) {
                output.writeInt64(3, getTimestamp());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * The float costs a fixed 5 bytes. The int64 size varies with the value.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasKind()) {
                size += ProtoWriter.computeUInt32Size(1, getKind());
            }
            if (hasValue()) {
                size += ProtoWriter.computeFloatSize(2, getValue());
            }
            if (hasTimestamp()) {
                size += ProtoWriter.computeInt64Size(3, getTimestamp());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Event mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setKind(input.readUInt32());
                        break;
                    }
                    // Tag 21 is field 2, 32-bit: (2 << 3) | 5.
                    case 21: {
                        setValue(input.readFloat());
                        break;
                    }
                    // Tag 24 is field 3, varint: (3 << 3) | 0.
                    case 24: {
                        setTimestamp(input.readInt64());
                        break;
                    }
                }
            }
        }
    }

    /**
     * A kind (field 1, default 1) and a name (field 2).
     */
    public static final class Identifier extends ProtobufMessage {
        private boolean hasKind;
        /**
         * getKind reports 1 until setKind is called, and the field is not written until then.
         */
        private int kind = 1;

        private boolean hasName;
        private String name = "";

        private int memoizedSize = -1;

        public Identifier() {
        }

        public boolean hasKind() {
            return hasKind;
        }

        public int getKind() {
            return kind;
        }

        public Identifier setKind(int value) {
            hasKind = true;
            kind = value;
            return this;
        }

        public String getName() {
            return name;
        }

        public boolean hasName() {
            return hasName;
        }

        public Identifier setName(String value) {
            hasName = true;
            name = value;
            return this;
        }

        /**
         * Writes kind before name, each only if set.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasKind()) {
                output.writeInt32(1, getKind());
            }

            if (hasName()) {
                output.writeString(2, getName());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo and caches the total in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasKind()) {
                size += ProtoWriter.computeInt32Size(1, getKind());
            }
            if (hasName()) {
                size += ProtoWriter.computeStringSize(2, getName());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Identifier mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setKind(input.readInt32());
                        break;
                    }
                    // Tag 18 is field 2, length-delimited.
                    case 18: {
                        setName(input.readString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Two unpacked repeated double fields. The lists are independent, and nothing in this class
     * keeps their lengths equal.
     */
    public static final class Coordinates extends ProtobufMessage {
        private List<Double> xValues = Collections.emptyList();

        private List<Double> yValues = Collections.emptyList();

        private int memoizedSize = -1;

        public Coordinates() {
        }

        public List<Double> getXValues() {
            return xValues;
        }

        /**
         * Appends to xValues only. The first add replaces the immutable empty list.
         */
        public Coordinates addXValue(double value) {
            if (xValues.isEmpty()) {
                xValues = new ArrayList<>();
            }
            xValues.add(value);
            return this;
        }

        public List<Double> getYValues() {
            return yValues;
        }

        public Coordinates addYValue(double value) {
            if (yValues.isEmpty()) {
                yValues = new ArrayList<>();
            }
            yValues.add(value);
            return this;
        }

        /**
         * All x values are written before any y value, so pairing by position has to be done by
         * index after parsing.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            for (double element : getXValues()) {
                output.writeDouble(1, element);
            }

            for (double element : getYValues()) {
                output.writeDouble(2, element);
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * 9 bytes per element in each list. For example, 4 x values and 4 y values give 72 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            {
                int dataSize;
                dataSize = 8 * getXValues().size();
                size += dataSize;
                size += 1 * getXValues().size();
            }
            {
                int dataSize;
                dataSize = 8 * getYValues().size();
                size += dataSize;
                size += 1 * getYValues().size();
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Values are appended
         * in the order read.
         */
        @Override
        public Coordinates mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 9 is field 1, 64-bit: (1 << 3) | 1.
                    case 9: {
                        addXValue(input.readDouble());
                        break;
                    }
                    // Tag 17 is field 2, 64-bit.
                    case 17: {
                        addYValue(input.readDouble());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Repeated doubles (field 1), two float scalars (fields 2 and 3) and two repeated float lists
     * (fields 4 and 5), all written unpacked.
     */
    public static final class Motion extends ProtobufMessage {
        private List<Double> values = Collections.emptyList();

        private boolean hasMagnitude;
        private float magnitude = 0f;

        private boolean hasOffset;
        private float offset = 0f;

        private List<Float> primary = Collections.emptyList();

        private List<Float> secondary = Collections.emptyList();

        private int memoizedSize = -1;

        public Motion() {
        }

        public List<Double> getValues() {
            return values;
        }

        public Motion addValue(double value) {
            if (values.isEmpty()) {
                values = new ArrayList<>();
            }
            values.add(value);
            return this;
        }

        public float getMagnitude() {
            return magnitude;
        }

        public boolean hasMagnitude() {
            return hasMagnitude;
        }

        public Motion setMagnitude(float value) {
            hasMagnitude = true;
            magnitude = value;
            return this;
        }

        public float getOffset() {
            return offset;
        }

        public boolean hasOffset() {
            return hasOffset;
        }

        public Motion setOffset(float value) {
            hasOffset = true;
            offset = value;
            return this;
        }

        public List<Float> getPrimary() {
            return primary;
        }

        public Motion addPrimary(float value) {
            if (primary.isEmpty()) {
                primary = new ArrayList<>();
            }
            primary.add(value);
            return this;
        }

        public List<Float> getSecondary() {
            return secondary;
        }

        public Motion addSecondary(float value) {
            if (secondary.isEmpty()) {
                secondary = new ArrayList<>();
            }
            secondary.add(value);
            return this;
        }

        /**
         * Writes fields 1 to 5 in order. Repeated elements are written one per tag.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            for (double element : getValues()) {
                output.writeDouble(1, element);
            }

            if (hasMagnitude()) {
                output.writeFloat(2, getMagnitude());
            }

            if (hasOffset()) {
                output.writeFloat(3, getOffset());
            }

            for (float element : getPrimary()) {
                output.writeFloat(4, element);
            }

            for (float element : getSecondary()) {
                output.writeFloat(5, element);
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Doubles cost 9 bytes each and floats 5 bytes each, tag included. The total is cached in
         * memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            {
                int dataSize;
                dataSize = 8 * getValues().size();
                size += dataSize;
                size += 1 * getValues().size();
            }
            if (hasMagnitude()) {
                size += ProtoWriter.computeFloatSize(2, getMagnitude());
            }

            if (hasOffset()) {
                size += ProtoWriter.computeFloatSize(3, getOffset());
            }

            {
                // For example, 2 primary values give 8 + 2 = 10 bytes.
                int dataSize;
                dataSize = 4 * getPrimary().size();
                size += dataSize;
                size += 1 * getPrimary().size();
            }
            {
                int dataSize;
                dataSize = 4 * getSecondary().size();
                size += dataSize;
                size += 1 * getSecondary().size();
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Motion mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 9 is field 1, 64-bit.
                    case 9: {
                        addValue(input.readDouble());
                        break;
                    }
                    // Tag 21 is field 2, 32-bit.
                    case 21: {
                        setMagnitude(input.readFloat());
                        break;
                    }
                    // Tag 29 is field 3, 32-bit.
                    case 29: {
                        setOffset(input.readFloat());
                        break;
                    }
                    // Tag 37 is field 4, 32-bit: (4 << 3) | 5.
                    case 37: {
                        addPrimary(input.readFloat());
                        break;
                    }
                    // Tag 45 is field 5, 32-bit: (5 << 3) | 5.
                    case 45: {
                        addSecondary(input.readFloat());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Two int64 time values, three Metrics, four Histograms, a repeated list of Gauge and an
     * optional Session, numbered 1 to 11.
     */
    public static final class Telemetry extends ProtobufMessage {
        private boolean hasTimestampMs;
        private long timestampMs = 0L;

        /**
         * This flag backs hasElapsedNanos and setElapsedNanos, despite the shorter name.
         */
        private boolean hasElapsed;
        private long elapsedNanos = 0L;

        private boolean hasAccel;
        private Metrics accel = null;

        private boolean hasGyro;
        private Metrics gyro = null;

        private boolean hasMagnetic;
        private Metrics magnetic = null;

        private boolean hasPrimaryHistogram;
        private Histogram primaryHistogram = null;

        private boolean hasSecondaryHistogram;
        private Histogram secondaryHistogram = null;

        private boolean hasTertiaryHistogram;
        private Histogram tertiaryHistogram = null;

        private boolean hasQuaternaryHistogram;
        private Histogram quaternaryHistogram = null;

        private List<Gauge> signals = Collections.emptyList();

        private boolean hasSession;
        private Session session = null;

        private int memoizedSize = -1;

        public Telemetry() {
        }

        public long getTimestampMs() {
            return timestampMs;
        }

        public boolean hasTimestampMs() {
            return hasTimestampMs;
        }

        public Telemetry setTimestampMs(long value) {
            hasTimestampMs = true;
            timestampMs = value;
            return this;
        }

        public long getElapsedNanos() {
            return elapsedNanos;
        }

        public boolean hasElapsedNanos() {
            return hasElapsed;
        }

        public Telemetry setElapsedNanos(long value) {
            hasElapsed = true;
            elapsedNanos = value;
            return this;
        }

        public boolean hasAccel() {
            return hasAccel;
        }

        public Metrics getAccel() {
            return accel;
        }

        /**
         * Rejects null. Accel, gyro and magnetic share the Metrics type and are told apart only by
         * field number (3, 4 and 5).
         */
        public Telemetry setAccel(Metrics value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasAccel = true;
            accel = value;
            return this;
        }

        public boolean hasGyro() {
            return hasGyro;
        }

        public Metrics getGyro() {
            return gyro;
        }

        public Telemetry setGyro(Metrics value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasGyro = true;
            gyro = value;
            return this;
        }

        public boolean hasMagnetic() {
            return hasMagnetic;
        }

        public Metrics getMagnetic() {
            return magnetic;
        }

        public Telemetry setMagnetic(Metrics value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasMagnetic = true;
            magnetic = value;
            return this;
        }

        public boolean hasPrimaryHistogram() {
            return hasPrimaryHistogram;
        }

        public Histogram getPrimaryHistogram() {
            return primaryHistogram;
        }

        /**
         * Rejects null. The four histograms share one type and differ only by field number (6 to
         * 9).
         */
        public Telemetry setPrimaryHistogram(Histogram value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPrimaryHistogram = true;
            primaryHistogram = value;
            return this;
        }

        public boolean hasSecondaryHistogram() {
            return hasSecondaryHistogram;
        }

        public Histogram getSecondaryHistogram() {
            return secondaryHistogram;
        }

        public Telemetry setSecondaryHistogram(Histogram value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSecondaryHistogram = true;
            secondaryHistogram = value;
            return this;
        }

        public boolean hasTertiaryHistogram() {
            return hasTertiaryHistogram;
        }

        public Histogram getTertiaryHistogram() {
            return tertiaryHistogram;
        }

        public Telemetry setTertiaryHistogram(Histogram value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasTertiaryHistogram = true;
            tertiaryHistogram = value;
            return this;
        }

        public boolean hasQuaternaryHistogram() {
            return hasQuaternaryHistogram;
        }

        public Histogram getQuaternaryHistogram() {
            return quaternaryHistogram;
        }

        public Telemetry setQuaternaryHistogram(Histogram value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasQuaternaryHistogram = true;
            quaternaryHistogram = value;
            return this;
        }

        public List<Gauge> getSignals() {
            return signals;
        }

        /**
         * Rejects null. Signals are written in insertion order as field 10.
         */
        public Telemetry addSignal(Gauge value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (signals.isEmpty()) {
                signals = new ArrayList<>();
            }
            signals.add(value);
            return this;
        }

        public boolean hasSession() {
            return hasSession;
        }

        public Session getSession() {
            return session;
        }

        public Telemetry setSession(Session value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSession = true;
            session = value;
            return this;
        }

        /**
         * Writes fields 1 to 11 in order, each optional field only when its has-flag is set.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasTimestampMs()) {
                output.writeInt64(1, getTimestampMs());
            }

            if (hasElapsedNanos()) {
                output.writeInt64(2, getElapsedNanos());
            }

            if (hasAccel()) {
                output.writeMessage(3, getAccel());
            }

            if (hasGyro()) {
                output.writeMessage(4, getGyro());
            }

            if (hasMagnetic()) {
                output.writeMessage(5, getMagnetic());
            }

            if (hasPrimaryHistogram()) {
                output.writeMessage(6, getPrimaryHistogram());
            }

            if (hasSecondaryHistogram()) {
                output.writeMessage(7, getSecondaryHistogram());
            }

            if (hasTertiaryHistogram()) {
                output.writeMessage(8, getTertiaryHistogram());
            }

            if (hasQuaternaryHistogram()) {
                output.writeMessage(9, getQuaternaryHistogram());
            }

            for (Gauge element : getSignals()) {
                output.writeMessage(10, element);
            }

            if (hasSession()) {
                output.writeMessage(11, getSession());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo field for field. int64 varint sizes depend on the value. The total is
         * cached in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTimestampMs()) {
                size += ProtoWriter.computeInt64Size(1, getTimestampMs());
            }
            if (hasElapsedNanos()) {
                size += ProtoWriter.computeInt64Size(2, getElapsedNanos());
            }
            if (hasAccel()) {
                size += ProtoWriter.computeMessageSize(3, getAccel());
            }
            if (hasGyro()) {
                size += ProtoWriter.computeMessageSize(4, getGyro());
            }
            if (hasMagnetic()) {
                size += ProtoWriter.computeMessageSize(5, getMagnetic());
            }
            if (hasPrimaryHistogram()) {
                size += ProtoWriter.computeMessageSize(6, getPrimaryHistogram());
            }
            if (hasSecondaryHistogram()) {
                size += ProtoWriter.computeMessageSize(7, getSecondaryHistogram());
            }
            if (hasTertiaryHistogram()) {
                size += ProtoWriter.computeMessageSize(8, getTertiaryHistogram());
            }
            if (hasQuaternaryHistogram()) {
                size += ProtoWriter.computeMessageSize(9, getQuaternaryHistogram());
            }
            for (Gauge element : getSignals()) {
                size += ProtoWriter.computeMessageSize(10, element);
            }
            if (hasSession()) {
                size += ProtoWriter.computeMessageSize(11, getSession());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Each singular
         * sub-message is replaced by a later occurrence, not merged.
         */
        @Override
        public Telemetry mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 8 is field 1, varint.
                    case 8: {
                        setTimestampMs(input.readInt64());
                        break;
                    }
                    // Tag 16 is field 2, varint: (2 << 3) | 0.
                    case 16: {
                        setElapsedNanos(input.readInt64());
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. Tags 34 and 42 below are fields 4 and
                    // 5, which carry the same Metrics type.
                    case 26: {
                        Metrics value = new Metrics();
                        input.readMessage(value);
                        setAccel(value);
                        break;
                    }
                    case 34: {
                        Metrics value = new Metrics();
                        input.readMessage(value);
                        setGyro(value);
                        break;
                    }
                    case 42: {
                        Metrics value = new Metrics();
                        input.readMessage(value);
                        setMagnetic(value);
                        break;
                    }
                    // Tag 50 is field 6, length-delimited. Tags 58, 66 and 74 below are fields 7,
                    // 8 and 9.
                    case 50: {
                        Histogram value = new Histogram();
                        input.readMessage(value);
                        setPrimaryHistogram(value);
                        break;
                    }
                    case 58: {
                        Histogram value = new Histogram();
                        input.readMessage(value);
                        setSecondaryHistogram(value);
                        break;
                    }
                    case 66: {
                        Histogram value = new Histogram();
                        input.readMessage(value);
                        setTertiaryHistogram(value);
                        break;
                    }
                    case 74: {
                        Histogram value = new Histogram();
                        input.readMessage(value);
                        setQuaternaryHistogram(value);
                        break;
                    }
                    // Tag 82 is field 10, length-delimited: (10 << 3) | 2. Appends one Gauge.
                    case 82: {
                        Gauge value = new Gauge();
                        input.readMessage(value);
                        addSignal(value);
                        break;
                    }
                    // Tag 90 is field 11, length-delimited: (11 << 3) | 2.
                    case 90: {
                        Session value = new Session();
                        input.readMessage(value);
                        setSession(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * An int64 start time, repeated int32 codes, three float scalars and three repeated sint32
     * bucket lists, all written unpacked.
     */
    public static final class Metrics extends ProtobufMessage {
        private boolean hasStartTime;
        private long startTime = 0L;

        private List<Integer> codes = Collections.emptyList();

        private boolean hasScale;
        private float scale = 0f;

        private boolean hasPeak;
        private float peak = 0f;

        private boolean hasFloor;
        private float floor = 0f;

        private List<Integer> bucketsA = Collections.emptyList();

        private List<Integer> bucketsB = Collections.emptyList();

        private List<Integer> bucketsC = Collections.emptyList();

        private int memoizedSize = -1;

        public Metrics() {
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean hasStartTime() {
            return hasStartTime;
        }

        public Metrics setStartTime(long value) {
            hasStartTime = true;
            startTime = value;
            return this;
        }

        public List<Integer> getCodes() {
            return codes;
        }

        /**
         * Appends one code. The first add replaces the immutable empty list.
         */
        public Metrics addCode(int value) {
            if (codes.isEmpty()) {
                codes = new ArrayList<>();
            }
            codes.add(value);
            return this;
        }

        public float getScale() {
            return scale;
        }

        public boolean hasScale() {
            return hasScale;
        }

        public Metrics setScale(float value) {
            hasScale = true;
            scale = value;
            return this;
        }

        public float getPeak() {
            return peak;
        }

        public boolean hasPeak() {
            return hasPeak;
        }

        public Metrics setPeak(float value) {
            hasPeak = true;
            peak = value;
            return this;
        }

        public float getFloor() {
            return floor;
        }

        public boolean hasFloor() {
            return hasFloor;
        }

        public Metrics setFloor(float value) {
            hasFloor = true;
            floor = value;
            return this;
        }

        public List<Integer> getBucketsA() {
            return bucketsA;
        }

        public Metrics addBucketA(int value) {
            if (bucketsA.isEmpty()) {
                bucketsA = new ArrayList<>();
            }
            bucketsA.add(value);
            return this;
        }

        public List<Integer> getBucketsB() {
            return bucketsB;
        }

        public Metrics addBucketB(int value) {
            if (bucketsB.isEmpty()) {
                bucketsB = new ArrayList<>();
            }
            bucketsB.add(value);
            return this;
        }

        public List<Integer> getBucketsC() {
            return bucketsC;
        }

        public Metrics addBucketC(int value) {
            if (bucketsC.isEmpty()) {
                bucketsC = new ArrayList<>();
            }
            bucketsC.add(value);
            return this;
        }

        /**
         * Writes fields 1 to 8 in order. Codes use plain int32 varints, and buckets use sint32
         * (zigzag) varints.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasStartTime()) {
                output.writeInt64(1, getStartTime());
            }

            // Under protobuf's int32 encoding a negative value is sign-extended and takes 10
            // bytes.
            for (int element : getCodes()) {
                output.writeInt32(2, element);
            }

            if (hasScale()) {
                output.writeFloat(3, getScale());
            }

            if (hasPeak()) {
                output.writeFloat(4, getPeak());
            }

            if (hasFloor()) {
                output.writeFloat(5, getFloor());
            }

            // Zigzag maps -1 to 1, 1 to 2 and -2 to 3, so small values of either sign take one
            // byte.
            for (int element : getBucketsA()) {
                output.writeSInt32(6, element);
            }

            for (int element : getBucketsB()) {
                output.writeSInt32(7, element);
            }

            for (int element : getBucketsC()) {
                output.writeSInt32(8, element);
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Varint lengths vary per value, so each element is measured. One tag byte is added per
         * element. The total is cached in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStartTime()) {
                size += ProtoWriter.computeInt64Size(1, getStartTime());
            }

            {
                // For example, codes 5 and 300 give 1 + 2 payload bytes plus 2 tag bytes, 5 bytes
                // in total.
                int dataSize = 0;
                for (int element : getCodes()) {
                    dataSize += ProtoWriter.computeInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * getCodes().size();
            }
            if (hasScale()) {
                size += ProtoWriter.computeFloatSize(3, getScale());
            }

            if (hasPeak()) {
                size += ProtoWriter.computeFloatSize(4, getPeak());
            }

            if (hasFloor()) {
                size += ProtoWriter.computeFloatSize(5, getFloor());
            }

            {
                // Sized after zigzag. For example, -1 and 64 become 1 and 128, which take 1 + 2
                // payload bytes plus 2 tag bytes, 5 bytes in total.
                int dataSize = 0;
                for (int element : getBucketsA()) {
                    dataSize += ProtoWriter.computeSInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * getBucketsA().size();
            }
            {
                int dataSize = 0;
                for (int element : getBucketsB()) {
                    dataSize += ProtoWriter.computeSInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * getBucketsB().size();
            }
            {
                int dataSize = 0;
                for (int element : getBucketsC()) {
                    dataSize += ProtoWriter.computeSInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * getBucketsC().size();
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Only unpacked list
         * elements are matched.
         */
        @Override
        public Metrics mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setStartTime(input.readInt64());
                        break;
                    }
                    // Tag 16 is field 2, varint. Each occurrence appends one code.
                    case 16: {
                        addCode(input.readInt32());
                        break;
                    }
                    // Tag 29 is field 3, 32-bit.
                    case 29: {
                        setScale(input.readFloat());
                        break;
                    }
                    // Tag 37 is field 4, 32-bit.
                    case 37: {
                        setPeak(input.readFloat());
                        break;
                    }
                    // Tag 45 is field 5, 32-bit.
                    case 45: {
                        setFloor(input.readFloat());
                        break;
                    }
                    // Tag 48 is field 6, varint: (6 << 3) | 0. readSInt32 undoes the zigzag
                    // mapping.
                    case 48: {
                        addBucketA(input.readSInt32());
                        break;
                    }
                    // Tag 56 is field 7, varint.
                    case 56: {
                        addBucketB(input.readSInt32());
                        break;
                    }
                    // Tag 64 is field 8, varint: (8 << 3) | 0.
                    case 64: {
                        addBucketC(input.readSInt32());
                        break;
                    }
                }
            }
        }
    }

    /**
     * An int64 window, repeated int32 bins, a float mean and repeated sint32 counts.
     */
    public static final class Histogram extends ProtobufMessage {
        private boolean hasWindow;
        private long window = 0L;

        private List<Integer> bins = Collections.emptyList();

        private boolean hasMean;
        private float mean = 0f;

        private List<Integer> counts = Collections.emptyList();

        private int memoizedSize = -1;

        public Histogram() {
        }

        public long getWindow() {
            return window;
        }

        public boolean hasWindow() {
            return hasWindow;
        }

        public Histogram setWindow(long value) {
            hasWindow = true;
            window = value;
            return this;
        }

        public List<Integer> getBins() {
            return bins;
        }

        public Histogram addBin(int value) {
            if (bins.isEmpty()) {
                bins = new ArrayList<>();
            }
            bins.add(value);
            return this;
        }

        public float getMean() {
            return mean;
        }

        public boolean hasMean() {
            return hasMean;
        }

        public Histogram setMean(float value) {
            hasMean = true;
            mean = value;
            return this;
        }

        public List<Integer> getCounts() {
            return counts;
        }

        public Histogram addCount(int value) {
            if (counts.isEmpty()) {
                counts = new ArrayList<>();
            }
            counts.add(value);
            return this;
        }

        /**
         * Writes fields 1 to 4 in order. Bins use int32 varints and counts use zigzag varints.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasWindow()) {
                output.writeInt64(1, getWindow());
            }

            for (int element : getBins()) {
                output.writeInt32(2, element);
            }

            if (hasMean()) {
                output.writeFloat(3, getMean());
            }

            for (int element : getCounts()) {
                output.writeSInt32(4, element);
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo and caches the total in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasWindow()) {
                size += ProtoWriter.computeInt64Size(1, getWindow());
            }

            {
                // Each bin is measured individually plus 1 tag byte. A negative bin costs 10
                // payload bytes.
                int dataSize = 0;
                for (int element : getBins()) {
                    dataSize += ProtoWriter.computeInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * getBins().size();
            }
            if (hasMean()) {
                size += ProtoWriter.computeFloatSize(3, getMean());
            }

            {
                // Counts are sized after zigzag, plus 1 tag byte each.
                int dataSize = 0;
                for (int element : getCounts()) {
                    dataSize += ProtoWriter.computeSInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * getCounts().size();
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Histogram mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setWindow(input.readInt64());
                        break;
                    }
                    // Tag 16 is field 2, varint. Appends one bin.
                    case 16: {
                        addBin(input.readInt32());
                        break;
                    }
                    // Tag 29 is field 3, 32-bit.
                    case 29: {
                        setMean(input.readFloat());
                        break;
                    }
                    // Tag 32 is field 4, varint: (4 << 3) | 0. Read as sint32 to match
                    // writeSInt32.
                    case 32: {
                        addCount(input.readSInt32());
                        break;
                    }
                }
            }
        }
    }

    /**
     * An int64 timestamp and three doubles, each optional with its own has-flag.
     */
    public static final class Gauge extends ProtobufMessage {
        private boolean hasTimestamp;
        private long timestamp = 0L;

        private boolean hasFirst;
        private double first = 0d;

        private boolean hasSecond;
        private double second = 0d;

        private boolean hasThird;
        private double third = 0d;

        private int memoizedSize = -1;

        public Gauge() {
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean hasTimestamp() {
            return hasTimestamp;
        }

        public Gauge setTimestamp(long value) {
            hasTimestamp = true;
            timestamp = value;
            return this;
        }

        public double getFirst() {
            return first;
        }

        public boolean hasFirst() {
            return hasFirst;
        }

        public Gauge setFirst(double value) {
            hasFirst = true;
            first = value;
            return this;
        }

        public double getSecond() {
            return second;
        }

        public boolean hasSecond() {
            return hasSecond;
        }

        public Gauge setSecond(double value) {
            hasSecond = true;
            second = value;
            return this;
        }

        public double getThird() {
            return third;
        }

        public boolean hasThird() {
            return hasThird;
        }

        public Gauge setThird(double value) {
            hasThird = true;
            third = value;
            return this;
        }

        /**
         * Writes fields 1 to 4 in order, each only if set.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasTimestamp()) {
                output.writeInt64(1, getTimestamp());
            }

            if (hasFirst()) {
                output.writeDouble(2, getFirst());
            }

            if (hasSecond()) {
                output.writeDouble(3, getSecond());
            }

            if (hasThird()) {
                output.writeDouble(4, getThird());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Each double that is set costs 9 bytes. The timestamp size depends on its value.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTimestamp()) {
                size += ProtoWriter.computeInt64Size(1, getTimestamp());
            }
            if (hasFirst()) {
                size += ProtoWriter.computeDoubleSize(2, getFirst());
            }
            if (hasSecond()) {
                size += ProtoWriter.computeDoubleSize(3, getSecond());
            }
            if (hasThird()) {
                size += ProtoWriter.computeDoubleSize(4, getThird());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Gauge mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setTimestamp(input.readInt64());
                        break;
                    }
                    // Tag 17 is field 2, 64-bit.
                    case 17: {
                        setFirst(input.readDouble());
                        break;
                    }
                    // Tag 25 is field 3, 64-bit.
                    case 25: {
                        setSecond(input.readDouble());
                        break;
                    }
                    // Tag 33 is field 4, 64-bit.
                    case 33: {
                        setThird(input.readDouble());
                        break;
                    }
                }
            }
        }
    }

    /**
     * An optional LongFieldsMessage source, an int64 timestamp and a label string.
     */
    public static final class Annotation extends ProtobufMessage {
        private boolean hasSource;
        private ProtoMessages.LongFieldsMessage source = null;

        private boolean hasTimestamp;
        private long timestamp = 0L;

        private boolean hasLabel;
        private String label = "";

        private int memoizedSize = -1;

        public Annotation() {
        }

        public boolean hasSource() {
            return hasSource;
        }

        public ProtoMessages.LongFieldsMessage getSource() {
            return source;
        }

        /**
         * Rejects null. A later call replaces the earlier source.
         */
        public Annotation setSource(ProtoMessages.LongFieldsMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasSource = true;
            source = value;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean hasTimestamp() {
            return hasTimestamp;
        }

        public Annotation setTimestamp(long value) {
            hasTimestamp = true;
            timestamp = value;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public boolean hasLabel() {
            return hasLabel;
        }

        public Annotation setLabel(String value) {
            hasLabel = true;
            label = value;
            return this;
        }

        /**
         * Writes source, timestamp and label in field-number order.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasSource()) {
                output.writeMessage(1, getSource());
            }

            if (hasTimestamp()) {
                output.writeInt64(2, getTimestamp());
            }

            if (hasLabel()) {
                output.writeString(3, getLabel());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo and caches the total in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasSource()) {
                size += ProtoWriter.computeMessageSize(1, getSource());
            }
            if (hasTimestamp()) {
                size += ProtoWriter.computeInt64Size(2, getTimestamp());
            }
            if (hasLabel()) {
                size += ProtoWriter.computeStringSize(3, getLabel());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Annotation mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1, length-delimited. Replaces any earlier source.
                    case 10: {
                        ProtoMessages.LongFieldsMessage value = new ProtoMessages.LongFieldsMessage();
                        input.readMessage(value);
                        setSource(value);
                        break;
                    }
                    // Tag 16 is field 2, varint.
                    case 16: {
                        setTimestamp(input.readInt64());
                        break;
                    }
                    // Tag 26 is field 3, length-delimited.
                    case 26: {
                        setLabel(input.readString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Two repeated message lists: tracks (field 1) and annotations (field 2).
     */
    public static final class Session extends ProtobufMessage {
        private List<Track> tracks = Collections.emptyList();

        private List<Annotation> annotations = Collections.emptyList();

        private int memoizedSize = -1;

        public Session() {
        }

        public List<Track> getTracks() {
            return tracks;
        }

        /**
         * Rejects null. The first add replaces the immutable empty list.
         */
        public Session addTrack(Track value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (tracks.isEmpty()) {
                tracks = new ArrayList<>();
            }
            tracks.add(value);
            return this;
        }

        public List<Annotation> getAnnotations() {
            return annotations;
        }

        /**
         * Rejects null. Annotations are written in insertion order.
         */
        public Session addAnnotation(Annotation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (annotations.isEmpty()) {
                annotations = new ArrayList<>();
            }
            annotations.add(value);
            return this;
        }

        /**
         * All tracks are written before any annotation.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            for (Track element : getTracks()) {
                output.writeMessage(1, element);
            }
            for (Annotation element : getAnnotations()) {
                output.writeMessage(2, element);
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * One computeMessageSize per element of each list. An empty Session sizes to 0.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Track element : getTracks()) {
                size += ProtoWriter.computeMessageSize(1, element);
            }
            for (Annotation element : getAnnotations()) {
                size += ProtoWriter.computeMessageSize(2, element);
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false. Both lists append.
         */
        @Override
        public Session mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1, length-delimited.
                    case 10: {
                        Track value = new Track();
                        input.readMessage(value);
                        addTrack(value);
                        break;
                    }
                    // Tag 18 is field 2, length-delimited.
                    case 18: {
                        Annotation value = new Annotation();
                        input.readMessage(value);
                        addAnnotation(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * An int64 time (field 1) and a repeated list of Marker (field 2).
     */
    public static final class Track extends ProtobufMessage {
        private boolean hasTimeMs;
        private long timeMs = 0L;

        private List<Marker> markers = Collections.emptyList();

        private int memoizedSize = -1;

        public Track() {
        }

        public long getTimeMs() {
            return timeMs;
        }

        public Track setTimeMs(long value) {
            hasTimeMs = true;
            timeMs = value;
            return this;
        }

        public boolean hasTimeMs() {
            return hasTimeMs;
        }

        public List<Marker> getMarkers() {
            return markers;
        }

        /**
         * Rejects null. Markers are written in insertion order.
         */
        public Track addMarker(Marker value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (markers.isEmpty()) {
                markers = new ArrayList<>();
            }
            markers.add(value);
            return this;
        }

        /**
         * Writes the time first if set, then each marker.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasTimeMs()) {
                output.writeInt64(1, getTimeMs());
            }
            for (Marker element : getMarkers()) {
                output.writeMessage(2, element);
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo and caches the total in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTimeMs()) {
                size += ProtoWriter.computeInt64Size(1, getTimeMs());
            }
            for (Marker element : getMarkers()) {
                size += ProtoWriter.computeMessageSize(2, element);
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Track mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        setTimeMs(input.readInt64());
                        break;
                    }
                    // Tag 18 is field 2, length-delimited. Appends one Marker.
                    case 18: {
                        Marker value = new Marker();
                        input.readMessage(value);
                        addMarker(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A float weight, a uint32 count and an optional LongFieldsMessage position.
     */
    public static final class Marker extends ProtobufMessage {
        private boolean hasWeight;
        private float weight = 0f;

        private boolean hasCount;
        private int count = 0;

        private boolean hasPosition;
        private ProtoMessages.LongFieldsMessage position = null;

        private int memoizedSize = -1;

        public Marker() {
        }

        public float getWeight() {
            return weight;
        }

        public boolean hasWeight() {
            return hasWeight;
        }

        public Marker setWeight(float value) {
            hasWeight = true;
            weight = value;
            return this;
        }

        public int getCount() {
            return count;
        }

        public boolean hasCount() {
            return hasCount;
        }

        /**
         * The count is written with writeUInt32 and read with readUInt32. Both sides must keep the
         * same encoding.
         */
        public Marker setCount(int value) {
            hasCount = true;
            count = value;
            return this;
        }

        public boolean hasPosition() {
            return hasPosition;
        }

        public ProtoMessages.LongFieldsMessage getPosition() {
            return position;
        }

        public Marker setPosition(ProtoMessages.LongFieldsMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPosition = true;
            position = value;
            return this;
        }

        /**
         * Writes weight, count and position in field-number order.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasWeight()) {
                output.writeFloat(1, getWeight());
            }

            if (hasCount()) {
                output.writeUInt32(2, getCount());
            }

            if (hasPosition()) {
                output.writeMessage(3, getPosition());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * The weight costs 5 bytes when set. The count and position sizes depend on their content.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasWeight()) {
                size += ProtoWriter.computeFloatSize(1, getWeight());
            }
            if (hasCount()) {
                size += ProtoWriter.computeUInt32Size(2, getCount());
            }
            if (hasPosition()) {
                size += ProtoWriter.computeMessageSize(3, getPosition());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Marker mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 13 is field 1, 32-bit: (1 << 3) | 5.
                    case 13: {
                        setWeight(input.readFloat());
                        break;
                    }
                    // Tag 16 is field 2, varint.
                    case 16: {
                        setCount(input.readUInt32());
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. Replaces any earlier position.
                    case 26: {
                        ProtoMessages.LongFieldsMessage value = new ProtoMessages.LongFieldsMessage();
                        input.readMessage(value);
                        setPosition(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A Samples message (field 1) paired with an int64 time (field 2).
     */
    public static final class Timestamped extends ProtobufMessage {
        private boolean hasPosition;
        private Samples position = null;

        private boolean hasTime;
        private long time = 0L;

        private int memoizedSize = -1;

        public Timestamped() {
        }

        public boolean hasPosition() {
            return hasPosition;
        }

        public Samples getPosition() {
            return position;
        }

        /**
         * Rejects null. A later call replaces the earlier Samples.
         */
        public Timestamped setPosition(Samples value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasPosition = true;
            position = value;
            return this;
        }

        public long getTime() {
            return time;
        }

        public boolean hasTime() {
            return hasTime;
        }

        public Timestamped setTime(long value) {
            hasTime = true;
            time = value;
            return this;
        }

        /**
         * Writes the position message before the time.
         */
        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasPosition()) {
                output.writeMessage(1, getPosition());
            }

            if (hasTime()) {
                output.writeInt64(2, getTime());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        /**
         * Mirrors writeTo and caches the total in memoizedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPosition()) {
                size += ProtoWriter.computeMessageSize(1, getPosition());
            }
            if (hasTime()) {
                size += ProtoWriter.computeInt64Size(2, getTime());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Timestamped mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1, length-delimited. The nested Samples is read in full
                    // before it is set.
                    case 10: {
                        Samples value = new Samples();
                        input.readMessage(value);
                        setPosition(value);
                        break;
                    }
                    // Tag 16 is field 2, varint.
                    case 16: {
                        setTime(input.readInt64());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds a single optional LongFieldsMessage as field 1. An unset Source serializes to 0 bytes.
     */
    public static final class Source extends ProtobufMessage {
        private boolean hasOrigin;
        private ProtoMessages.LongFieldsMessage origin = null;

        private int memoizedSize = -1;

        public Source() {
        }

        public boolean hasOrigin() {
            return hasOrigin;
        }

        public ProtoMessages.LongFieldsMessage getOrigin() {
            return origin;
        }

        /**
         * Rejects null. A later call replaces the earlier origin.
         */
        public Source setOrigin(ProtoMessages.LongFieldsMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasOrigin = true;
            origin = value;
            return this;
        }

        @Override
        public void writeTo(final ProtoWriter output) throws IOException {
            if (hasOrigin()) {
                output.writeMessage(1, getOrigin());
            }
        }

        /**
         * Returns the cached size, computing it once if needed.
         */
        @Override
        public int getCachedSize() {
            if (memoizedSize < 0) {
                getSerializedSize();
            }
            return memoizedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasOrigin()) {
                size += ProtoWriter.computeMessageSize(1, getOrigin());
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Reads until end of input or until parseUnknownField returns false.
         */
        @Override
        public Source mergeFrom(final CodedInput input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1, length-delimited.
                    case 10: {
                        ProtoMessages.LongFieldsMessage value = new ProtoMessages.LongFieldsMessage();
                        input.readMessage(value);
                        setOrigin(value);
                        break;
                    }
                }
            }
        }
    }
}
