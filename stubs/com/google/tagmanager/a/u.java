// Stand-in for the Tag Manager library's repackaged protobuf-lite type com.google.tagmanager.a.u
// (LiteralByteString, kept under its masked name inside that library's package; not served by any
// registry): a byte string over an array, as v.java in src/main reads it.
package com.google.tagmanager.a;

class u {

    /** The bytes of the string. */
    protected final byte[] b;

    u(byte[] bytes) {
        this.b = bytes;
    }

    /** Returns the number of bytes (size). */
    public int a() {
        return b.length;
    }
}
