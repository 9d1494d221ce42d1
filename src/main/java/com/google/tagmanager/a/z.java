/*
 * Extends w and Cloneable without declaring any further methods.
 */
package com.google.tagmanager.a;

public interface z extends w, Cloneable {
    
  }
