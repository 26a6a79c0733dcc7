/*
 * Wraps a byte array that each factory method copies in, so the contents cannot change after
 * construction, and compares instances by content. equals walks both arrays byte by byte, and
 * hashCode computes a content hash once and caches it. Callers build instances through copyFrom or
 * use EMPTY, and toByteArray hands out a copy.
 */
package com.alrirex._internal;

/**
 * A byte string: a wrapper around a byte array with appropriate equals and hashCode
 * method implementations.
 */
public final class ByteString {

  private final byte[] data;

  private ByteString(byte[] data) {
    this.data = data;
  }

  public int size() {
    return data.length;
  }

  public static final ByteString EMPTY = new ByteString(new byte[0]);

  /**
   * Copies exactly length bytes starting at offset; System.arraycopy throws
   * IndexOutOfBoundsException when offset and length fall outside the source.
   */
  public static ByteString copyFrom(byte[] data, int offset, int length) {
    byte[] copy = new byte[length];
    System.arraycopy(data, offset, copy, 0, length);
    return new ByteString(copy);
  }

  public static ByteString copyFrom(byte[] data) {
    return copyFrom(data, 0, data.length);
  }

  /**
   * Returns a fresh copy, so callers cannot modify the wrapped bytes.
   */
  public byte[] toByteArray() {
    final int size = data.length;
    byte[] bytes = new byte[size];
    System.arraycopy(data, 0, bytes, 0, size);
    return bytes;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ByteString)) {
      return false;
    }

    final ByteString other = ((ByteString) o);
    final int size = data.length;
    if (size != other.data.length) {
      return false;
    }
    final byte buf1[] = data;
    final byte buf2[] = other.data;
    for (int i = 0; i < size; i++) {
      if (buf1[i] != buf2[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Zero marks "not yet computed"; the cached value is never stored as zero.
   */
  private volatile int hash = 0;

  @Override
  public int hashCode() {
    int h = hash;
    if (h == 0) {
      final byte[] bytes = data;
      final int size = data.length;

      // Seeding with the length separates arrays that would otherwise hash alike, for example {0}
      // against {0, 0}.
      h = size;
      for (int i = 0; i < size; i++) {
        h = h * 31 + bytes[i];
      }
      // An empty array gives h = 0 after the loop, so it is stored as 1; otherwise every call
      // would recompute it.
      if (h == 0) {
        h = 1;
      }
      hash = h;
    }
    return h;
  }
}
