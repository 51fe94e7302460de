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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bz.kuba.meiliqingdan.service.ErtaoService;

import unnamed.AppConstants;

/**
 * Host set-up for tests, what a device gives an installed app: a signing certificate (a test one,
 * not the app's key), and a fresh process (the app's singletons start again with each test).
 */
public final class TestHost {

    private static final String[] SINGLETONS = {
            "bz.kuba.meiliqingdan.receiver.ScreenReceiver",
            "bz.kuba.meiliqingdan.receiver.UserPresentReceiver",
            "unnamed.TopicDb", "unnamed.WallpaperStore", "unnamed.BitmapCache"};

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082016a30820113a003020102")};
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
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ErtaoService.class),
                service.onBind(new Intent(app, ErtaoService.class)));
        return service;
    }

    /**
     * Clears the app's singletons; called after each test, as a process ends.
     */
    public static void reset() throws ReflectiveOperationException {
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
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
