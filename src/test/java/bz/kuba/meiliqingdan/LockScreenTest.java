/*
 * Drives the lock screen under Robolectric. TestHost starts the app's service, opens
 * KeyguardActivity and returns its RecommendActivity. Tests then act on it with simulated touches,
 * back presses, broadcasts and telephony call states. storeTopics seeds one album with two topics
 * and the current and available topic preferences, and image names PNG files in the thumb and
 * cover folders. keyguard is set only by openLockScreen, so leaveFor and pressBack must run after
 * the lock screen is open.
 */
package bz.kuba.meiliqingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.telephony.TelephonyManager;

import bz.kuba.common.base.BaseReceiver;
import bz.kuba.meiliqingdan.activity.KeyguardActivity;
import bz.kuba.meiliqingdan.activity.RecommendActivity;
import bz.kuba.meiliqingdan.activity.SearchActivity;
import bz.kuba.meiliqingdan.receiver.ScreenReceiver;
import bz.kuba.meiliqingdan.view.AnimTabHost;
import bz.kuba.meiliqingdan.view.SlidingLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConstants;
import unnamed.TopicDb;
import unnamed.TopicItem;

/**
 * The lock screen: started by the service when the screen comes on.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        TestHost.reset();
    }

    /**
     * TOPIC starts as the current topic, and NEXT is where an upward fling leads.
     */
    private static final String TOPIC = "101", NEXT = "102";

    /** Two topics of one album, as the app stores them, the first current. */
    private void storeTopics() {
        TopicDb db = TopicDb.getInstance(app);
        db.insertAlbum(7, "2026-12-01");
        // TOPIC's type 1 with prices 12.6 and 20 gives it a price row. NEXT's type -1 leaves the
        // price switcher gone, as verticalFlingsWalkTheRotation checks.
        db.insertTopics(7, new TopicItem[]{topic(TOPIC, 12.6f, 20f, 1, "Red coat"), topic(NEXT, 5f, 8f, -1, "Blue hat")});
        TestHost.prefs().edit().putString("key_current_topic_id", TOPIC)
                .putStringSet("key_available_topic_ids", new HashSet<>(Arrays.asList(TOPIC, NEXT))).commit();
    }

    private static TopicItem topic(String id, float disPrice, float oriPrice, int type, String title) {
        TopicItem topic = new TopicItem();
        topic.topicId = id;
        topic.disPrice = disPrice;
        topic.oriPrice = oriPrice;
        topic.type = type;
        topic.title = title;
        return topic;
    }

    private static File image(File dir, String id) {
        return new File(dir, id + ".png");
    }

    private KeyguardActivity keyguard;

    private RecommendActivity openLockScreen() {
        TestHost.startService();
        keyguard = TestHost.lockScreen();
        return TestHost.recommend(keyguard);
    }

    private static int shownWidth(RecommendActivity lock) {
        ImageSwitcher switcher = lock.findViewById(R.id.isw_wallpaper);
        Drawable drawable = ((ImageView) switcher.getCurrentView()).getDrawable();
        // -1 marks a wallpaper that is not a bitmap.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lockScreenShowsTheTopicsCoverOrThumbAndItsPrice() throws Exception {
        storeTopics();
        // Only the 12-pixel thumb exists at first, so it is what is shown. Once the 36-pixel cover
        // is written and 100 ms pass on the main looper, the cover replaces it.
        TestHost.writeImage(image(AppConstants.thumbsDir, TOPIC), 12, 20);
        RecommendActivity lock = openLockScreen();
        assertEquals(12, shownWidth(lock));
        TestHost.writeImage(image(AppConstants.coversDir, TOPIC), 36, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(36, shownWidth(lock));

        ViewSwitcher price = lock.findViewById(R.id.vsw_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        // A dis_price of 12.6 shows rounded as ¥13.
        assertEquals("¥13", text(price.getCurrentView(), R.id.txt_dis_value));
        assertEquals("¥20", text(price.getCurrentView(), R.id.txt_ori_value));
        assertEquals("Now", text(price.getCurrentView(), R.id.txt_dis_label));
        assertEquals("Red coat", text(lock.getWindow().getDecorView(), R.id.txt_description));
    }

    @Test
    public void verticalFlingsWalkTheRotation() throws Exception {
        storeTopics();
        RecommendActivity lock = openLockScreen();
        // With no image files written, the wallpaper falls back to the error drawable, compared by
        // its intrinsic width.
        assertEquals(lock.getResources().getDrawable(R.drawable.fragment_wallpaper_error).getIntrinsicWidth(), shownWidth(lock));

        View front = lock.getFragmentManager().findFragmentById(R.id.fm_front).getView();
        // Moving from y 400 up to 100 steps to NEXT, and moving from 100 down to 400 steps back to
        // TOPIC.
        fling(front, 400, 100);
        assertEquals(NEXT, TestHost.prefs().getString("key_current_topic_id", ""));
        assertEquals(View.GONE, lock.findViewById(R.id.vsw_price).getVisibility());
        assertEquals("Blue hat", text(lock.getWindow().getDecorView(), R.id.txt_description));
        fling(front, 100, 400);
        assertEquals(TOPIC, TestHost.prefs().getString("key_current_topic_id", ""));
    }

    /**
     * Sends down, one move at the midpoint and up over 40 ms. From 400 to 100, the move is at 250.
     */
    private static void fling(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
        TestHost.idle();
    }

    /**
     * A horizontal drag at y 200 in four equal steps over 100 ms. From 300 to 20 it passes 230,
     * 160, 90 and 20. settle then lets the panels finish moving.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        TestHost.settle(view);
    }

    /** The lock screen goes to the background, and comes back after the given time. */
    private void leaveFor(Duration time) {
        // Runs pause, stop, restart, start and resume on the keyguard directly. While it is
        // stopped, the main looper is advanced by time so timed work posted meanwhile can run.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(keyguard);
        host.callActivityOnStop(keyguard);
        shadowOf(Looper.getMainLooper()).idleFor(time);
        host.callActivityOnRestart(keyguard);
        host.callActivityOnStart(keyguard);
        host.callActivityOnResume(keyguard);
    }

    private void pressBack() {
        keyguard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keyguard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.idle();
    }

    @Test
    public void swipesOpenTheGoodsPageAndUnlock() throws Exception {
        storeTopics();
        TestHost.writeImage(image(AppConstants.coversDir, TOPIC), 36, 60);
        // The ertao guide is marked as seen; firstUseGuidesShowUntilDone shows that guide
        // appearing when this flag is unset.
        TestHost.prefs().edit().putBoolean("key_ertao_first_guide", true).commit();
        RecommendActivity lock = openLockScreen();
        SlidingLayout panels = lock.findViewById(R.id.lyt_keyguard);
        // The gallery, used and closed, leaves its title behind the panels.
        lock.findViewById(R.id.imb_gallery).performClick();
        TestHost.idle();
        GridView grid = lock.getFragmentManager().findFragmentById(R.id.fm_gallery).getView().findViewById(R.id.grd_topics);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TestHost.settle(panels);
        // Left open, the gallery is gone when the lock screen comes back, and so are its limits.
        lock.findViewById(R.id.imb_gallery).performClick();
        TestHost.idle();
        // Leaving and returning with no time passed is enough for the open gallery to be hidden.
        leaveFor(Duration.ZERO);
        assertTrue(lock.getFragmentManager().findFragmentById(R.id.fm_gallery).isHidden());

        // Dragging right to left opens the right panel, which loads the goods page for the current
        // topic. Back then returns the panels to the centre.
        drag(panels, 300, 20);
        assertTrue(panels.isRightOpen());
        WebView goods = lock.getFragmentManager().findFragmentById(R.id.fm_web).getView().findViewById(R.id.web_content);
        String url = shadowOf(goods).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://static.example/h5/index.html?pkg=") && url.endsWith("&id=" + TOPIC));
        pressBack();
        TestHost.settle(panels);
        assertEquals(SlidingLayout.STATE_CENTER, panels.getState());

        // Dragging left to right opens the left panel, and the lock screen finishes.
        drag(panels, 20, 300);
        assertTrue(panels.isLeftOpen());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void firstUseGuidesShowUntilDone() throws Exception {
        storeTopics();
        TestHost.writeImage(image(AppConstants.coversDir, TOPIC), 36, 60);
        TestHost.prefs().edit().putBoolean("key_settings_showed", true).commit();
        RecommendActivity lock = openLockScreen();
        SlidingLayout panels = lock.findViewById(R.id.lyt_keyguard);
        View gallery = lock.findViewById(R.id.imb_gallery);
        // After 1.1 s the ertao guide is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lyt_ertao_guide).getVisibility());

        // While the guide is up, the left-to-right drag does not finish the lock screen. The
        // right-to-left drag records the guide as done and hides it.
        drag(panels, 20, 300);
        assertFalse(lock.isFinishing());
        drag(panels, 300, 20);
        assertTrue(TestHost.prefs().getBoolean("key_ertao_first_guide", false));
        assertEquals(View.GONE, lock.findViewById(R.id.lyt_ertao_guide).getVisibility());
        pressBack();
        TestHost.settle(panels);
        // 3.1 s later the keyguard guide is recorded too, and its stub is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(TestHost.prefs().getBoolean("key_keyguard_first_guide", false));
        assertEquals(View.GONE, lock.findViewById(R.id.stub_keyguard).getVisibility());

        // The button has been shaking, but not while the lock screen is away; the first tap ends
        // that.
        shadowOf(gallery).clearAnimations();
        // The button's animations were cleared first, so an empty list shows none started during
        // the three seconds away.
        leaveFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(gallery).getAnimations().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        gallery.performClick();
        // The first tap stores a notify time greater than zero.
        assertTrue(TestHost.prefs().getLong("key_gallery_notify_time", 0) > 0);
    }

    @Test
    public void aCallClosesTheLockScreenAndScreenOffReturnsToTheFirstTab() throws Exception {
        RecommendActivity lock = openLockScreen();
        // Tapping the search bar selects tab 1. Its child SearchActivity, held by the local
        // activity manager under id search, loads the search page.
        lock.findViewById(R.id.lyt_text_search).performClick();
        TestHost.idle();
        AnimTabHost tabs = (AnimTabHost) keyguard.getTabHost();
        assertEquals(1, tabs.getCurrentTab());
        SearchActivity search = (SearchActivity) keyguard.getLocalActivityManager().getActivity("search");
        WebView page = search.findViewById(R.id.web_content);
        assertEquals("http://203.0.113.10/redirect.php?tag=aitaobao", shadowOf(page).getLastLoadedUrl());

        // Screen off returns the tab host to tab 0, and a ringing call then finishes the keyguard.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestHost.idle();
        assertEquals(0, tabs.getCurrentTab());

        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestHost.idle();
        assertTrue(keyguard.isFinishing());
    }

    @Test
    public void backOnTheSearchTabReturnsToTheFirstTab() throws Exception {
        RecommendActivity lock = openLockScreen();
        lock.findViewById(R.id.lyt_text_search).performClick();
        TestHost.idle();
        // Back is pressed twice before tab 0 is expected.
        pressBack();
        pressBack();
        assertEquals(0, keyguard.getTabHost().getCurrentTab());
    }

    @Test
    public void screenOnBringsUpTheLockScreenOnlyWhenEnabledAndNotInACall() {
        // Starting the service leaves a foreground notification. Before the keyguard is enabled,
        // turning the screen off and on starts nothing.
        assertNotNull(shadowOf(TestHost.startService()).getLastForegroundNotification());
        assertTrue(TestHost.screenOffThenOn().isEmpty());

        TestHost.prefs().edit().putBoolean("key_keyguard_enabled", true).putBoolean("key_ertao_first_guide", true).commit();
        List<Intent> heard = new ArrayList<>();
        // The observer removes itself while handling its first intent. The test expects it to have
        // heard exactly one intent and exactly one lock screen to start.
        ScreenReceiver.getInstance(app).addObserver(new BaseReceiver.ReceiverObserver() {
            @Override
            public void onIntentReceived(Intent intent) {
                heard.add(intent);
                ScreenReceiver.getInstance(app).removeObserver(this);
            }
        });
        List<Intent> started = TestHost.screenOffThenOn();
        assertEquals(1, heard.size());
        assertEquals(1, started.size());
        assertEquals(KeyguardActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(AppConstants.FROM_REASON_SERVICE, started.get(0).getIntExtra("from_reason", -1));

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // During an off-hook call, screen-on starts nothing. When the call goes idle,
        // KeyguardActivity is started then instead.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(TestHost.screenOffThenOn().isEmpty());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestHost.idle();
        assertEquals(KeyguardActivity.class.getName(), TestHost.startedActivities().get(0).getComponent().getClassName());

        // Once the user is in, a call that ends brings no lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        TestHost.idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestHost.idle();
        assertTrue(TestHost.startedActivities().isEmpty());
    }
}
