// Stand-in for the Tag Manager library's repackaged protobuf-lite type com.google.tagmanager.a.h
// (ByteString.ByteIterator, kept under its masked name inside that library's package; not served by
// any registry): an iterator over bytes, as v.java in src/main implements it.
package com.google.tagmanager.a;

import java.util.Iterator;

@SuppressWarnings("rawtypes")
public interface h extends Iterator {

    /** Returns the next byte (nextByte). */
    byte a();
}
