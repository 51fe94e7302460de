/*
 * Robolectric tests of start-up, each starting from TestHost.prepare and ending with
 * TestHost.reset, so that no cover files or listed singletons carry over between tests. They drive
 * the app through real entry points: the Application's onCreate, a MainActivity built with
 * ACTION_MAIN, and clicks on tabs and buttons. The shadows record what the app did: broadcasts,
 * started services and activities, and toasts. Tests check those records together with default
 * preferences and the fragments found by tag, after draining the main looper so that posted work
 * has run.
 */
package bz.kuba.meiliqingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TabWidget;

import bz.kuba.common.R;
import bz.kuba.meiliqingdan.activity.ContainerActivity;
import bz.kuba.meiliqingdan.activity.MainActivity;
import bz.kuba.meiliqingdan.fragment.GalleryFragment;
import bz.kuba.meiliqingdan.fragment.GuideFragment;
import bz.kuba.meiliqingdan.fragment.HomeFragment;
import bz.kuba.meiliqingdan.service.ErtaoService;
import bz.kuba.meiliqingdan.utils.DialogUtils;
import bz.kuba.meiliqingdan.view.SlidingLayout;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;

/**
 * The app's start: the process, the main screen with its tabs and side menu, the signing check,
 * the first-launch guide and the keyguard offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    /**
     * Reassigned by prepare before each test; shortcutRequests reads this Application's recorded
     * broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // prepare aims the content-server property at a closed local port and gives the package a
        // test signing certificate, so the app's network calls fail and its signature check sees a
        // foreign certificate.
        app = TestHost.prepare();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Deletes the cover and thumbnail files and nulls each listed singleton's instance field,
        // so the next test builds them again.
        TestHost.reset();
    }

    private MainActivity launch() {
        // setup() runs the create, start and resume callbacks; the idle that follows runs whatever
        // they posted to the main looper before the caller asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        TestHost.idle();
        return activity;
    }

    /**
     * Re-reads every broadcast sent since the test began, so the count it returns is cumulative
     * and not a delta since the last call.
     */
    private List<Intent> shortcutRequests() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void processStartRunsTheServiceAndAsksForTheShortcutOnce() {
        // Robolectric already ran the Application's onCreate before the test, so the service start
        // and shortcut request are queued without launching any activity; getNextStartedService
        // consumes that entry.
        assertEquals(ErtaoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shortcutRequests().size());
        Intent entrance = shortcutRequests().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("bz.kuba.meiliqingdan.action.DESKTOP_ENTRANCE", entrance.getAction());
        // The saved flag is what keeps the second onCreate below from asking for the shortcut
        // again.
        assertTrue(TestHost.prefs().getBoolean("key_install_shortcut", false));

        // A fake advertising-id service is registered for the bind action, and its Binder answers
        // every transaction with no exception and the string "ad-7", whatever the app asks.
        ComponentName adId = new ComponentName("com.google.android.gms", "AdvertisingIdService");
        Intent bind = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage(adId.getPackageName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(adId);
        shadowOf(app.getPackageManager()).addIntentFilterForService(adId, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, adId, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeString("ad-7");
                return true;
            }
        });
        // A second onCreate acts as a new process start with the flag already set: the shortcut
        // count stays 1, and the id read through the binder is stored in preferences.
        app.onCreate();
        TestHost.idle();
        assertEquals(1, shortcutRequests().size());
        assertEquals("ad-7", TestHost.prefs().getString("key_google_id", null));
    }

    @Test
    public void mainScreenHasItsTabsAndMenuAndShowsTheSigningAlert() {
        MainActivity activity = launch();

        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        HomeFragment home = (HomeFragment) activity.getFragmentManager().findFragmentByTag("Home");
        assertEquals("http://static.example/h5/home.html", home.getArguments().getString("data_tab_link"));
        // The third tab is clicked; the idle lets the fragment transaction commit before the
        // lookup by the "Gallery" tag.
        tabs.getChildTabViewAt(2).performClick();
        TestHost.idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("Gallery") instanceof GalleryFragment);

        SlidingLayout menu = activity.findViewById(bz.kuba.meiliqingdan.R.id.lyt_home);
        activity.findViewById(R.id.imb_left).performClick();
        // settle runs 50 frames of 20 ms, one second in all, calling computeScroll each frame so
        // the opening scroll can finish.
        TestHost.settle(menu);
        assertTrue(menu.isLeftOpen());
        activity.findViewById(R.id.imb_left).performClick();
        TestHost.settle(menu);
        assertEquals(SlidingLayout.STATE_CENTER, menu.getState());
        // A touch stops the menu where it is.
        activity.findViewById(R.id.imb_left).performClick();
        // Stops 60 ms into a third animation; computeScroll then records the position reached
        // part-way, which a touch must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        menu.computeScroll();
        int stoppedAt = menu.getScrollX();
        long t = SystemClock.uptimeMillis();
        // A down event at (400, 400) whose down time and event time are both the current uptime;
        // the following computeScroll must leave getScrollX unchanged.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        menu.computeScroll();
        assertEquals(stoppedAt, menu.getScrollX());

        // The foreign test certificate leads the app to start the DialogUtils activity; get()
        // throws if no such intent was started, which fails the test.
        Intent alert = TestHost.startedActivities().stream()
                .filter(i -> i.getComponent().getClassName().equals(DialogUtils.class.getName())).findFirst().get();
        assertEquals(AppConstants.whatSignatureAlert, alert.getIntExtra("what", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheGuideOnce() {
        launch();
        // startedActivities drains the queue, so the later check after the second launch sees only
        // new starts.
        Intent guide = TestHost.startedActivities().stream()
                .filter(i -> GuideFragment.class.getName().equals(i.getStringExtra("fragment_class"))).findFirst().get();
        assertTrue(TestHost.prefs().getBoolean("key_app_first_launch_guide", false));

        // The guide intent is built into a ContainerActivity; its experience button finishes the
        // activity.
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, guide).setup().get();
        container.findViewById(bz.kuba.meiliqingdan.R.id.btn_experience).performClick();
        assertTrue(container.isFinishing());
        // Without a fragment class, the container opens empty.
        container = Robolectric.buildActivity(ContainerActivity.class, new Intent()).setup().get();
        assertEquals(0, ((ViewGroup) container.findViewById(bz.kuba.meiliqingdan.R.id.lyt_container)).getChildCount());

        // The first-launch flag is now set, so this launch must not start the guide again.
        launch();
        assertFalse(TestHost.startedActivities().stream()
                .anyMatch(i -> GuideFragment.class.getName().equals(i.getStringExtra("fragment_class"))));
    }

    @Test
    public void secondVisitToTheGalleryTabOffersTheKeyguardOnce() {
        MainActivity activity = launch();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(2).performClick();
        // The visits go Gallery, Home, Gallery; the second visit to Gallery is what shows the
        // dialog tagged "dialog".
        tabs.getChildTabViewAt(0).performClick();
        tabs.getChildTabViewAt(2).performClick();
        TestHost.idle();
        DialogFragment offer = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(offer);

        // The positive button saves key_keyguard_enabled; after that, a third visit to Gallery
        // finds no dialog.
        offer.getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        TestHost.idle();
        assertTrue(TestHost.prefs().getBoolean("key_keyguard_enabled", false));

        tabs.getChildTabViewAt(0).performClick();
        tabs.getChildTabViewAt(2).performClick();
        TestHost.idle();
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void backOnceShowsTheExitToast() {
        MainActivity activity = launch();
        // A single back press shows a toast, whose text is compared word for word, and does not
        // leave the app.
        activity.onBackPressed();
        assertEquals("Press Back again to leave", ShadowToast.getTextOfLatestToast());
    }
}
