/*
 * Single-method callback that passes one boolean to its implementer.
 */
package com.dramerix.naheedpk.interfaces;

public interface RecyclerLast  {
   void count(boolean count);
}
