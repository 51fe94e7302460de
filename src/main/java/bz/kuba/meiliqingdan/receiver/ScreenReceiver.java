/*
 * Keeps one screen receiver per process for screen-on and screen-off broadcasts. The first
 * getInstance call builds it with the given context; later calls return the same object whatever
 * context they pass. getIntentFilter tells the base class which actions to register for.
 */
package bz.kuba.meiliqingdan.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bz.kuba.common.base.BaseReceiver;

/**
 * Process-wide singleton that listens for the screen turning on and off.
 */
public class ScreenReceiver extends BaseReceiver {
    private static ScreenReceiver instance;

    public static ScreenReceiver getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two receivers.
        if (instance == null) {
            synchronized (ScreenReceiver.class) {
                if (instance == null) {
                    instance = new ScreenReceiver(context);
                }
            }
        }

        return instance;
    }

    private ScreenReceiver(Context context) {
        super(context);
    }

    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }
}
