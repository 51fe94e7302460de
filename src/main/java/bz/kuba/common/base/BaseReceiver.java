/*
 * Broadcast receiver that passes every intent it receives to a list of observers and registers
 * itself against the application context. register uses the filter from getIntentFilter, which
 * subclasses override. A flag makes repeated register and unregister calls do nothing. Observers
 * are added and removed while holding the receiver's lock.
 */
package bz.kuba.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bz.kuba.common.CommonApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseReceiver extends BroadcastReceiver {

    protected final String className = getClass().getSimpleName();

    protected final Context context;
    private List<ReceiverObserver> observers;

    private boolean registered = false;

    public BaseReceiver(Context context) {
        // The application context is kept so the receiver is registered and unregistered on the
        // same long-lived context, whichever context was passed in.
        this.context = context.getApplicationContext();
        // Delivery walks a snapshot, so an observer may add or remove observers from its callback.
        this.observers = new CopyOnWriteArrayList<>();
    }

    public BaseReceiver() {
        // Falls back to the CommonApp singleton as the context.
        this(CommonApp.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (ReceiverObserver observer : observers) {
            observer.onIntentReceived(intent);
        }
    }

    public IntentFilter getIntentFilter() {
        // Subclasses return the actions they want; this is read only when register runs.
        return null;
    }

    public final void register() {
        // Once registered, further calls do nothing until unregister resets the flag.
        if (!registered) {
            context.registerReceiver(this, getIntentFilter());
            registered = true;
        }
    }

    public final void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    public final void addObserver(ReceiverObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        } else {
            // The contains check and the add run under one lock, so the same observer cannot be
            // added twice; removeObserver is synchronized on the same object.
            synchronized (this) {
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
            }
        }
    }

    public final synchronized void removeObserver(ReceiverObserver observer) {
        observers.remove(observer);
    }

    public interface ReceiverObserver {

        void onIntentReceived(Intent intent);
    }
}
