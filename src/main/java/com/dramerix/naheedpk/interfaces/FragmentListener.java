/*
 * Hands a Fragment and its Bundle to the implementer, with a switch flag.
 */
package com.dramerix.naheedpk.interfaces;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface FragmentListener {
    void switchScreen(boolean isToSwitch, Fragment fragment, Bundle bundle);
}
