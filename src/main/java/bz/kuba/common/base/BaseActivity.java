/*
 * Base activity that swaps every resource lookup for one lazily built AppResources object, creates
 * a message handler for the activity in onCreate, and reports resume and pause to UmengReporter.
 * The handler holds the activity only weakly and hands each message to onHandleMessage, which
 * subclasses override. When the content view changes, the activity finds its title layout, and
 * later title changes are written into it. It also has shortcuts that add, remove, show or hide
 * fragments, each in its own committed transaction.
 */
package bz.kuba.common.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;

import bz.kuba.common.R;
import bz.kuba.common.layout.TitleLayout;

import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import unnamed.AppFragment;
import unnamed.AppResources;
import unnamed.UmengReporter;

public class BaseActivity extends FragmentActivity {

    /**
     * getClass() is resolved on the instance, so this holds the subclass's simple name rather than
     * "BaseActivity".
     */
    protected final String className = getClass().getSimpleName();
    /**
     * Assigned in onCreate, so sendDelayedMessage may only be called once onCreate has run.
     */
    public BaseActivity.ActivityHandler handler;

    private AppResources customResources;
    private TitleLayout titleLayout;

    @Override
    public Resources getResources() {
        // Every getResources call on this activity returns the shared AppResources object, built
        // on first use.
        return getCustomResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new BaseActivity.ActivityHandler(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengReporter.onResume(this);
    }

    @Override
    protected void onPause() {
        UmengReporter.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The custom resources were built from the configuration in force when they were created,
        // so each change has to be passed on to them here.
        customResources.updateConfiguration(newConfig, null);
    }

    /**
     * Double-checked lazy creation: the null test is repeated inside the lock so two threads
     * cannot both build an instance. The lock is on AppResources.class, so all activities share
     * it. super.getResources() is used because this class's getResources() calls back into this
     * method and would recurse.
     */
    public final AppResources getCustomResources() {
        if (customResources == null) {
            synchronized (AppResources.class) {
                if (customResources == null) {
                    Resources superRes = super.getResources();
                    customResources = new AppResources(getAssets(), superRes.getDisplayMetrics(), superRes.getConfiguration());
                }
            }
        }
        return customResources;
    }

    /**
     * Default does nothing; ActivityHandler calls this for every message it receives while the
     * activity is still reachable.
     */
    public void onHandleMessage(Message message) {

    }

    public final boolean sendDelayedMessage() {
        // Queues an empty message with what = 1 to arrive 1000 ms later at onHandleMessage; the
        // result is false if it could not be queued.
        return handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onContentChanged() {
        // Runs after each setContentView; the result is null when the layout has no lyt_title, and
        // onTitleChanged checks for that.
        titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        if (titleLayout != null) {
            titleLayout.setTitle(title);
        }
    }

    public final void addListener(AppFragment observer) {
        // Adds the fragment with no container and no tag, so it has no view in the layout;
        // removeListener undoes this.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(observer, null);
        transaction.commit();
    }

    public final void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    public final void hideFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }

    public final void removeListener(AppFragment observer) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(observer);
        transaction.commit();
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * from being collected; messages that arrive after that are dropped.
     */
    public static final class ActivityHandler extends Handler {

        private WeakReference<BaseActivity> activityRef;
        private final String name;

        ActivityHandler(BaseActivity activity) {
            // For a subclass named MainActivity, this yields "MainActivity$ActivityHandler".
            name = String.format("%1$s$%2$s", activity.getClass().getSimpleName(),
                    getClass().getSimpleName());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message message) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandleMessage(message);
            }
        }
    }
}
