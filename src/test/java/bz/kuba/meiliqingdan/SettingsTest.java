/*
 * Robolectric tests of the settings screen that a main launch opens once the guide counts as seen.
 * settingsFromMainLaunch builds MainActivity, lets 1.1 s of looper time pass, and returns the
 * first started intent that carries a fragment_class extra. open builds a ContainerActivity from
 * that intent and drains the looper. installHome adds fake launcher activities for the home picker
 * to list, and dialog finds the screen's current dialog by its "dialog" tag.
 */
package bz.kuba.meiliqingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewAnimator;

import bz.kuba.meiliqingdan.activity.ContainerActivity;
import bz.kuba.meiliqingdan.activity.MainActivity;
import bz.kuba.meiliqingdan.fragment.SettingsFragment;
import bz.kuba.meiliqingdan.manufacturer.huawei.ProtectedActivity;
import bz.kuba.meiliqingdan.manufacturer.huawei.ProtectedFragment;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen: choosing the launcher to keep and making the app the default home.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * Used both to register fake home activities and to read component enabled states and
     * preferred activities.
     */
    private PackageManager pm;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        pm = app.getPackageManager();
        // Marks the guide as already shown so that a main launch goes to settings and not to the
        // guide; commit writes the value synchronously before any launch.
        TestHost.prefs().edit().putBoolean("key_app_first_launch_guide", true).commit();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        TestHost.reset();
    }

    private Intent settingsFromMainLaunch() {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // idleFor moves the looper clock ahead 1100 ms, so messages posted with a delay up to that
        // point run; idle() alone would not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        List<Intent> started = TestHost.startedActivities();
        // Returns null when no started intent names a fragment class; the first test relies on
        // this for the second launch.
        return started.stream().filter(i -> i.getStringExtra("fragment_class") != null).findFirst().orElse(null);
    }

    private ContainerActivity open(Intent intent) {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        TestHost.idle();
        return activity;
    }

    private void installHome(String packageName) {
        // The activity is named after the package with ".Home" appended; for package b, the
        // flattened form is "com.example.home.b/com.example.home.b.Home", which is checked later.
        ComponentName home = new ComponentName(packageName, packageName + ".Home");
        shadowOf(pm).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // The MAIN action with the HOME and DEFAULT categories is the filter that a home-activity
        // query matches.
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(home, filter);
    }

    private DialogFragment dialog(ContainerActivity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void aMainLaunchAfterTheGuideOpensTheSettingsOnce() {
        Intent settings = settingsFromMainLaunch();
        assertEquals(SettingsFragment.class.getName(), settings.getStringExtra("fragment_class"));
        assertEquals("Set up", settings.getStringExtra("activity_title"));
        assertTrue(TestHost.prefs().getBoolean("key_settings_showed", false));
        // A second main launch in the same test must start no settings, because
        // key_settings_showed is now set.
        assertEquals(null, settingsFromMainLaunch());
    }

    @Test
    public void onHuaweiTheProtectedAppsPageIsShownAndClosesOnATap() {
        // With the manufacturer string set, the app picks the manufacturer-specific
        // SettingsFragment, which has two rows.
        ShadowBuild.setManufacturer("HUAWEI");
        Intent settings = settingsFromMainLaunch();
        assertEquals(bz.kuba.meiliqingdan.manufacturer.huawei.SettingsFragment.class.getName(),
                settings.getStringExtra("fragment_class"));
        ContainerActivity screen = open(settings);
        ViewGroup rows = screen.findViewById(R.id.lyt_settings);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // After the click, 1.1 s of looper time is needed before the protected-apps activity
        // appears among the started intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent protect = TestHost.startedActivities().get(0);
        assertEquals(ProtectedActivity.class.getName(), protect.getComponent().getClassName());
        assertEquals(ProtectedFragment.class.getName(), protect.getStringExtra("fragment_class"));

        ProtectedActivity page = Robolectric.buildActivity(ProtectedActivity.class, protect).setup().get();
        // Tapping the root view of the fragment in the container finishes the page.
        page.getFragmentManager().findFragmentById(R.id.lyt_container).getView().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void rowOneListsTheHomeAppsAndSavesTheChosenOne() {
        // Two home apps are installed before the screen opens, so the picker below lists exactly
        // two.
        installHome("com.example.home.a");
        installHome("com.example.home.b");
        ContainerActivity screen = open(settingsFromMainLaunch());
        // Opening the screen first shows an intro dialog; it is dismissed so that the row clicks
        // reach the screen.
        assertEquals("Before you start", ((android.widget.TextView) dialog(screen).getDialog()
                .findViewById(R.id.txt_dialog_title)).getText().toString());
        dialog(screen).dismiss();
        TestHost.idle();

        ViewGroup rows = screen.findViewById(R.id.lyt_settings);
        assertEquals(4, rows.getChildCount());
        ViewAnimator status = rows.getChildAt(0).findViewById(R.id.lyt_status);
        // The status animator shows child 0 while no launcher is saved and switches to child 1
        // once one is chosen.
        assertEquals(0, status.getDisplayedChild());
        rows.getChildAt(0).performClick();
        TestHost.idle();
        ListView list = dialog(screen).getDialog().findViewById(R.id.lst_dialog_content);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking position 1 with id 1 picks the second app, b, whose flattened component is
        // saved under key_default_launcher.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TestHost.idle();
        assertEquals("com.example.home.b/com.example.home.b.Home", TestHost.prefs().getString("key_default_launcher", ""));
        assertEquals(1, status.getDisplayedChild());
    }

    @Test
    public void rowTwoMakesTheAppTheDefaultHomeOrSaysItAlreadyIs() {
        ContainerActivity screen = open(settingsFromMainLaunch());
        ViewGroup rows = screen.findViewById(R.id.lyt_settings);
        // Row index 2 is the default-home row; its dialog's positive button enables
        // LauncherActivity1, disables LauncherActivity2 and starts a HOME intent carrying the
        // keyguard_reset_preferred extra.
        rows.getChildAt(2).performClick();
        TestHost.idle();
        dialog(screen).getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        TestHost.idle();
        ComponentName first = new ComponentName(app, "bz.kuba.meiliqingdan.activity.LauncherActivity1");
        ComponentName second = new ComponentName(app, "bz.kuba.meiliqingdan.activity.LauncherActivity2");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(first));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(second));
        Intent chooser = TestHost.startedActivities().get(0);
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(chooser.getBooleanExtra("keyguard_reset_preferred", false));

        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // A HOME preferred activity pointing at LauncherActivity1 makes the app the default home,
        // so a second click on row 2 shows a toast and no dialog.
        pm.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, first);
        rows.getChildAt(2).performClick();
        assertEquals("Meili List already keeps the Home key", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneOrBackFinishesTheSettings() {
        Intent settings = settingsFromMainLaunch();
        ContainerActivity screen = open(settings);
        screen.findViewById(R.id.btn_completed).performClick();
        assertTrue(screen.isFinishing());
        // A fresh activity is built from the same intent, because the first one is already
        // finishing.
        screen = open(settings);
        // Only the key-down event for back is sent, and it is enough to finish the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
