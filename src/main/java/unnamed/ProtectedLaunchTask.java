/*
 * Runnable that opens ProtectedActivity with the ProtectedFragment class name passed as the
 * fragment_class extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import bz.kuba.meiliqingdan.manufacturer.huawei.ProtectedActivity;
import bz.kuba.meiliqingdan.manufacturer.huawei.ProtectedFragment;
import bz.kuba.meiliqingdan.manufacturer.huawei.SettingsFragment;

@SuppressWarnings("all")
public final class ProtectedLaunchTask implements Runnable {

    final SettingsFragment fragment;

    final Context context;

    public ProtectedLaunchTask(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(context, ProtectedActivity.class);
        intent.putExtra("fragment_class", ProtectedFragment.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // NEW_TASK lets the start work when the context is not an Activity; EXCLUDE_FROM_RECENTS
        // keeps the screen out of the recent apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
