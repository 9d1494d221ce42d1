/*
 * Declares one boolean method, m(), which w and x inherit.
 */
package com.google.tagmanager.a;

public interface y {


    boolean m();
}
