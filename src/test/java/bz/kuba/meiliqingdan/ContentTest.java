/*
 * Tests the app's network path against a local ContentServer that serves two albums of topics as
 * JSON with generated PNG thumbs and covers, and that collects reported events. setUp seeds and
 * starts the server and publishes its address in a system property; tearDown stops it and resets
 * TestHost. Each test starts the service or MainActivity, polls with waitFor until background
 * downloads or database writes land, and then checks the gallery grid, the lock-screen wallpaper,
 * stored preferences or the server's received reports.
 */
package bz.kuba.meiliqingdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import bz.kuba.meiliqingdan.activity.MainActivity;
import bz.kuba.meiliqingdan.activity.RecommendActivity;
import bz.kuba.meiliqingdan.fragment.GalleryFragment;

import contentserver.ContentServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConstants;
import unnamed.TopicDb;

/**
 * The app's topics over the network, against the content server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        // Album 5 holds one topic and album 6 holds three. Each topic's thumb width differs (20,
        // 24, 26, 28), so a loaded image can be identified by its width alone.
        server = new ContentServer()
                .addAlbum(new JSONObject().put("id", 5).put("date", "2026-12-05"))
                .addTopic(5, topic("501", "30", "45", 0, "Wool coat", 20))
                .addAlbum(new JSONObject().put("id", 6).put("date", "2026-12-06"))
                .addTopic(6, topic("601", "12.6", "20", 1, "Red scarf", 24))
                .addTopic(6, topic("602", "5", "8", -1, "Snow walk", 26))
                .addTopic(6, topic("603", "0.005", "8", 1, "Gift card", 28))
                .start(0);
        // The address goes into the property before any test launches app code.
        System.setProperty("bz.kuba.content.server", server.url());
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        server.stop();
        TestHost.reset();
    }

    /** A topic whose thumb is width pixels wide and whose cover is ten times that. */
    private static ContentServer.Topic topic(String id, String disPrice, String oriPrice, int type, String title, int width)
            throws Exception {
        JSONObject json = new JSONObject().put("id", id).put("dis_price", disPrice).put("ori_price", oriPrice)
                .put("type", type).put("title", title);
        // The thumb is width by 30 and the cover is width*10 by 300. For width 24 that gives a
        // 24-pixel thumb and a 240-pixel cover.
        return new ContentServer.Topic(json, png(width, 30), png(width * 10, 300));
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Runs up to 500 rounds. Each round advances the paused main looper by 20 ms of virtual time
     * and then sleeps 20 ms of real time so worker threads can progress. That allows roughly ten
     * seconds of wall time before failing.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Returns -1 for anything that is not a loaded bitmap, so a width check fails cleanly instead
     * of throwing.
     */
    private static int width(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /**
     * A topic counts as downloaded only when both its thumb file and its cover file exist.
     */
    private static boolean downloaded(String id) {
        return new File(AppConstants.thumbsDir, id + ".png").exists() && new File(AppConstants.coversDir, id + ".png").exists();
    }

    /**
     * Tab index 2 holds the fragment tagged Gallery. The idle lets that fragment attach before it
     * is looked up.
     */
    private GalleryFragment openGalleryTab(MainActivity main) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        TestHost.idle();
        return (GalleryFragment) main.getFragmentManager().findFragmentByTag("Gallery");
    }

    private MainActivity launchMain() {
        // Both first-run flags are preset before the activity is built.
        TestHost.prefs().edit().putBoolean("key_app_first_launch_guide", true).putBoolean("key_settings_showed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        TestHost.idle();
        return main;
    }

    @Test
    public void serviceRefreshStoresTheNewestAlbumAndDownloadsItsImagesForTheLockScreen() throws Exception {
        TestHost.startService();
        waitFor(() -> downloaded("601") && downloaded("602") && downloaded("603"));
        // 601 is the first topic of the newest album, 6.
        assertEquals("601", TestHost.prefs().getString("key_current_topic_id", ""));

        RecommendActivity lock = TestHost.recommend(TestHost.lockScreen());
        ImageSwitcher wallpaper = lock.findViewById(R.id.isw_wallpaper);
        // 240 is topic 601's cover width (24 x 10), so the lock screen shows the downloaded cover,
        // not the thumb.
        assertEquals(240, width(((ImageView) wallpaper.getCurrentView()).getDrawable()));
    }

    @Test
    public void galleryShowsTheNewestAlbumWithThumbnailsAndPrices() throws Exception {
        TestHost.startService();
        // Waiting until album 6 is in the database ensures the grid has its three topics when the
        // gallery opens.
        waitFor(() -> TopicDb.getInstance(app).getAlbumIds().contains(6));
        GalleryFragment gallery = openGalleryTab(launchMain());
        GridView grid = gallery.getView().findViewById(R.id.grd_topics);
        assertEquals(3, grid.getAdapter().getCount());

        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, first.findViewById(R.id.lyt_price).getVisibility());
        // The first cell is topic 601, as the thumb width of 24 below confirms. Its dis_price of
        // 12.6 shows rounded as ¥13 and its ori_price as ¥20, with type 1 giving the Now label.
        assertEquals("¥13", ((TextView) first.findViewById(R.id.txt_dis_price)).getText().toString());
        assertEquals("¥20", ((TextView) first.findViewById(R.id.txt_ori_price)).getText().toString());
        assertEquals("Now", ((TextView) first.findViewById(R.id.txt_label)).getText().toString());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.lyt_price).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.lyt_price).getVisibility());
        ImageView thumb = first.findViewById(R.id.img_topic);
        // The thumbnail loads asynchronously, so the test polls until 601's 24-pixel thumb
        // appears.
        waitFor(() -> width(thumb.getDrawable()) == 24);
    }

    @Test
    public void scrollingToTheEndAppendsThePreviousAlbum() throws Exception {
        TestHost.startService();
        waitFor(() -> TopicDb.getInstance(app).getAlbumIds().contains(6));
        GalleryFragment gallery = openGalleryTab(launchMain());
        GridView grid = gallery.getView().findViewById(R.id.grd_topics);

        // Reaching the end of album 6's three cells fetches album 5 from the server, and its one
        // topic makes four cells.
        scrollToEnd(gallery, grid);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertTrue(TopicDb.getInstance(app).getTopicIds(5).contains("501"));

        // Album 4 is written straight into the database with one topic. The very next scroll must
        // append it without any polling, giving five cells.
        TopicDb.getInstance(app).insertAlbum(4, "2026-12-04");
        TopicDb.getInstance(app).insertTopics(4, new unnamed.TopicItem[]{new unnamed.TopicItem()});
        scrollToEnd(gallery, grid);
        assertEquals(5, grid.getAdapter().getCount());

        // No older album exists anywhere. After a real pause, the count stays at five both while
        // the server runs and after it is stopped.
        scrollToEnd(gallery, grid);
        Thread.sleep(300);
        TestHost.idle();
        assertEquals(5, grid.getAdapter().getCount());
        server.stop();
        scrollToEnd(gallery, grid);
        Thread.sleep(300);
        TestHost.idle();
        assertEquals(5, grid.getAdapter().getCount());
    }

    /**
     * onScroll reports every item visible, from 0 through count, and then the scroll state turns
     * idle.
     */
    private static void scrollToEnd(GalleryFragment gallery, GridView grid) {
        int count = grid.getAdapter().getCount();
        gallery.onScroll(grid, 0, count, count);
        gallery.onScrollStateChanged(grid, GalleryFragment.SCROLL_STATE_IDLE);
        TestHost.idle();
    }

    @Test
    public void tappingATopicChoosesItOnTheLockScreenAndOpensItsPageOnTheMainScreen() throws Exception {
        TestHost.startService();
        waitFor(() -> TopicDb.getInstance(app).getAlbumIds().contains(6));
        // Topic 901 is stored in the newer album 9, and tapping cell 0 below is expected to pick
        // it.
        unnamed.TopicItem chosen = new unnamed.TopicItem();
        chosen.topicId = "901";
        TopicDb.getInstance(app).insertAlbum(9, "2026-12-09");
        TopicDb.getInstance(app).insertTopics(9, new unnamed.TopicItem[]{chosen});

        RecommendActivity lock = TestHost.recommend(TestHost.lockScreen());
        lock.findViewById(R.id.imb_gallery).performClick();
        TestHost.idle();
        GalleryFragment gallery = (GalleryFragment) lock.getFragmentManager().findFragmentById(R.id.fm_gallery);
        assertFalse(gallery.isHidden());
        GridView grid = gallery.getView().findViewById(R.id.grd_topics);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TestHost.idle();
        // A tap on the lock screen's gallery makes 901 current, places it right after 601 in the
        // wallpaper rotation, adds it to the available ids and hides the gallery.
        assertEquals("901", TestHost.prefs().getString("key_current_topic_id", ""));
        List<String> rotation = unnamed.WallpaperStore.getInstance(app).topicIds;
        assertEquals(rotation.indexOf("601") + 1, rotation.indexOf("901"));
        assertTrue(TestHost.prefs().getStringSet("key_available_topic_ids", null).contains("901"));
        assertTrue(gallery.isHidden());

        // With the keyguard disabled, the main screen's gallery is tested next, where a tap opens
        // a page for the topic.
        TestHost.prefs().edit().putBoolean("key_keyguard_enabled", false).commit();
        MainActivity main = launchMain();
        TestHost.startedActivities();
        grid = openGalleryTab(main).getView().findViewById(R.id.grd_topics);
        // For each of six taps, no dialog exists before the tap and the tap opens 901's page.
        // After the sixth tap a dialog is present.
        for (int tap = 1; tap <= 6; tap++) {
            assertEquals(null, main.getFragmentManager().findFragmentByTag("dialog"));
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            TestHost.idle();
            Intent page = TestHost.startedActivities().get(0);
            assertTrue(page.getStringExtra("data_web_link").startsWith("http://cdn.example/h5tao/choice.html?"));
            assertTrue(page.getStringExtra("data_web_link").endsWith("&id=901"));
            assertEquals("Topic", page.getStringExtra("activity_title"));
        }
        assertTrue(main.getFragmentManager().findFragmentByTag("dialog") != null);
    }

    @Test
    public void aReportedEventReachesTheServer() throws Exception {
        // The SIM operator 310260 is expected to arrive at the server split into mcc 310 and mnc
        // 260.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("310260");
        openGalleryTab(launchMain());
        // The tab click reaches the server asynchronously, so the test polls its received reports
        // for an event whose ea is tab_click.
        waitFor(() -> server.reports().stream().anyMatch(r -> "tab_click".equals(r.get("ea"))));
        java.util.Map<String, String> report = server.reports().stream()
                .filter(r -> "tab_click".equals(r.get("ea"))).findFirst().get();
        assertEquals("Gallery", report.get("ev"));
        assertEquals("bz.kuba.meiliqingdan", report.get("pkg"));
        assertEquals("310", report.get("mcc"));
        assertEquals("260", report.get("mnc"));
    }
}
