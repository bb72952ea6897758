package com.calvomex.insights.classes;

import android.content.Context;

/**
 * The host app's Context as the SDK last received it, for the SDK parts that are not handed one.
 * Null until an entry point stores it.
 */
public final class CalvomexContext {
    public static Context context;

    private CalvomexContext() {
    }

    public static Context getContext() {
        return context;
    }
}
