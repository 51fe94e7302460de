package bz.kuba.meiliqingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.telephony.TelephonyManager;

import bz.kuba.meiliqingdan.activity.KeyguardActivity;
import bz.kuba.meiliqingdan.activity.RecommendActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import java.util.List;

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

    private List<Intent> screenOffThenOn() {
        TestHost.startedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestHost.idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestHost.idle();
        return TestHost.startedActivities();
    }

    private static final String TOPIC = "101", NEXT = "102";

    /** Two topics of one album, as the app stores them, the first current. */
    private void storeTopics() {
        TopicDb db = TopicDb.getInstance(app);
        db.insertAlbum(7, "2026-12-01");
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
        TestHost.prefs().edit().putBoolean("key_keyguard_enabled", true).commit();
        Intent start = screenOffThenOn().get(0);
        keyguard = Robolectric.buildActivity(KeyguardActivity.class, start).setup().get();
        TestHost.idle();
        return (RecommendActivity) keyguard.getLocalActivityManager().getActivity("keyguard");
    }

    private static int shownWidth(RecommendActivity lock) {
        ImageSwitcher switcher = lock.findViewById(R.id.isw_wallpaper);
        Drawable drawable = ((ImageView) switcher.getCurrentView()).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lockScreenShowsTheTopicsCoverOrThumbAndItsPrice() throws Exception {
        storeTopics();
        TestHost.writeImage(image(AppConstants.thumbsDir, TOPIC), 12, 20);
        RecommendActivity lock = openLockScreen();
        assertEquals(12, shownWidth(lock));
        TestHost.writeImage(image(AppConstants.coversDir, TOPIC), 36, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(36, shownWidth(lock));

        ViewSwitcher price = lock.findViewById(R.id.vsw_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals("¥13", text(price.getCurrentView(), R.id.txt_dis_value));
        assertEquals("¥20", text(price.getCurrentView(), R.id.txt_ori_value));
        assertEquals("Now", text(price.getCurrentView(), R.id.txt_dis_label));
        assertEquals("Red coat", text(lock.getWindow().getDecorView(), R.id.txt_description));
    }

    @Test
    public void verticalFlingsWalkTheRotation() throws Exception {
        storeTopics();
        RecommendActivity lock = openLockScreen();
        assertEquals(lock.getResources().getDrawable(R.drawable.fragment_wallpaper_error).getIntrinsicWidth(), shownWidth(lock));

        View front = lock.getFragmentManager().findFragmentById(R.id.fm_front).getView();
        fling(front, 400, 100);
        assertEquals(NEXT, TestHost.prefs().getString("key_current_topic_id", ""));
        assertEquals(View.GONE, lock.findViewById(R.id.vsw_price).getVisibility());
        assertEquals("Blue hat", text(lock.getWindow().getDecorView(), R.id.txt_description));
        fling(front, 100, 400);
        assertEquals(TOPIC, TestHost.prefs().getString("key_current_topic_id", ""));
    }

    private static void fling(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
        TestHost.idle();
    }

    @Test
    public void screenOnBringsUpTheLockScreenOnlyWhenEnabledAndNotInACall() {
        TestHost.startService();
        assertTrue(screenOffThenOn().isEmpty());

        TestHost.prefs().edit().putBoolean("key_keyguard_enabled", true).putBoolean("key_ertao_first_guide", true).commit();
        List<Intent> started = screenOffThenOn();
        assertEquals(1, started.size());
        assertEquals(KeyguardActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(AppConstants.FROM_REASON_SERVICE, started.get(0).getIntExtra("from_reason", -1));

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(screenOffThenOn().isEmpty());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestHost.idle();
        assertEquals(KeyguardActivity.class.getName(), TestHost.startedActivities().get(0).getComponent().getClassName());
    }
}
