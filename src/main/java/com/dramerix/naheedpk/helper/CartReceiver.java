package com.dramerix.naheedpk.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramerix.naheedpk.interfaces.CounterInterface;

/**
 * Receives the local "MyEvent" broadcast that BaseActivity.fetchSummary sends with the cart count,
 * and hands it on to the screen's CounterInterface.
 */
public class CartReceiver extends BroadcastReceiver {

    public static final String ACTION = "MyEvent";
    public static final String COUNT = "count";
    public static final String REFRESH = "refresh";

    private CounterInterface counterInterface;

    public CartReceiver(CounterInterface counterInterface) {
        this.counterInterface = counterInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(COUNT)) {
            counterInterface.passCount(intent.getIntExtra(COUNT, 0));
        }
        counterInterface.refreshProduct(intent.getBooleanExtra(REFRESH, false));
    }
}
