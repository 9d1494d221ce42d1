package com.google.tagmanager.a;

import java.util.NoSuchElementException;

/**
 * Steps through c.b one byte at a time, from index 0 up to b.
 */
final class v implements h {

  /**
   * The array being iterated over.
   */
  private u c;
  /**
   * The position of the next element in the stream.
   */
  private int a;
  /**
   * The length of the array that we're iterating over.
   */
  private final int b;

  v(u source, byte marker) {
    this(source);
  }

  /**
   * Returns the object at the current position, incrementing the position.
   */
  @Override
  public final Object next() {
    return a();
  }

  /**
   * Initializes the position to 0 and the backing array that we iterate over.
   */
  private v(u source) {
    this.c = source;
    this.a = 0;
    // b is read once here, and hasNext compares against this value rather than making a fresh
    // call.
    this.b = source.a();
  }

  @Override
  public final boolean hasNext() {
    return a < b;
  }

  @Override
  public final byte a() {
    try {
      // a is incremented before the bounds check, so a failed read still advances the position.
      return c.b[a++];
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new NoSuchElementException(e.getMessage());
    }
  }

  /**
   * Not supported.
   */
  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
