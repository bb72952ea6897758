/*
 * Callback pair reporting a boolean button status and an Addresses object.
 */
package com.dramerix.naheedpk.interfaces;

import com.dramerix.naheedpk.models.Shipping.Addresses;

public interface ButtonInterface {

    void butonStatus(boolean status);
    void address(Addresses addresses);
}
