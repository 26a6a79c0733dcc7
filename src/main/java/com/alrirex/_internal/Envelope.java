package com.alrirex._internal;

import java.io.IOException;

public final class Envelope {
  /**
   * A top-level message carrying up to thirteen optional fields, numbered 1 to 9 and 12 to 15.
   * Each field pairs a value with a presence flag, and only that flag decides whether the field is
   * written or counted.
   */
  public static final class Record extends ProtobufMessage {

    // optional int32 count = 1 [default = 1];
    private boolean hasCount;
    /**
     * The default is 1, not 0, so getCount returns 1 until a count is set or parsed. Only hasCount
     * tells an explicit 1 apart from the default.
     */
    private int count = 1;
    public boolean hasCount() { return hasCount; }
    public int getCount() { return count; }
    /**
     * Sets the presence flag even when the value equals the default, so setCount(1) still puts
     * field 1 on the wire.
     */
    public Record setCount(int value) {
      hasCount = true;
      count = value;
      return this;
    }

    // optional int64 timestamp = 2 [default = 0];
    private boolean hasTimestamp;
    /**
     * getTimestamp returns 0 until set or parsed, so use hasTimestamp to tell a real 0 from an
     * absent field.
     */
    private long timestamp = 0L;
    public long getTimestamp() { return timestamp; }
    public boolean hasTimestamp() { return hasTimestamp; }
    public Record setTimestamp(long value) {
      hasTimestamp = true;
      timestamp = value;
      return this;
    }

    // optional Station device = 3;
    private boolean hasDevice;
    /**
     * Message fields stay null until set or parsed, so check hasDevice before using getDevice.
     */
    private Station device = null;
    public boolean hasDevice() { return hasDevice; }
    public Station getDevice() { return device; }
    /**
     * Message setters reject null, so an unset message field is never written. There is no clear
     * method; leaving a field unset means never calling its setter.
     */
    public Record setDevice(Station value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasDevice = true;
      device = value;
      return this;
    }

    // optional Wifi network = 4;
    private boolean hasNetwork;
    private Wifi network = null;
    public boolean hasNetwork() { return hasNetwork; }
    public Wifi getNetwork() { return network; }
    public Record setNetwork(Wifi value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasNetwork = true;
      network = value;
      return this;
    }

    // optional Heartbeat ping = 5;
    private boolean hasPing;
    private Heartbeat ping = null;
    public boolean hasPing() { return hasPing; }
    public Heartbeat getPing() { return ping; }
    public Record setPing(Heartbeat value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasPing = true;
      ping = value;
      return this;
    }

    // optional Ack ack = 6;
    private boolean hasAck;
    private Ack ack = null;
    public boolean hasAck() { return hasAck; }
    public Ack getAck() { return ack; }
    public Record setAck(Ack value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAck = true;
      ack = value;
      return this;
    }

    // optional LocationFix location = 7;
    private boolean hasLocation;
    private Readings.LocationFix location = null;
    public boolean hasLocation() { return hasLocation; }
    public Readings.LocationFix getLocation() { return location; }
    public Record setLocation(Readings.LocationFix value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasLocation = true;
      location = value;
      return this;
    }

    // optional SensorReading sensor = 8;
    private boolean hasSensor;
    private Readings.SensorReading sensor = null;
    public boolean hasSensor() { return hasSensor; }
    public Readings.SensorReading getSensor() { return sensor; }
    public Record setSensor(Readings.SensorReading value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasSensor = true;
      sensor = value;
      return this;
    }

    // optional Label label = 9;
    private boolean hasLabel;
    private Label label = null;
    public boolean hasLabel() { return hasLabel; }
    public Label getLabel() { return label; }
    public Record setLabel(Label value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasLabel = true;
      label = value;
      return this;
    }

    // optional SignalReading signal = 12;
    private boolean hasSignal;
    private Readings.SignalReading signal = null;
    public boolean hasSignal() { return hasSignal; }
    public Readings.SignalReading getSignal() { return signal; }
    public Record setSignal(Readings.SignalReading value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasSignal = true;
      signal = value;
      return this;
    }

    // optional uint32 level = 13 [default = 0];
    private boolean hasLevel;
    /**
     * A uint32 is held in a Java int, so values above 2147483647 come back negative. For example,
     * 4294967295 reads as -1. The same holds for rank and Station priority.
     */
    private int level = 0;
    public boolean hasLevel() { return hasLevel; }
    public int getLevel() { return level; }
    public Record setLevel(int value) {
      hasLevel = true;
      level = value;
      return this;
    }

    // optional uint32 rank = 14 [default = 0];
    private boolean hasRank;
    private int rank = 0;
    public int getRank() { return rank; }
    public boolean hasRank() { return hasRank; }
    public Record setRank(int value) {
      hasRank = true;
      rank = value;
      return this;
    }

    // optional bytes status = 15 [default = ];
    private boolean hasStatus;
    private ByteString status = ByteString.EMPTY;
    public ByteString getStatus() { return status; }
    public boolean hasStatus() { return hasStatus; }
    public Record setStatus(ByteString value) {
      hasStatus = true;
      status = value;
      return this;
    }

    /**
     * Reads fields until a tag of 0, or until parseUnknownField refuses a tag. Fields absent from
     * the input keep their current values, so on a Record already in use this merges rather than
     * replaces. A field seen twice keeps the later value. For message fields, each occurrence
     * builds a fresh object that replaces the earlier one instead of merging into it.
     */
    public Record readFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        // Each case is a wire tag: the field number shifted left by 3, ORed with the wire type. So
        // 8 is field 1 as a varint, 26 is (3 << 3) | 2 for length-delimited field 3, 98 is field
        // 12, 104 is field 13 as a varint and 122 is field 15.
        switch(tag) {
          // A tag of 0 ends parsing and returns the message as built so far.
          case 0:
            return this;
          case 8: {
            setCount(input.readInt32());
            break;
          }
          case 16: {
            // An int64 is read whole into a long, so no value is lost or changes sign here.
            setTimestamp(input.readInt64());
            break;
          }
          case 26: {
            // The nested message is filled before it is attached, so the setter's null check never
            // fires during parsing.
            Station obj = new Station();
            input.readMessage(obj);
            setDevice(obj);
            break;
          }
          case 34: {
            Wifi obj = new Wifi();
            input.readMessage(obj);
            setNetwork(obj);
            break;
          }
          case 42: {
            Heartbeat obj = new Heartbeat();
            input.readMessage(obj);
            setPing(obj);
            break;
          }
          case 50: {
            Ack obj = new Ack();
            input.readMessage(obj);
            setAck(obj);
            break;
          }
          case 58: {
            Readings.LocationFix obj = new Readings.LocationFix();
            input.readMessage(obj);
            setLocation(obj);
            break;
          }
          case 66: {
            Readings.SensorReading obj = new Readings.SensorReading();
            input.readMessage(obj);
            setSensor(obj);
            break;
          }
          case 74: {
            Label obj = new Label();
            input.readMessage(obj);
            setLabel(obj);
            break;
          }
          case 98: {
            Readings.SignalReading obj = new Readings.SignalReading();
            input.readMessage(obj);
            setSignal(obj);
            break;
          }
          case 104: {
            setLevel(input.readUInt32());
            break;
          }
          case 112: {
            setRank(input.readUInt32());
            break;
          }
          case 122: {
            setStatus(input.readBytes());
            break;
          }
          // Fields 10 and 11, and any other number not listed, land here. When parseUnknownField
          // returns false, the loop stops and the partly read message is returned.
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
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      return readFrom(input);
    }

    @Override
    public void writeTo(final ProtoWriter output) throws IOException {
      // Writes only fields whose presence flag is set, in ascending field number order. A value
      // set explicitly is written even when it equals the default.
      if (hasCount()) {
        output.writeInt32(1, getCount());
      }
      if (hasTimestamp()) {
        output.writeInt64(2, getTimestamp());
      }
      if (hasDevice()) {
        output.writeMessage(3, getDevice());
      }
      if (hasNetwork()) {
        output.writeMessage(4, getNetwork());
      }
      if (hasPing()) {
        output.writeMessage(5, getPing());
      }
      if (hasAck()) {
        output.writeMessage(6, getAck());
      }
      if (hasLocation()) {
        output.writeMessage(7, getLocation());
      }
      if (hasSensor()) {
        output.writeMessage(8, getSensor());
      }
      if (hasLabel()) {
        output.writeMessage(9, getLabel());
      }
      if (hasSignal()) {
        output.writeMessage(12, getSignal());
      }
      if (hasLevel()) {
        output.writeUInt32(13, getLevel());
      }
      if (hasRank()) {
        output.writeUInt32(14, getRank());
      }
      if (hasStatus()) {
        output.writeBytes(15, getStatus());
      }
    }

    /**
     * Caches the last result of getSerializedSize, with -1 meaning not yet computed. The setters
     * never reset it, so a size cached before a later set stays in place until getSerializedSize
     * runs again.
     */
    private int memoizedSize = -1;
    @Override
    public int getCachedSize() {
      // Computes the size only on first use. After that the cached value is returned as it is.
      if (memoizedSize < 0)
        getSerializedSize();
      return memoizedSize;
    }

    /**
     * Must cover exactly the fields writeTo writes, with the same field numbers and encodings, so
     * the size agrees with the bytes written. Each term counts the tag, any length prefix and the
     * value. For example, a Heartbeat in field 5 adds 2 bytes: one tag byte and a zero length
     * byte.
     */
    @Override
    public int getSerializedSize() {
      int size = 0;
      if (hasCount()) {
        // A negative count is sign-extended to a 10-byte varint, so with its tag it takes 11
        // bytes. Count 1 takes 2 bytes.
        size += ProtoWriter.computeInt32Size(1, getCount());
      }
      if (hasTimestamp()) {
        size += ProtoWriter.computeInt64Size(2, getTimestamp());
      }
      if (hasDevice()) {
        size += ProtoWriter.computeMessageSize(3, getDevice());
      }
      if (hasNetwork()) {
        size += ProtoWriter.computeMessageSize(4, getNetwork());
      }
      if (hasPing()) {
        size += ProtoWriter.computeMessageSize(5, getPing());
      }
      if (hasAck()) {
        size += ProtoWriter.computeMessageSize(6, getAck());
      }
      if (hasLocation()) {
        size += ProtoWriter.computeMessageSize(7, getLocation());
      }
      if (hasSensor()) {
        size += ProtoWriter.computeMessageSize(8, getSensor());
      }
      if (hasLabel()) {
        size += ProtoWriter.computeMessageSize(9, getLabel());
      }
      if (hasSignal()) {
        size += ProtoWriter.computeMessageSize(12, getSignal());
      }
      if (hasLevel()) {
        size += ProtoWriter.computeUInt32Size(13, getLevel());
      }
      if (hasRank()) {
        size += ProtoWriter.computeUInt32Size(14, getRank());
      }
      if (hasStatus()) {
        size += ProtoWriter.computeBytesSize(15, getStatus());
      }
      memoizedSize = size;
      return size;
    }
  }

  /**
   * Holds two strings, two SignalReading messages, an unsigned priority and a Network. It follows
   * the same presence and memoized-size rules as Record.
   */
  public static final class Station extends ProtobufMessage {

    // optional string name = 1;
    private boolean hasName;
    private String name = "";
    public String getName() { return name; }
    public boolean hasName() { return hasName; }
    public Station setName(String value) {
      hasName = true;
      name = value;
      return this;
    }

    // optional string address = 2;
    private boolean hasAddress;
    private String address = "";
    public String getAddress() { return address; }
    public boolean hasAddress() { return hasAddress; }
    public Station setAddress(String value) {
      hasAddress = true;
      address = value;
      return this;
    }

    // optional SignalReading primary = 3;
    private boolean hasPrimary;
    private Readings.SignalReading primary = null;
    public Readings.SignalReading getPrimary() { return primary; }
    public boolean hasPrimary() { return hasPrimary; }
    public Station setPrimary(Readings.SignalReading value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasPrimary = true;
      primary = value;
      return this;
    }

    // optional SignalReading secondary = 4;
    private boolean hasSecondary;
    private Readings.SignalReading secondary = null;
    public boolean hasSecondary() { return hasSecondary; }
    public Readings.SignalReading getSecondary() { return secondary; }
    public Station setSecondary(Readings.SignalReading value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasSecondary = true;
      secondary = value;
      return this;
    }

    // optional uint32 priority = 5;
    private boolean hasPriority;
    private int priority = 0;
    public int getPriority() { return priority; }
    public boolean hasPriority() { return hasPriority; }
    public Station setPriority(int value) {
      hasPriority = true;
      priority = value;
      return this;
    }

    // optional Network extra = 6;
    private boolean hasExtra;
    private Network extra = null;
    public boolean hasExtra() { return hasExtra; }
    public Network getExtra() { return extra; }
    public Station setExtra(Network value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasExtra = true;
      extra = value;
      return this;
    }

    /**
     * Same loop as in Record: tag 0 or a refused unknown tag ends it, and a repeated field 3, 4 or
     * 6 replaces the earlier object.
     */
    public Station readFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch(tag) {
          case 0:
            return this;
          case 10: {
            setName(input.readString());
            break;
          }
          case 18: {
            setAddress(input.readString());
            break;
          }
          // Fields 3 and 4 share the SignalReading type but are kept apart only by tag, 26 versus
          // 34.
          case 26: {
            Readings.SignalReading obj = new Readings.SignalReading();
            input.readMessage(obj);
            setPrimary(obj);
            break;
          }
          case 34: {
            Readings.SignalReading obj = new Readings.SignalReading();
            input.readMessage(obj);
            setSecondary(obj);
            break;
          }
          case 40: {
            setPriority(input.readUInt32());
            break;
          }
          case 50: {
            Network obj = new Network();
            input.readMessage(obj);
            setExtra(obj);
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
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      return readFrom(input);
    }

    @Override
    public void writeTo(final ProtoWriter output) throws IOException {
      if (hasName()) {
        output.writeString(1, getName());
      }
      if (hasAddress()) {
        output.writeString(2, getAddress());
      }
      if (hasPrimary()) {
        output.writeMessage(3, getPrimary());
      }
      if (hasSecondary()) {
        output.writeMessage(4, getSecondary());
      }
      if (hasPriority()) {
        output.writeUInt32(5, getPriority());
      }
      if (hasExtra()) {
        output.writeMessage(6, getExtra());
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
      if (hasName()) {
        size += ProtoWriter.computeStringSize(1, getName());
      }
      if (hasAddress()) {
        size += ProtoWriter.computeStringSize(2, getAddress());
      }
      if (hasPrimary()) {
        size += ProtoWriter.computeMessageSize(3, getPrimary());
      }
      if (hasSecondary()) {
        size += ProtoWriter.computeMessageSize(4, getSecondary());
      }
      if (hasPriority()) {
        size += ProtoWriter.computeUInt32Size(5, getPriority());
      }
      if (hasExtra()) {
        size += ProtoWriter.computeMessageSize(6, getExtra());
      }
      memoizedSize = size;
      return size;
    }
  }

  /**
   * Holds one optional string. Its size is the tag, the length prefix and the encoded bytes.
   */
  public static final class Label extends ProtobufMessage {

    // optional string text = 1;
    private boolean hasText;
    private String text = "";
    public String getText() { return text; }
    public boolean hasText() { return hasText; }
    public Label setText(String value) {
      hasText = true;
      text = value;
      return this;
    }

    public Label readFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch(tag) {
          case 0:
            return this;
          case 10: {
            setText(input.readString());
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
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      return readFrom(input);
    }

    @Override
    public void writeTo(final ProtoWriter output) throws IOException {
      if (hasText()) {
        output.writeString(1, getText());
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
      // For example, text "abc" counts 5 bytes: a tag byte of 10, a length byte of 3 and three
      // bytes of text.
      if (hasText()) {
        size += ProtoWriter.computeStringSize(1, getText());
      }
      memoizedSize = size;
      return size;
    }
  }

  /**
   * All five fields are strings, tagged 10, 18, 26, 34 and 42. Each setter marks its field
   * present, whatever the value.
   */
  public static final class Network extends ProtobufMessage {

    // optional string ssid = 1;
    private boolean hasSsid;
    private String ssid = "";
    public String getSsid() { return ssid; }
    public boolean hasSsid() { return hasSsid; }
    public Network setSsid(String value) {
      hasSsid = true;
      ssid = value;
      return this;
    }

    // optional string bssid = 2;
    private boolean hasBssid;
    private String bssid = "";
    public String getBssid() { return bssid; }
    public boolean hasBssid() { return hasBssid; }
    public Network setBssid(String value) {
      hasBssid = true;
      bssid = value;
      return this;
    }

    // optional string mac = 3;
    private boolean hasMac;
    private String mac = "";
    public String getMac() { return mac; }
    public boolean hasMac() { return hasMac; }
    public Network setMac(String value) {
      hasMac = true;
      mac = value;
      return this;
    }

    // optional string ip = 4;
    private boolean hasIp;
    private String ip = "";
    public String getIp() { return ip; }
    public boolean hasIp() { return hasIp; }
    public Network setIp(String value) {
      hasIp = true;
      ip = value;
      return this;
    }

    // optional string host = 5;
    private boolean hasHost;
    private String host = "";
    public String getHost() { return host; }
    public boolean hasHost() { return hasHost; }
    public Network setHost(String value) {
      hasHost = true;
      host = value;
      return this;
    }

    public Network readFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch(tag) {
          case 0:
            return this;
          case 10: {
            setSsid(input.readString());
            break;
          }
          case 18: {
            setBssid(input.readString());
            break;
          }
          case 26: {
            setMac(input.readString());
            break;
          }
          case 34: {
            setIp(input.readString());
            break;
          }
          case 42: {
            setHost(input.readString());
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
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      return readFrom(input);
    }

    @Override
    public void writeTo(final ProtoWriter output) throws IOException {
      if (hasSsid()) {
        output.writeString(1, getSsid());
      }
      if (hasBssid()) {
        output.writeString(2, getBssid());
      }
      if (hasMac()) {
        output.writeString(3, getMac());
      }
      if (hasIp()) {
        output.writeString(4, getIp());
      }
      if (hasHost()) {
        output.writeString(5, getHost());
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
      if (hasSsid()) {
        size += ProtoWriter.computeStringSize(1, getSsid());
      }
      if (hasBssid()) {
        size += ProtoWriter.computeStringSize(2, getBssid());
      }
      if (hasMac()) {
        size += ProtoWriter.computeStringSize(3, getMac());
      }
      if (hasIp()) {
        size += ProtoWriter.computeStringSize(4, getIp());
      }
      if (hasHost()) {
        size += ProtoWriter.computeStringSize(5, getHost());
      }
      memoizedSize = size;
      return size;
    }
  }

  /**
   * Holds the same two string fields as the first two of Station, with the same tags 10 and 18,
   * but not Station's message or priority fields.
   */
  public static final class Wifi extends ProtobufMessage {

    // optional string name = 1;
    private boolean hasName;
    private String name = "";
    public String getName() { return name; }
    public boolean hasName() { return hasName; }
    public Wifi setName(String value) {
      hasName = true;
      name = value;
      return this;
    }

    // optional string address = 2;
    private boolean hasAddress;
    private String address = "";
    public String getAddress() { return address; }
    public boolean hasAddress() { return hasAddress; }
    public Wifi setAddress(String value) {
      hasAddress = true;
      address = value;
      return this;
    }

    public Wifi readFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch(tag) {
          case 0:
            return this;
          case 10: {
            setName(input.readString());
            break;
          }
          case 18: {
            setAddress(input.readString());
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
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      return readFrom(input);
    }

    @Override
    public void writeTo(final ProtoWriter output) throws IOException {
      if (hasName()) {
        output.writeString(1, getName());
      }
      if (hasAddress()) {
        output.writeString(2, getAddress());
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
      if (hasName()) {
        size += ProtoWriter.computeStringSize(1, getName());
      }
      if (hasAddress()) {
        size += ProtoWriter.computeStringSize(2, getAddress());
      }
      memoizedSize = size;
      return size;
    }
  }

  /**
   * Has no fields. Every nonzero tag goes to parseUnknownField, writeTo writes nothing and the
   * size is always 0. As field 5 of Record it still takes two bytes on the wire.
   */
  public static final class Heartbeat extends ProtobufMessage {

    public Heartbeat readFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch(tag) {
          case 0:
            return this;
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
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      return readFrom(input);
    }

    @Override
    public void writeTo(final ProtoWriter output) {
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
      // With no fields the size is always 0, and caching it only marks it as computed.
      memoizedSize = size;
      return size;
    }
  }

  /**
   * Has no fields, just like Heartbeat. Its presence as field 6 of Record is carried only by the
   * tag and a zero length.
   */
  public static final class Ack extends ProtobufMessage {

    public Ack readFrom(final CodedInput input) throws IOException {
      while (true) {
        final int tag = input.readTag();
        switch(tag) {
          case 0:
            return this;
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
    public ProtobufMessage mergeFrom(final CodedInput input) throws IOException {
      return readFrom(input);
    }

    @Override
    public void writeTo(final ProtoWriter output) {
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
      memoizedSize = size;
      return size;
    }
  }
}
