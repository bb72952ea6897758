/*
 * Callback carrying an int count and a boolean refresh flag; extends Serializable.
 */
package com.dramerix.naheedpk.interfaces;

import java.io.Serializable;

public interface CounterInterface extends Serializable {
    void passCount(int count);
    void refreshProduct(boolean refresh);
}
