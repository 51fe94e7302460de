/*
 * Drives MainActivity, SearchActivity, ContainerActivity, KeyguardActivity and the DialogUtils
 * activity under Robolectric, checking which address each page's WebView loads, how the title and
 * search bars behave, and what each side-menu option starts or stores. Each test builds activities
 * through the helpers below, which call TestHost.idle after each step. The intents a step started
 * are read back from TestHost.startedActivities. setUp prepares TestHost and stores preferences
 * before any activity is built, and tearDown resets TestHost after each test.
 */
package bz.kuba.meiliqingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import bz.kuba.common.layout.TitleLayout;
import bz.kuba.meiliqingdan.activity.ContainerActivity;
import bz.kuba.meiliqingdan.activity.KeyguardActivity;
import bz.kuba.meiliqingdan.activity.MainActivity;
import bz.kuba.meiliqingdan.activity.RecommendActivity;
import bz.kuba.meiliqingdan.activity.SearchActivity;
import bz.kuba.meiliqingdan.activity.UmengFeedbackActivity;
import bz.kuba.meiliqingdan.fragment.HomeFragment;
import bz.kuba.meiliqingdan.fragment.SettingsFragment;
import bz.kuba.meiliqingdan.fragment.WebFragment;
import bz.kuba.meiliqingdan.utils.DialogUtils;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's web pages (tabs, search, favorites) and its side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndMenuTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        // Both flags are stored as true before MainActivity is built, so each test starts from the
        // state those keys describe instead of a first launch. commit writes them at once rather
        // than in the background as apply would.
        TestHost.prefs().edit().putBoolean("key_app_first_launch_guide", true).putBoolean("key_settings_showed", true).commit();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        TestHost.reset();
    }

    private MainActivity launchMain() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fragments and views exist before the test looks them up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        TestHost.idle();
        // The list is fetched and dropped before the test's own clicks. The tests then read the
        // intent their click started at index 0.
        TestHost.startedActivities();
        return main;
    }

    /**
     * Builds and fully starts an activity of the given type from an intent, such as one a click
     * recorded, so a test can follow a navigation into the page it opens.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestHost.idle();
        return activity;
    }

    /**
     * Robolectric's shadow records the address last passed to loadUrl on the activity's content
     * WebView, and that address is what this returns.
     */
    private static String loaded(Activity activity) {
        WebView web = activity.findViewById(R.id.web_content);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Both key events are needed because the platform Activity starts tracking back on the down
     * event and calls onBackPressed only on the matching up event.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.idle();
    }

    @Test
    public void homeTabsLoadTheirPagesAndBackGoesBackInAPage() {
        MainActivity main = launchMain();
        View homePage = main.getFragmentManager().findFragmentByTag("Home").getView();
        WebView web = homePage.findViewById(R.id.web_content);
        // Only the prefix is compared, so whatever value follows lan= does not matter.
        assertTrue(loaded(main).startsWith("http://static.example/h5/home.html?pkg=bz.kuba.meiliqingdan&lan="));

        // The page, once loaded, asks through the bridge to be shown in place of the placeholder.
        ((HomeFragment.JsBridge) shadowOf(web).getJavascriptInterface("JsBridge")).show();
        TestHost.idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, homePage.findViewById(R.id.img_content).getVisibility());
        // The user follows a link in the page: the page has history.
        shadowOf(web).pushEntryToHistory(loaded(main));
        // With two entries pushed, the page has one earlier entry to go back to.
        shadowOf(web).pushEntryToHistory("http://static.example/h5/topic.html");
        // Back reaches the page's key listener, as the platform's WebView passes it on (Robolectric's
        // stand-in WebView does not).
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag("Home");
        // onKey must claim the down event by returning true. The up event is sent too, and across
        // the pair goBack runs exactly once, as the count of 1 shows.
        assertTrue(home.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        home.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        TestHost.idle();
        // The second tab (index 1) shows the fragment tagged Albums, whose own WebView loads the
        // album page, checked by prefix.
        WebView albums = main.getFragmentManager().findFragmentByTag("Albums").getView().findViewById(R.id.web_content);
        assertTrue(shadowOf(albums).getLastLoadedUrl().startsWith("http://static.example/h5/album.html?pkg="));
    }

    @Test
    public void searchBarOpensTheSearchPageAndBackLeavesIt() {
        MainActivity main = launchMain();
        EditText field = main.findViewById(R.id.edt_search);
        View clear = main.findViewById(R.id.imb_clear);
        // Typing any text shows the clear button; clicking it empties the field and hides the
        // button again.
        field.setText("coat");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // Tapping the search bar starts SearchActivity. Replaying that intent loads a fixed
        // address with no pkg query.
        main.findViewById(R.id.lyt_text_search).performClick();
        Intent search = TestHost.startedActivities().get(0);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("http://203.0.113.10/redirect.php?tag=aitaobao", loaded(open(SearchActivity.class, search)));

        // A SearchActivity started with an empty intent loads a different address, checked only up
        // to pkg=. Back then finishes the activity.
        SearchActivity plain = open(SearchActivity.class, new Intent());
        assertTrue(loaded(plain).startsWith("http://203.0.113.10/er_tao/redirect.php?tag=aitaobao?pkg="));
        back(plain);
        assertTrue(plain.isFinishing());
    }

    @Test
    public void favoritesOpenAsAPageWhoseTitleFollowsThePage() {
        MainActivity main = launchMain();
        // The second right-hand title button starts an intent whose fragment_class extra names
        // WebFragment, and the test opens ContainerActivity with that intent.
        main.findViewById(R.id.imb_right2).performClick();
        Intent favorites = TestHost.startedActivities().get(0);
        assertEquals(WebFragment.class.getName(), favorites.getStringExtra("fragment_class"));
        ContainerActivity page = open(ContainerActivity.class, favorites);
        assertEquals("http://static.example/h5/favorite.html", loaded(page));
        TextView title = page.findViewById(R.id.txt_title);
        // The title starts as Favorites and is then replaced by whatever title the page reports to
        // its WebChromeClient, here My favorites.
        assertEquals("Favorites", title.getText().toString());
        WebView web = page.findViewById(R.id.web_content);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "My favorites");
        assertEquals("My favorites", title.getText().toString());
    }

    @Test
    public void favoritesFromTheLockScreenShowTheUnlockGuideOnceThenLoading() {
        // TestHost.startService runs once before the loop. Each visit builds a fresh
        // KeyguardActivity, so any difference between visits comes from state that outlives those
        // activities.
        TestHost.startService();
        for (int visit = 1; visit <= 2; visit++) {
            KeyguardActivity keyguard = open(KeyguardActivity.class, new Intent());
            // KeyguardActivity hosts RecommendActivity as a child activity under the id keyguard
            // in its LocalActivityManager.
            RecommendActivity lock = (RecommendActivity) keyguard.getLocalActivityManager().getActivity("keyguard");
            TestHost.startedActivities();
            lock.findViewById(R.id.imb_right2).performClick();
            assertTrue(lock.isFinishing());
            // The favorites tap finishes the lock screen and starts two intents: first one with
            // back_home set, then one for the DialogUtils activity.
            List<Intent> started = TestHost.startedActivities();
            assertTrue(started.get(0).getBooleanExtra("back_home", false));
            DialogUtils dialogs = open(DialogUtils.class, started.get(1));
            DialogFragment shown = (DialogFragment) dialogs.getFragmentManager().findFragmentByTag("dialog");
            // The first visit shows the unlock guide titled Unlocked. The second shows a loading
            // text, and after 1100 ms of main-looper time the dialog activity is finishing, since
            // idleFor advances the paused looper clock and runs the tasks due by then.
            if (visit == 1) {
                assertEquals("Unlocked", ((TextView) shown.getDialog().findViewById(R.id.txt_dialog_title)).getText().toString());
            } else {
                assertEquals("Opening your favorites…", ((TextView) shown.getDialog().findViewById(R.id.tv_loading)).getText().toString());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                assertTrue(dialogs.isFinishing());
            }
        }
    }

    /**
     * findViewWithTag searches the whole window's view tree regardless of visibility, so the
     * option can be clicked even while it is hidden.
     */
    private static void option(MainActivity main, String tag) {
        main.getWindow().getDecorView().findViewWithTag(tag).performClick();
        TestHost.idle();
    }

    /**
     * Dialogs in these screens are found under the fragment tag dialog.
     */
    private static DialogFragment dialog(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void titleBarsMadeInCodeWork() {
        MainActivity main = launchMain();
        // The full name is needed because the imported TitleLayout is the common one. The app's
        // own search title returns the text set on it.
        bz.kuba.meiliqingdan.view.TitleLayout search = new bz.kuba.meiliqingdan.view.TitleLayout(main);
        search.setEditSearchText("coat");
        assertEquals("coat", search.getEditSearchText());

        TitleLayout title = new TitleLayout(main);
        title.setTitle("Topic");
        assertEquals("Topic", ((TextView) title.findViewById(R.id.txt_title)).getText().toString());
        // The left button of the common title bar finishes the activity it sits in.
        title.findViewById(R.id.imb_left).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuOptions() {
        MainActivity main = launchMain();
        // From off, the first tap turns the keyguard on with no dialog. A tap while it is on opens
        // a dialog, where positive leaves it on and negative turns it off.
        option(main, "menu_option_enable_keyguard");
        assertTrue(TestHost.prefs().getBoolean("key_keyguard_enabled", false));
        option(main, "menu_option_enable_keyguard");
        dialog(main).getDialog().findViewById(R.id.btn_dialog_positive).performClick();
        TestHost.idle();
        assertTrue(TestHost.prefs().getBoolean("key_keyguard_enabled", false));
        option(main, "menu_option_enable_keyguard");
        dialog(main).getDialog().findViewById(R.id.btn_dialog_negative).performClick();
        TestHost.idle();
        // Reading with a default of true means false can only come from a stored false.
        assertFalse(TestHost.prefs().getBoolean("key_keyguard_enabled", true));

        option(main, "menu_option_about");
        assertEquals("Meili List, version 1.0",
                ((TextView) dialog(main).getDialog().findViewById(R.id.txt_dialog_content)).getText().toString());
        // Settings opens through the same fragment_class extra, with Settings in activity_title.
        option(main, "menu_option_settings");
        Intent settings = TestHost.startedActivities().get(0);
        assertEquals(SettingsFragment.class.getName(), settings.getStringExtra("fragment_class"));
        assertEquals("Settings", settings.getStringExtra("activity_title"));
        option(main, "menu_option_feedback");
        assertEquals(UmengFeedbackActivity.class.getName(), TestHost.startedActivities().get(0).getComponent().getClassName());
    }
}
