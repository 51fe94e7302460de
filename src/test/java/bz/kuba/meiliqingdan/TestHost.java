package bz.kuba.meiliqingdan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bz.kuba.meiliqingdan.activity.KeyguardActivity;
import bz.kuba.meiliqingdan.activity.RecommendActivity;
import bz.kuba.meiliqingdan.service.ErtaoService;

import unnamed.AppConstants;

/**
 * Host set-up for tests, what a device gives an installed app: a signing certificate (a test one,
 * not the app's key), and a fresh process (the app's singletons start again with each test).
 */
public final class TestHost {

    /**
     * reset() nulls a static field named instance in each of these classes by reflection, so a
     * renamed class or field makes every teardown fail.
     */
    private static final String[] SINGLETONS = {
            "bz.kuba.meiliqingdan.receiver.ScreenReceiver",
            "bz.kuba.meiliqingdan.receiver.UserPresentReceiver",
            "unnamed.TopicDb", "unnamed.WallpaperStore", "unnamed.BitmapCache"};

    /**
     * Points the app's content server at this machine: at a closed port, until a test starts the
     * stand-in server there.
     */
    public static Application prepare() throws IOException {
        // Port 0 picks a free port. The socket closes at the end of the try, so requests are
        // refused until a server binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("bz.kuba.content.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        // This edits the record that Robolectric's package manager returns, so later
        // getPackageInfo calls for this package carry this one signature.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082016a30820113a003020102")};
        // reset() empties these folders but leaves them in place.
        AppConstants.coversDir.mkdirs();
        AppConstants.thumbsDir.mkdirs();
        return app;
    }

    /**
     * Starts the app's service, as the app does, and lets activities bind to it: the platform
     * hands a binding client the running service's binder.
     */
    public static ErtaoService startService() {
        Application app = RuntimeEnvironment.getApplication();
        ErtaoService service = Robolectric.buildService(ErtaoService.class).create().get();
        // Any bindService for this component then gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ErtaoService.class),
                service.onBind(new Intent(app, ErtaoService.class)));
        return service;
    }

    /**
     * With the lock screen turned on, the screen goes off and on: the service starts the lock
     * screen, which is brought up here.
     */
    public static KeyguardActivity lockScreen() {
        prefs().edit().putBoolean("key_keyguard_enabled", true).commit();
        // get(0) throws when the screen events started no activity.
        KeyguardActivity keyguard = Robolectric.buildActivity(KeyguardActivity.class, screenOffThenOn().get(0)).setup().get();
        idle();
        return keyguard;
    }

    /**
     * The screen goes off and on; returns the activities started meanwhile.
     */
    public static List<Intent> screenOffThenOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains earlier starts, so only those from the two screen events are returned.
        startedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Each broadcast reaches its receivers through the main looper, so the off handling
        // finishes before on is sent.
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        return startedActivities();
    }

    public static RecommendActivity recommend(KeyguardActivity keyguard) {
        return (RecommendActivity) keyguard.getLocalActivityManager().getActivity("keyguard");
    }

    /**
     * Clears the app's singletons; called after each test, as a process ends.
     */
    public static void reset() throws ReflectiveOperationException {
        // Deletes only the files at the top of each folder. A missing folder lists as null and is
        // skipped.
        for (File dir : new File[]{AppConstants.coversDir, AppConstants.thumbsDir}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass frame by frame, as the screen draws, until a view's scrolling has settled.
     */
    public static void settle(View view) {
        // 50 frames of 20 ms make one second of looper time, so a scroll that runs longer is not
        // settled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    /**
     * The activities started since the last call, oldest first.
     */
    public static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Robolectric hands the newest start first, so inserting each at the front gives oldest
        // first.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    /**
     * Writes a PNG of the given size, the way the app's downloads store topic images.
     */
    public static void writeImage(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
