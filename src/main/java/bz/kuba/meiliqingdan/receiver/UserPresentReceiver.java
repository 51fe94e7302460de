/*
 * Holds one lazily created receiver whose filter matches only ACTION_USER_PRESENT, the broadcast
 * sent once the user gets past the keyguard. Registration and observer dispatch are inherited from
 * BaseReceiver.
 */
package bz.kuba.meiliqingdan.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bz.kuba.common.base.BaseReceiver;

public class UserPresentReceiver extends BaseReceiver {
    private static UserPresentReceiver instance;

    public static UserPresentReceiver getInstance(Context context) {
        // This uses double-checked locking, and only the context from the first call is kept;
        // contexts passed later are ignored.
        if (instance == null) {
            synchronized (UserPresentReceiver.class) {
                if (instance == null) {
                    instance = new UserPresentReceiver(context);
                }
            }
        }

        return instance;
    }

    private UserPresentReceiver(Context context) {
        super(context);
    }

    /**
     * 返回广播过滤器
     */
    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        return filter;
    }
}
