/*
 * Three hand-written protobuf message types, each holding two or four optional scalar fields with
 * a presence flag per field. A setter stores the value, sets the flag and returns the message for
 * chaining. writeTo and getSerializedSize both skip any field whose flag is clear. mergeFrom reads
 * tags until a zero tag or an unknown field that parseUnknownField rejects, sending each known tag
 * to its setter. Getters return 0 or the empty string for fields that were never set.
 */
package com.alrirex._internal;

import java.io.IOException;

public final class ProtoMessages
{
    /**
     * Holds two signed 64-bit fields, numbered 1 and 2, written as sint64 so that negative values
     * stay short under zigzag encoding.
     */
    public static final class LongFieldsMessage extends ProtobufMessage { private boolean hasFirstField = false;
       private long firstField = 0L;
       public long getFirstField() { return firstField; }
       public boolean hasFirstField() { return hasFirstField; }
       public LongFieldsMessage setFirstField(long value) { hasFirstField = true; firstField = value; return this; }

       private boolean hasSecondField = false;
       private long secondField = 0L;
       public long getSecondField() { return secondField; }
       public boolean hasSecondField() { return hasSecondField; }
       public LongFieldsMessage setSecondField(long value) { hasSecondField = true; secondField = value; return this; }

       @Override
       public void writeTo(ProtoWriter output) throws IOException {
          // A field set to its default is still written: setFirstField(0) sets the flag, so field
          // 1 goes out with value 0.
          if (hasFirstField()) { output.writeSInt64(1, getFirstField()); }
          if (hasSecondField()) { output.writeSInt64(2, getSecondField()); }
        }
       /**
        * Returns the size from the most recent getSerializedSize call and computes it only if none
        * has run, so it reflects the fields as they were at that call.
        */
       @Override
       public int getCachedSize() {
         if (memoizedSize < 0) getSerializedSize();
         return memoizedSize;
       }

       /**
        * -1 marks that no size has been computed yet; any computed size is zero or more.
        */
       private int memoizedSize = -1;
       @Override
       public int getSerializedSize() {
          // Sums the encoded size of each present field; with no field set the result is 0.
          int serializedSize = 0;
          if (hasFirstField()) { serializedSize += ProtoWriter.computeSInt64Size(1, getFirstField()); }
          if (hasSecondField()) { serializedSize += ProtoWriter.computeSInt64Size(2, getSecondField()); }
          memoizedSize = serializedSize;
          return serializedSize;
       }

       /**
        * Merges into this message: fields absent from the input keep their current values and
        * flags, and a repeated tag overwrites the earlier value.
        */
       @Override
       public LongFieldsMessage mergeFrom(CodedInput inp) throws IOException {
          while(true) {
             // Each tag is the field number shifted left three bits, with the wire type in the low
             // three bits; a tag of 0 returns the message.
             int tag = inp.readTag();
             switch (tag) {
                   case 0:
                      return this;
                   // 8 is field 1 with wire type 0 (varint): 1<<3 | 0. Likewise, 16 is 2<<3 | 0
                   // for field 2.
                   case 8: {
                      setFirstField(inp.readSInt64());
                      break;  }
                   case 16: {
                      setSecondField(inp.readSInt64());
                      break;  }
                   // Unknown tags are handed to parseUnknownField; when it returns false, parsing
                   // stops and the fields read so far stay set.
                   default: {
                      if (!parseUnknownField(inp, tag)) {
            return this;
         }  break;
                   }
             }
          } }
    }
    /**
     * Same layout as LongFieldsMessage, but with two string fields; an unset string reads as the
     * empty string.
     */
    public static final class StringFieldsMessage extends ProtobufMessage { private boolean hasFirstField = false;
       private String firstField = "";
       public String getFirstField() { return firstField; }
       public boolean hasFirstField() { return hasFirstField; }
       public StringFieldsMessage setFirstField(String value) { hasFirstField = true; firstField = value; return this; }

       private boolean hasSecondField = false;
       private String secondField = "";
       public String getSecondField() { return secondField; }
       public boolean hasSecondField() { return hasSecondField; }
       public StringFieldsMessage setSecondField(String value) { hasSecondField = true; secondField = value; return this; }

       @Override
       public void writeTo(ProtoWriter output) throws IOException {
          if (hasFirstField()) { output.writeString(1, getFirstField()); }
          if (hasSecondField()) { output.writeString(2, getSecondField()); }
        }
       @Override
       public int getCachedSize() {
         if (memoizedSize < 0) getSerializedSize();
         return memoizedSize;
       }

       private int memoizedSize = -1;
       @Override
       public int getSerializedSize() {
          int serializedSize = 0;
          if (hasFirstField()) { serializedSize += ProtoWriter.computeStringSize(1, getFirstField()); }
          if (hasSecondField()) { serializedSize += ProtoWriter.computeStringSize(2, getSecondField()); }
          memoizedSize = serializedSize;
          return serializedSize;
       }

       @Override
       public StringFieldsMessage mergeFrom(CodedInput inp) throws IOException {
          while(true) {
             int tag = inp.readTag();
             switch (tag) {
                   case 0:
                      return this;
                   // 10 is field 1 with wire type 2 (length-delimited): 1<<3 | 2. Likewise, 18 is
                   // 2<<3 | 2 for field 2.
                   case 10: {
                      setFirstField(inp.readString());
                      break;  }
                   case 18: {
                      setSecondField(inp.readString());
                      break;  }
                   default: {
                      if (!parseUnknownField(inp, tag)) {
            return this;
         }  break;
                   }
             }
          } }
    }
    /**
     * Two doubles in fields 1 and 2 and two floats in fields 3 and 4; writeTo emits them in
     * field-number order.
     */
    public static final class FloatingFieldsMessage extends ProtobufMessage { private boolean hasFirstField = false;
       private double firstField = 0.0;
       public double getFirstField() { return firstField; }
       public boolean hasFirstField() { return hasFirstField; }
       public FloatingFieldsMessage setFirstField(double value) { hasFirstField = true; firstField = value; return this; }

       private boolean hasSecondField = false;
       private double secondField = 0.0;
       public double getSecondField() { return secondField; }
       public boolean hasSecondField() { return hasSecondField; }
       public FloatingFieldsMessage setSecondField(double value) { hasSecondField = true; secondField = value; return this; }

       private boolean hasThirdField = false;
       private float thirdField = 0.0f;
       public float getThirdField() { return thirdField; }
       public boolean hasThirdField() { return hasThirdField; }
       public FloatingFieldsMessage setThirdField(float value) { hasThirdField = true; thirdField = value; return this; }

       private boolean hasFourthField = false;
       private float fourthField = 0.0f;
       public float getFourthField() { return fourthField; }
       public boolean hasFourthField() { return hasFourthField; }
       public FloatingFieldsMessage setFourthField(float value) { hasFourthField = true; fourthField = value; return this; }

       @Override
       public void writeTo(ProtoWriter output) throws IOException {
          if (hasFirstField()) { output.writeDouble(1, getFirstField()); }
          if (hasSecondField()) { output.writeDouble(2, getSecondField()); }
          if (hasThirdField()) { output.writeFloat(3, getThirdField()); }
          if (hasFourthField()) { output.writeFloat(4, getFourthField()); }
        }
       @Override
       public int getCachedSize() {
         if (memoizedSize < 0) getSerializedSize();
         return memoizedSize;
       }

       private int memoizedSize = -1;
       @Override
       public int getSerializedSize() {
          int serializedSize = 0;
          // Doubles and floats have fixed encoded widths, so this total depends only on which
          // flags are set, not on the values.
          if (hasFirstField()) { serializedSize += ProtoWriter.computeDoubleSize(1, getFirstField()); }
          if (hasSecondField()) { serializedSize += ProtoWriter.computeDoubleSize(2, getSecondField()); }
          if (hasThirdField()) { serializedSize += ProtoWriter.computeFloatSize(3, getThirdField()); }
          if (hasFourthField()) { serializedSize += ProtoWriter.computeFloatSize(4, getFourthField()); }
          memoizedSize = serializedSize;
          return serializedSize;
       }

       @Override
       public FloatingFieldsMessage mergeFrom(CodedInput inp) throws IOException {
          while(true) {
             int tag = inp.readTag();
             switch (tag) {
                   case 0:
                      return this;
                   // Doubles use wire type 1 (64-bit), giving 9 = 1<<3 | 1 and 17 = 2<<3 | 1.
                   case 9: {
                      setFirstField(inp.readDouble());
                      break;  }
                   case 17: {
                      setSecondField(inp.readDouble());
                      break;  }
                   // Floats use wire type 5 (32-bit), giving 29 = 3<<3 | 5 and 37 = 4<<3 | 5.
                   case 29: {
                      setThirdField(inp.readFloat());
                      break;  }
                   case 37: {
                      setFourthField(inp.readFloat());
                      break;  }
                   default: {
                      if (!parseUnknownField(inp, tag)) {
            return this;
         }  break;
                   }
             }
          } }
    }
}
