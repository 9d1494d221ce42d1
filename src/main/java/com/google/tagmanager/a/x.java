/*
 * Extends y and Cloneable; e() returns a w.
 */
package com.google.tagmanager.a;

public interface x extends y, Cloneable {
  w e();

}
