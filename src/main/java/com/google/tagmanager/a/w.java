/*
 * Extends y and adds o(), whose result is an x.
 */
package com.google.tagmanager.a;

public interface w extends y {
  x o();
}
