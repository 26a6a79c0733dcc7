/*
 * Nested message types that encode to and decode from the protobuf wire format for sensor data.
 * Record is the root and holds a TrackSet, a Series and a Batch. A Series holds Samples, each
 * Sample holds Readings, and a Reading can carry Accelerometer, Gyroscope and FloatSeries values.
 * Every type follows one pattern: a has-flag per optional field, raised only by its setter;
 * writeTo emits the flagged fields in field-number order; getSerializedSize sums the same fields
 * into cachedSize; and readFrom loops over tags until a zero tag, or until parseUnknownField
 * declines a tag. Decoding runs top-down: each nested value is built with new, filled through
 * CodedInput.readMessage, then attached with its setter or adder.
 */
package com.alrirex._internal;

import com.alrirex._internal.ProtoMessages.FloatingFieldsMessage;
import com.alrirex._internal.ProtoMessages.LongFieldsMessage;
import com.alrirex._internal.ProtoMessages.StringFieldsMessage;

public final class SensorProtos {
	/**
	 * Root message with four optional fields: version (field 1, varint), session (2), header (3)
	 * and batch (15), the last three being length-delimited sub-messages.
	 */
	public static final class Record extends ProtobufMessage {
		/**
		 * The flag is kept apart from the value because version starts at 1: a new Record reports
		 * getVersion() as 1 while hasVersion() is false, and writeTo then omits field 1 entirely.
		 */
		private boolean hasVersion;
		private int version = 1;
		public boolean hasVersion() {
    	    return this.hasVersion;
    	}
    	public final int getVersion() {
    	    return this.version;
    	}
    	/**
    	 * Any int is accepted. Under the standard int32 varint encoding a negative value takes ten
    	 * bytes, so setVersion(-1) makes field 1 cost 11 bytes against 2 for setVersion(1).
    	 */
    	public final Record setVersion(int value) {
    	    this.hasVersion = true;
    	    this.version = value;
    	    return this;
    	}
		private boolean hasSession;
		/**
		 * Stays null until setSession is called; no method lowers hasSession again, so once set
		 * the field is written on every later writeTo.
		 */
		private TrackSet session = null;
		public boolean hasSession() {
    	    return this.hasSession;
    	}
    	public final TrackSet getSession() {
    	    return this.session;
    	}
    	/**
    	 * Rejecting null keeps the invariant that a raised flag always pairs with a non-null
    	 * value, which writeTo and getSerializedSize rely on when they hand the field on without
    	 * checking.
    	 */
    	public final Record setSession(TrackSet value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasSession = true;
    	    this.session = value;
    	    return this;
    	}
		private boolean hasHeader;
		private Series header = null;
		public boolean hasHeader() {
    	    return this.hasHeader;
    	}
    	public final Series getHeader() {
    	    return this.header;
    	}
    	/**
    	 * Same null rule as setSession; readFrom also uses this setter, so a decoded header goes
    	 * through the same check.
    	 */
    	public final Record setHeader(Series value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasHeader = true;
    	    this.header = value;
    	    return this;
    	}
		private boolean hasBatch;
		private Batch batch = null;
		public boolean hasBatch() {
    	    return this.hasBatch;
    	}
    	public final Batch getBatch() {
    	    return this.batch;
    	}
    	public final Record setBatch(Batch value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasBatch = true;
    	    this.batch = value;
    	    return this;
    	}
    	/**
    	 * -1 marks a size not yet computed; any computed size is zero or more.
    	 */
    	private int cachedSize;
    	public Record() {
	        this.cachedSize = -1;
	    }
		
    	/**
    	 * Emits only the flagged fields, in ascending field-number order, so a Record with nothing
    	 * set writes no bytes. These branches must match getSerializedSize field for field.
    	 */
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasVersion()) {
    	        output.writeInt32(1, this.getVersion());
    	    }
    	    if(this.hasSession()) {
    	        output.writeMessage(2, this.getSession());
    	    }
    	    if(this.hasHeader()) {
    	        output.writeMessage(3, this.getHeader());
    	    }
    	    if(this.hasBatch()) {
    	        output.writeMessage(15, this.getBatch());
    	    }
    	}

    	/**
    	 * Computes only on the first call. Setters never reset cachedSize, so after a change this
    	 * keeps returning the old figure until getSerializedSize runs again.
    	 */
    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * Recomputes from scratch on every call and refreshes the cache. Example: with only
    	 * version 1 set, computeInt32Size(1, 1) counts one tag byte plus one value byte, giving 2.
    	 */
    	@Override
        public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasVersion()) {
    	        serialized += ProtoWriter.computeInt32Size(1, this.getVersion());
    	    }
    	    if(this.hasSession()) {
    	        serialized += ProtoWriter.computeMessageSize(2, this.getSession());
    	    }
    	    if(this.hasHeader()) {
    	        serialized += ProtoWriter.computeMessageSize(3, this.getHeader());
    	    }
    	    if(this.hasBatch()) {
    	        serialized += ProtoWriter.computeMessageSize(15, this.getBatch());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

        /**
         * Reads into this object in place. Each case label is a whole tag, (field number << 3) |
         * wire type, so it checks the field and its encoding at once. A repeated scalar field
         * overwrites the earlier value.
         */
        public final Record readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            // A zero tag is never a valid field key, since field numbers start at 1, so it
    	            // is taken as the end of this message's bytes.
    	            case 0x0: {
    	               return this;
    	            }
    	            // 0x8 is field 1 with wire type 0 (varint).
    	            case 0x8: {
    	                this.setVersion(input.readInt32());
    	                break;
    	            }
    	            // 0x12 is field 2 with wire type 2 (length-delimited). A fresh TrackSet is
    	            // built for each occurrence, so a second field 2 replaces the first instead of
    	            // merging into it.
    	            case 0x12: {
    	                TrackSet value = new TrackSet();
    	                input.readMessage(value);
    	                this.setSession(value);
    	                break;
    	            }
    	            case 0x1a: {
    	                Series value2 = new Series();
    	                input.readMessage(value2);
    	                this.setHeader(value2);
    	                break;
    	            }
    	            // 0xa / 0x7a: (15 << 3) | 2 = 122, which is still below 128 and so fits in one
    	            // tag byte.
    	            case 0x7a: {
    	                Batch value3 = new Batch();
    	                input.readMessage(value3);
    	                this.setBatch(value3);
    	                break;
    	            }
    	            // Any other tag reaches here, including a known field number with an
    	            // unexpected wire type. When parseUnknownField reports false, reading stops
    	            // and the fields parsed so far are kept.
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}
    	
    	/**
    	 * Starts from a new Record, so the result holds only what the given bytes contain; the
    	 * cast narrows the ProtobufMessage that mergeFrom returns.
    	 */
    	public static final Record parseFrom(byte[] bytes) throws ProtocolException {
    	    return (Record) new Record().mergeFrom(bytes);
    	}

    	/**
    	 * Routes the inherited merge entry point to readFrom. Because readFrom updates this in
    	 * place, calling it on a populated message overwrites scalars and replaces sub-messages.
    	 */
    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Pairs an optional Track (field 1) with an optional Label (field 2), both length-delimited
	 * sub-messages.
	 */
	public static final class TrackSet extends ProtobufMessage {
		private boolean hasTrack;
		private Track track = null;
		public boolean hasTrack() {
    	    return this.hasTrack;
    	}
    	public final Track getTrack() {
    	    return this.track;
    	}
    	/**
    	 * The null check keeps hasTrack and a non-null track together, as writeTo and
    	 * getSerializedSize expect.
    	 */
    	public final TrackSet setTrack(Track value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasTrack = true;
    	    this.track = value;
    	    return this;
    	}
		private boolean hasLabel;
		private Label label = null;
		public boolean hasLabel() {
    	    return this.hasLabel;
    	}
    	public final Label getLabel() {
    	    return this.label;
    	}
    	public final TrackSet setLabel(Label value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasLabel = true;
    	    this.label = value;
    	    return this;
    	}
    	private int cachedSize;
    	public TrackSet() {
	        this.cachedSize = -1;
	    }
		
    	/**
    	 * Track is written before Label, the same order in which getSerializedSize sums them.
    	 */
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasTrack()) {
    	        output.writeMessage(1, this.getTrack());
    	    }
    	    if(this.hasLabel()) {
    	        output.writeMessage(2, this.getLabel());
    	    }
    	}

    	/**
    	 * Lazy, like every getCachedSize here: it returns a stale size if the track or label was
    	 * changed after the last getSerializedSize.
    	 */
    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasTrack()) {
    	        serialized += ProtoWriter.computeMessageSize(1, this.getTrack());
    	    }
    	    if(this.hasLabel()) {
    	        serialized += ProtoWriter.computeMessageSize(2, this.getLabel());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * 0xa is field 1 and 0x12 is field 2, both with wire type 2. A repeated occurrence
    	 * replaces the stored sub-message.
    	 */
    	public final TrackSet readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xa: {
    	                Track value = new Track();
    	                input.readMessage(value);
    	                this.setTrack(value);
    	                break;
    	            }
    	            case 0x12: {
    	                Label value2 = new Label();
    	                input.readMessage(value2);
    	                this.setLabel(value2);
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Repeated Sample (field 1) plus an optional sequence number (field 2) carried with the
	 * unsigned 32-bit varint encoding.
	 */
	public static final class Series extends ProtobufMessage {
		/**
		 * Begins as the immutable Collections.emptyList(), and only addSample swaps in an
		 * ArrayList. While empty, adding through the list returned by getSamples throws
		 * UnsupportedOperationException.
		 */
		private java.util.List<Sample> samples = java.util.Collections.emptyList();
		public java.util.List<Sample> getSamples() {
    	    return this.samples;
    	}
    	public final int getSampleCount() {
    	    return this.samples.size();
    	}
    	/**
    	 * Delegates to List.get, so an index outside 0 to getSampleCount() - 1 throws
    	 * IndexOutOfBoundsException.
    	 */
    	public final Sample getSample(int index) {
    	    return this.samples.get(index);
    	}
    	public final Series addSample(Sample value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    // True while the list is still the initial empty list, which triggers the switch to a
    	    // growable ArrayList. After that the same list is appended to, so insertion order is
    	    // kept and duplicates are allowed.
    	    if(this.samples.isEmpty()) {
    	        this.samples = new java.util.ArrayList<Sample>();
    	    }
    	    this.samples.add(value);
    	    return this;
    	}
		private boolean hasSequence;
		/**
		 * The default 0 is not written while hasSequence is false; setSequence(0) raises the flag,
		 * so field 2 is then written with value 0.
		 */
		private int sequence = 0;
		public final int getSequence() {
    	    return this.sequence;
    	}
    	public boolean hasSequence() {
    	    return this.hasSequence;
    	}
    	public final Series setSequence(int value) {
    	    this.hasSequence = true;
    	    this.sequence = value;
    	    return this;
    	}
    	private int cachedSize;
    	public Series() {
	        this.cachedSize = -1;
	    }
		
    	/**
    	 * One field-1 entry per sample in list order, each as its own length-delimited record,
    	 * followed by the sequence if it is set.
    	 */
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    for(Sample sample : this.getSamples()) {
    	        output.writeMessage(1, sample);
    	    }
    	    if(this.hasSequence()) {
    	        // As an example of the unsigned varint, a sequence of 300 takes two value bytes,
    	        // so the field costs three with its tag.
    	        output.writeUInt32(2, this.getSequence());
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * Example: two samples and sequence 5 give the two computeMessageSize results plus 2 (one
    	 * tag byte and one value byte for the sequence).
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    for(Sample sample : this.getSamples()) {
    	        serialized += ProtoWriter.computeMessageSize(1, sample);
    	    }
    	    if(this.hasSequence()) {
    	        serialized += ProtoWriter.computeUInt32Size(2, this.getSequence());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * Each 0xa tag appends a new Sample, so sample order on the wire becomes list order. 0x10
    	 * is field 2 as a varint.
    	 */
    	public final Series readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xa: {
    	                Sample value = new Sample();
    	                input.readMessage(value);
    	                this.addSample(value);
    	                break;
    	            }
    	            case 0x10: {
    	                this.setSequence(input.readUInt32());
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Optional origin (field 1), optional float value (field 2) and repeated Reading (field 3).
	 */
	public static final class Sample extends ProtobufMessage {
		private boolean hasOrigin;
		private LongFieldsMessage origin = null;
		public boolean hasOrigin() {
    	    return this.hasOrigin;
    	}
    	public final LongFieldsMessage getOrigin() {
    	    return this.origin;
    	}
    	public final Sample setOrigin(LongFieldsMessage value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasOrigin = true;
    	    this.origin = value;
    	    return this;
    	}
		/**
		 * Its flag, hasValue, is declared further down; Java allows a method to use a field
		 * declared later in the class.
		 */
		private float value = 0.0f;
		public final float getValue() {
    	    return this.value;
    	}
    	public boolean hasValue() {
    	    return this.hasValue;
    	}
    	/**
    	 * Stores any float as given; a set 0.0f is still written because output depends on the
    	 * flag, not the value.
    	 */
    	public final Sample setValue(float value) {
    	    this.hasValue = true;
    	    this.value = value;
    	    return this;
    	}
		/**
		 * Same list rule as in Series: immutable until the first addReading, then a growable
		 * ArrayList that keeps insertion order.
		 */
		private java.util.List<Reading> readings = java.util.Collections.emptyList();
		public java.util.List<Reading> getReadings() {
    	    return this.readings;
    	}
    	public final int getReadingCount() {
    	    return this.readings.size();
    	}
    	public final Reading getReading(int index) {
    	    return this.readings.get(index);
    	}
    	/**
    	 * Null is rejected so that writeTo never hands a null Reading on as field 3.
    	 */
    	public final Sample addReading(Reading value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    if(this.readings.isEmpty()) {
    	        this.readings = new java.util.ArrayList<Reading>();
    	    }
    	    this.readings.add(value);
    	    return this;
    	}
    	private int cachedSize;
    	public Sample() {
	        this.cachedSize = -1;
	    }
		private boolean hasValue;
		
    	/**
    	 * value is written as a 32-bit fixed field, so it costs four data bytes whatever its
    	 * magnitude.
    	 */
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasOrigin()) {
    	        output.writeMessage(1, this.getOrigin());
    	    }
    	    if(this.hasValue()) {
    	        output.writeFloat(2, this.getValue());
    	    }
    	    for(Reading reading : this.getReadings()) {
    	        output.writeMessage(3, reading);
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * Example: with only value set the size is 1 tag byte plus 4 data bytes, giving 5. Each
    	 * reading adds its own computeMessageSize.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasOrigin()) {
    	        serialized += ProtoWriter.computeMessageSize(1, this.getOrigin());
    	    }
    	    if(this.hasValue()) {
    	        serialized += ProtoWriter.computeFloatSize(2, this.getValue());
    	    }
    	    for(Reading reading : this.getReadings()) {
    	        serialized += ProtoWriter.computeMessageSize(3, reading);
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	public final Sample readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xa: {
    	                LongFieldsMessage value = new LongFieldsMessage();
    	                input.readMessage(value);
    	                this.setOrigin(value);
    	                break;
    	            }
    	            // 0x15 is field 2 with wire type 5 (32-bit fixed).
    	            case 0x15: {
    	                this.setValue(input.readFloat());
    	                break;
    	            }
    	            // 0x1a is field 3, length-delimited; each occurrence appends a new Reading
    	            // instead of replacing one.
    	            case 0x1a: {
    	                Reading value2 = new Reading();
    	                input.readMessage(value2);
    	                this.addReading(value2);
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Up to four optional sub-messages (meta, accelerometer, gyroscope, series as fields 1 to 4),
	 * set in any combination.
	 */
	public static final class Reading extends ProtobufMessage {
		private boolean hasMeta;
		private FloatingFieldsMessage meta = null;
		public boolean hasMeta() {
    	    return this.hasMeta;
    	}
    	public final FloatingFieldsMessage getMeta() {
    	    return this.meta;
    	}
    	public final Reading setMeta(FloatingFieldsMessage value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasMeta = true;
    	    this.meta = value;
    	    return this;
    	}
		private boolean hasAccelerometer;
		private Accelerometer accelerometer = null;
		public boolean hasAccelerometer() {
    	    return this.hasAccelerometer;
    	}
    	public final Accelerometer getAccelerometer() {
    	    return this.accelerometer;
    	}
    	public final Reading setAccelerometer(Accelerometer value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasAccelerometer = true;
    	    this.accelerometer = value;
    	    return this;
    	}
		private boolean hasGyroscope;
		private Gyroscope gyroscope = null;
		public boolean hasGyroscope() {
    	    return this.hasGyroscope;
    	}
    	public final Gyroscope getGyroscope() {
    	    return this.gyroscope;
    	}
    	/**
    	 * Same null rule as the other message setters; gyroscope data goes to field 3, while
    	 * Accelerometer, with the same layout, goes to field 2.
    	 */
    	public final Reading setGyroscope(Gyroscope value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasGyroscope = true;
    	    this.gyroscope = value;
    	    return this;
    	}
		private boolean hasSeries;
		private FloatSeries series = null;
		public boolean hasSeries() {
    	    return this.hasSeries;
    	}
    	public final FloatSeries getSeries() {
    	    return this.series;
    	}
    	public final Reading setSeries(FloatSeries value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    this.hasSeries = true;
    	    this.series = value;
    	    return this;
    	}
    	private int cachedSize;
    	public Reading() {
    	    this.cachedSize = -1;
    	}
		
    	/**
    	 * Fields are written in number order 1 to 4; the order matches getSerializedSize.
    	 */
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasMeta()) {
    	        output.writeMessage(1, this.getMeta());
    	    }
    	    if(this.hasAccelerometer()) {
    	        output.writeMessage(2, this.getAccelerometer());
    	    }
    	    if(this.hasGyroscope()) {
    	        output.writeMessage(3, this.getGyroscope());
    	    }
    	    if(this.hasSeries()) {
    	        output.writeMessage(4, this.getSeries());
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * The total is only the sum of the set sub-messages; a Reading with nothing set sizes to
    	 * 0.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasMeta()) {
    	        serialized += ProtoWriter.computeMessageSize(1, this.getMeta());
    	    }
    	    if(this.hasAccelerometer()) {
    	        serialized += ProtoWriter.computeMessageSize(2, this.getAccelerometer());
    	    }
    	    if(this.hasGyroscope()) {
    	        serialized += ProtoWriter.computeMessageSize(3, this.getGyroscope());
    	    }
    	    if(this.hasSeries()) {
    	        serialized += ProtoWriter.computeMessageSize(4, this.getSeries());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * 0xa, 0x12, 0x1a and 0x22 are fields 1 to 4 with wire type 2; 0x22 is (4 << 3) | 2 = 34.
    	 * Each occurrence builds a fresh sub-message and replaces the stored one.
    	 */
    	public final Reading readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xa: {
    	                FloatingFieldsMessage value = new FloatingFieldsMessage();
    	                input.readMessage(value);
    	                this.setMeta(value);
    	                break;
    	            }
    	            case 0x12: {
    	                Accelerometer value2 = new Accelerometer();
    	                input.readMessage(value2);
    	                this.setAccelerometer(value2);
    	                break;
    	            }
    	            case 0x1a: {
    	                Gyroscope value3 = new Gyroscope();
    	                input.readMessage(value3);
    	                this.setGyroscope(value3);
    	                break;
    	            }
    	            case 0x22: {
    	                FloatSeries value4 = new FloatSeries();
    	                input.readMessage(value4);
    	                this.setSeries(value4);
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Optional float offset (field 1) and repeated float values (field 2), each carried as a
	 * 32-bit fixed field.
	 */
	public static final class FloatSeries extends ProtobufMessage {
		private float offset = 0.0f;
		public final float getOffset() {
    	    return this.offset;
    	}
    	public boolean hasOffset() {
    	    return this.hasOffset;
    	}
    	public final FloatSeries setOffset(float value) {
    	    this.hasOffset = true;
    	    this.offset = value;
    	    return this;
    	}
		/**
		 * Holds boxed Floats. writeTo unboxes each element, so the list must hold no nulls.
		 */
		private java.util.List<java.lang.Float> values = java.util.Collections.emptyList();
		public java.util.List<java.lang.Float> getValues() {
    	    return this.values;
    	}
    	/**
    	 * No null check is needed, since the parameter is a primitive that is boxed on add.
    	 */
    	public final FloatSeries addValue(float value) {
    	    if(this.values.isEmpty()) {
    	        this.values = new java.util.ArrayList<Float>();
    	    }
    	    this.values.add(value);
    	    return this;
    	}
    	private int cachedSize;
    	public FloatSeries() {
    	    this.cachedSize = -1;
    	}
		private boolean hasOffset;
		
    	/**
    	 * Each value gets its own tag, not one length-prefixed block, which is what the
    	 * 5-bytes-per-value figure in getSerializedSize assumes.
    	 */
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasOffset()) {
    	        output.writeFloat(1, this.getOffset());
    	    }
    	    for(float value : this.getValues()) {
    	        output.writeFloat(2, value);
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * The sizes are fixed, so the list is counted instead of sized per element. Example:
    	 * offset set and three values give 5 + 3 * 4 + 3 * 1 = 20.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasOffset()) {
    	        serialized += ProtoWriter.computeFloatSize(1, this.getOffset());
    	    }
    	    // each repeated value takes 4 bytes of float data plus a 1-byte tag
    	    serialized += 4 * this.getValues().size();
    	    // The one-byte figure holds because tag 0x15 is below 128; a field number of 16 or
    	    // more would need a two-byte tag.
    	    serialized += 1 * this.getValues().size();
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * 0xd is field 1 and 0x15 is field 2, both with wire type 5. A field 2 sent
    	 * length-delimited (tag 0x12) matches no case and goes to parseUnknownField.
    	 */
    	public final FloatSeries readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xd: {
    	                this.setOffset(input.readFloat());
    	                break;
    	            }
    	            case 0x15: {
    	                this.addValue(input.readFloat());
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * x and y are doubles (fields 1 and 2, 64-bit fixed); z and accuracy are floats (fields 3 and
	 * 4, 32-bit fixed).
	 */
	public static final class Accelerometer extends ProtobufMessage {
		private double x = 0.0;
		public final double getX() {
    	    return this.x;
    	}
    	public boolean hasX() {
    	    return this.hasX;
    	}
    	public final Accelerometer setX(double value) {
    	    this.hasX = true;
    	    this.x = value;
    	    return this;
    	}
		private double y = 0.0;
		public final double getY() {
    	    return this.y;
    	}
    	public boolean hasY() {
    	    return this.hasY;
    	}
    	public final Accelerometer setY(double value) {
    	    this.hasY = true;
    	    this.y = value;
    	    return this;
    	}
		private float z = 0.0f;
		public final float getZ() {
    	    return this.z;
    	}
    	public boolean hasZ() {
    	    return this.hasZ;
    	}
    	public final Accelerometer setZ(float value) {
    	    this.hasZ = true;
    	    this.z = value;
    	    return this;
    	}
		private float accuracy = 0.0f;
		public final float getAccuracy() {
    	    return this.accuracy;
    	}
    	public boolean hasAccuracy() {
    	    return this.hasAccuracy;
    	}
    	public final Accelerometer setAccuracy(float value) {
    	    this.hasAccuracy = true;
    	    this.accuracy = value;
    	    return this;
    	}
    	private int cachedSize;
    	public Accelerometer() {
    	    this.cachedSize = -1;
    	}
		/**
		 * All four flags start false, so a new Accelerometer writes nothing even though every
		 * value reads as zero.
		 */
		private boolean hasX;
		private boolean hasY;
		private boolean hasZ;
		private boolean hasAccuracy;
		
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasX()) {
    	        output.writeDouble(1, this.getX());
    	    }
    	    if(this.hasY()) {
    	        output.writeDouble(2, this.getY());
    	    }
    	    if(this.hasZ()) {
    	        output.writeFloat(3, this.getZ());
    	    }
    	    if(this.hasAccuracy()) {
    	        output.writeFloat(4, this.getAccuracy());
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * Example: with all four set the size is 9 + 9 + 5 + 5 = 28, each double being 1 tag byte
    	 * plus 8 and each float 1 plus 4.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasX()) {
    	        serialized += ProtoWriter.computeDoubleSize(1, this.getX());
    	    }
    	    if(this.hasY()) {
    	        serialized += ProtoWriter.computeDoubleSize(2, this.getY());
    	    }
    	    if(this.hasZ()) {
    	        serialized += ProtoWriter.computeFloatSize(3, this.getZ());
    	    }
    	    if(this.hasAccuracy()) {
    	        serialized += ProtoWriter.computeFloatSize(4, this.getAccuracy());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * 0x9 and 0x11 are fields 1 and 2 with wire type 1 (64-bit); 0x1d and 0x25 are fields 3
    	 * and 4 with wire type 5 (32-bit). A later duplicate overwrites the earlier value.
    	 */
    	public final Accelerometer readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0x9: {
    	                this.setX(input.readDouble());
    	                break;
    	            }
    	            case 0x11: {
    	                this.setY(input.readDouble());
    	                break;
    	            }
    	            case 0x1d: {
    	                this.setZ(input.readFloat());
    	                break;
    	            }
    	            case 0x25: {
    	                this.setAccuracy(input.readFloat());
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Same field layout, tags and sizes as Accelerometer; only the field number under which a
	 * Reading holds it tells the two apart.
	 */
	public static final class Gyroscope extends ProtobufMessage {
		private double x = 0.0;
		public final double getX() {
    	    return this.x;
    	}
    	public boolean hasX() {
    	    return this.hasX;
    	}
    	public final Gyroscope setX(double value) {
    	    this.hasX = true;
    	    this.x = value;
    	    return this;
    	}
		private double y = 0.0;
		public final double getY() {
    	    return this.y;
    	}
    	public boolean hasY() {
    	    return this.hasY;
    	}
    	public final Gyroscope setY(double value) {
    	    this.hasY = true;
    	    this.y = value;
    	    return this;
    	}
		private float z = 0.0f;
		public final float getZ() {
    	    return this.z;
    	}
    	public boolean hasZ() {
    	    return this.hasZ;
    	}
    	public final Gyroscope setZ(float value) {
    	    this.hasZ = true;
    	    this.z = value;
    	    return this;
    	}
		private float accuracy = 0.0f;
		public final float getAccuracy() {
    	    return this.accuracy;
    	}
    	public boolean hasAccuracy() {
    	    return this.hasAccuracy;
    	}
    	public final Gyroscope setAccuracy(float value) {
    	    this.hasAccuracy = true;
    	    this.accuracy = value;
    	    return this;
    	}
    	private int cachedSize;
    	public Gyroscope() {
    	    this.cachedSize = -1;
    	}
		private boolean hasX;
		private boolean hasY;
		private boolean hasZ;
		private boolean hasAccuracy;
		
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasX()) {
    	        output.writeDouble(1, this.getX());
    	    }
    	    if(this.hasY()) {
    	        output.writeDouble(2, this.getY());
    	    }
    	    if(this.hasZ()) {
    	        output.writeFloat(3, this.getZ());
    	    }
    	    if(this.hasAccuracy()) {
    	        output.writeFloat(4, this.getAccuracy());
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * Fixed-width fields make the total depend only on which flags are set: 28 when all four
    	 * are, 0 when none are.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasX()) {
    	        serialized += ProtoWriter.computeDoubleSize(1, this.getX());
    	    }
    	    if(this.hasY()) {
    	        serialized += ProtoWriter.computeDoubleSize(2, this.getY());
    	    }
    	    if(this.hasZ()) {
    	        serialized += ProtoWriter.computeFloatSize(3, this.getZ());
    	    }
    	    if(this.hasAccuracy()) {
    	        serialized += ProtoWriter.computeFloatSize(4, this.getAccuracy());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * Same tag set as Accelerometer.readFrom: 0x9 and 0x11 read doubles, 0x1d and 0x25 read
    	 * floats.
    	 */
    	public final Gyroscope readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0x9: {
    	                this.setX(input.readDouble());
    	                break;
    	            }
    	            case 0x11: {
    	                this.setY(input.readDouble());
    	                break;
    	            }
    	            case 0x1d: {
    	                this.setZ(input.readFloat());
    	                break;
    	            }
    	            case 0x25: {
    	                this.setAccuracy(input.readFloat());
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Repeated StringFieldsMessage entries under field 1, kept in arrival order.
	 */
	public static final class Batch extends ProtobufMessage {
		private java.util.List<StringFieldsMessage> entries = java.util.Collections.emptyList();
		public java.util.List<StringFieldsMessage> getEntries() {
    	    return this.entries;
    	}
    	/**
    	 * Swaps the initial immutable empty list for an ArrayList on the first add; null entries
    	 * are rejected.
    	 */
    	public final Batch addEntry(StringFieldsMessage value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    if(this.entries.isEmpty()) {
    	        this.entries = new java.util.ArrayList<StringFieldsMessage>();
    	    }
    	    this.entries.add(value);
    	    return this;
    	}
    	private int cachedSize;
    	public Batch() {
    	    this.cachedSize = -1;
    	}
		
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    for(StringFieldsMessage entry : this.getEntries()) {
    	        output.writeMessage(1, entry);
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * An empty Batch sizes to 0, yet a Record whose batch was set still emits field 15, since
    	 * presence comes from hasBatch and not from content.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    for(StringFieldsMessage entry : this.getEntries()) {
    	        serialized += ProtoWriter.computeMessageSize(1, entry);
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * Each 0xa tag (field 1, length-delimited) appends one entry.
    	 */
    	public final Batch readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xa: {
    	                StringFieldsMessage value = new StringFieldsMessage();
    	                input.readMessage(value);
    	                this.addEntry(value);
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Repeated PixelPoint under field 1, kept in insertion order.
	 */
	public static final class Track extends ProtobufMessage {
		private java.util.List<PixelPoint> points = java.util.Collections.emptyList();
		public java.util.List<PixelPoint> getPoints() {
    	    return this.points;
    	}
    	/**
    	 * Same lazy list switch as the other adders; the null check keeps writeTo from handing on
    	 * a null point.
    	 */
    	public final Track addPoint(PixelPoint value) {
    	    if(value == null) {
    	        throw new NullPointerException();
    	    }
    	    if(this.points.isEmpty()) {
    	        this.points = new java.util.ArrayList<PixelPoint>();
    	    }
    	    this.points.add(value);
    	    return this;
    	}
    	private int cachedSize;
    	public Track() {
    	    this.cachedSize = -1;
    	}
		
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    for(PixelPoint point : this.getPoints()) {
    	        output.writeMessage(1, point);
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * The sum of each point's message size; with no points the Track sizes to 0.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    for(PixelPoint point : this.getPoints()) {
    	        serialized += ProtoWriter.computeMessageSize(1, point);
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * Each 0xa tag appends one PixelPoint, so point order on the wire becomes list order.
    	 */
    	public final Track readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xa: {
    	                PixelPoint value = new PixelPoint();
    	                input.readMessage(value);
    	                this.addPoint(value);
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Two optional int32 coordinates, pixelX (field 1) and pixelY (field 2).
	 */
	public static final class PixelPoint extends ProtobufMessage {
		private boolean hasPixelX;
		private int pixelX = 0;
		public boolean hasPixelX() {
    	    return this.hasPixelX;
    	}
    	public final int getPixelX() {
    	    return this.pixelX;
    	}
    	public final PixelPoint setPixelX(int value) {
    	    this.hasPixelX = true;
    	    this.pixelX = value;
    	    return this;
    	}
		private int pixelY = 0;
		public final int getPixelY() {
    	    return this.pixelY;
    	}
    	public boolean hasPixelY() {
    	    return this.hasPixelY;
    	}
    	public final PixelPoint setPixelY(int value) {
    	    this.hasPixelY = true;
    	    this.pixelY = value;
    	    return this;
    	}
    	private int cachedSize;
    	public PixelPoint() {
    	    this.cachedSize = -1;
    	}
		/**
		 * Declared after its accessors, as allowed in Java; it starts false, so pixelY is omitted
		 * until setPixelY is called.
		 */
		private boolean hasPixelY;
		
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasPixelX()) {
    	        output.writeInt32(1, this.getPixelX());
    	    }
    	    if(this.hasPixelY()) {
    	        output.writeInt32(2, this.getPixelY());
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * Example: pixelX 5 and pixelY 10 each take one tag byte and one value byte, giving 4.
    	 * Under the standard int32 encoding a negative coordinate makes its field 11 bytes.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasPixelX()) {
    	        serialized += ProtoWriter.computeInt32Size(1, this.getPixelX());
    	    }
    	    if(this.hasPixelY()) {
    	        serialized += ProtoWriter.computeInt32Size(2, this.getPixelY());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * 0x8 and 0x10 are fields 1 and 2 with wire type 0 (varint).
    	 */
    	public final PixelPoint readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0x8: {
    	                this.setPixelX(input.readInt32());
    	                break;
    	            }
    	            case 0x10: {
    	                this.setPixelY(input.readInt32());
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
	
	/**
	 * Optional string key (field 1) and value (field 2), each length-delimited.
	 */
	public static final class Label extends ProtobufMessage {
		private String key = "";
		public final String getKey() {
    	    return this.key;
    	}
    	public boolean hasKey() {
    	    return this.hasKey;
    	}
    	/**
    	 * Only this setter raises hasKey; the initial default is never written unless set
    	 * explicitly.
    	 */
    	public final Label setKey(String value) {
    	    this.hasKey = true;
    	    this.key = value;
    	    return this;
    	}
		private String value = "";
		public final String getValue() {
    	    return this.value;
    	}
    	public boolean hasValue() {
    	    return this.hasValue;
    	}
    	public final Label setValue(String value) {
    	    this.hasValue = true;
    	    this.value = value;
    	    return this;
    	}
    	private int cachedSize;
    	public Label() {
    	    this.cachedSize = -1;
    	}
		private boolean hasKey;
		private boolean hasValue;
		
    	@Override
    	public final void writeTo(ProtoWriter output) throws java.io.IOException {
    	    if(this.hasKey()) {
    	        output.writeString(1, this.getKey());
    	    }
    	    if(this.hasValue()) {
    	        output.writeString(2, this.getValue());
    	    }
    	}

    	@Override
    	public final int getCachedSize() {
    	    if(this.cachedSize < 0) {
    	        this.getSerializedSize();
    	    }
    	    return this.cachedSize;
    	}
    	/**
    	 * Each present string adds computeStringSize, which covers the tag, the length and the
    	 * encoded bytes.
    	 */
    	@Override
    	public final int getSerializedSize() {
    	    int serialized = 0;
    	    if(this.hasKey()) {
    	        serialized += ProtoWriter.computeStringSize(1, this.getKey());
    	    }
    	    if(this.hasValue()) {
    	        serialized += ProtoWriter.computeStringSize(2, this.getValue());
    	    }
    	    this.cachedSize = serialized;
    	    return serialized;
    	}

    	/**
    	 * 0xa and 0x12 are fields 1 and 2 with wire type 2, read with readString; a repeated key
    	 * or value overwrites the earlier one.
    	 */
    	public final Label readFrom(CodedInput input) throws java.io.IOException {
    	    for(;;) {
    	    	int tag = input.readTag();
    	        switch(tag) {
    	            case 0x0: {
    	               return this;
    	            }
    	            case 0xa: {
    	                this.setKey(input.readString());
    	                break;
    	            }
    	            case 0x12: {
    	                this.setValue(input.readString());
    	                break;
    	            }
    	            default: {
    	                if(this.parseUnknownField(input, tag) != true) {
    	                    return this;
    	                }
    	                break;
    	            }
    	        }
    	    }
    	}

    	@Override
    	public final ProtobufMessage mergeFrom(CodedInput input) throws java.io.IOException {
    	    return this.readFrom(input);
    	}
	}
}
