/*
 * Drives the app as a user would and records each screen, not as an assertion test: the visible
 * texts are printed and a PNG is written per screen. A content server serving a folder of data is
 * started on a free local port, the app's service is started, and the test waits until covers have
 * been downloaded. It then shows the main screen, its side menu and the gallery tab, and opens
 * each activity the launch started. Last, it turns on the lock screen, sends screen-off and
 * screen-on, and opens whatever those start.
 */
package bz.kuba.meiliqingdan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import bz.kuba.meiliqingdan.activity.MainActivity;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppConstants;
import unnamed.WallpaperStore;

/**
 * The README's start command: starts the app under Robolectric as its users do and shows each
 * screen it opens, printing the texts it shows and writing a picture to target/screens/.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The path is relative to the working directory; show creates the folder on first use.
     */
    private final File screens = new File("target/screens");

    @After
    public void tearDown() throws ReflectiveOperationException {
        TestHost.reset();
    }

    @Test
    public void start() throws Exception {
        Application app = TestHost.prepare();
        // The content server's stand-in, with the small data set in stubs/, on this machine.
        ContentServer server = ContentServer.fromFolder(new File("stubs/contentserver/data")).start(0);
        // This replaces the closed-port address that prepare set, so the app's requests reach the
        // running server.
        System.setProperty("bz.kuba.content.server", server.url());
        TestHost.startService();
        // Waits at most 250 rounds of idle plus 20 ms of sleep, about 5 s, for three images in the
        // covers folder, then continues even if fewer arrived.
        for (int i = 0; i < 250 && WallpaperStore.countImages(AppConstants.coversDir.getPath()) < 3; i++) {
            TestHost.idle();
            Thread.sleep(20);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TestHost.idle();
        show("main", main);
        main.findViewById(R.id.imb_left).performClick();
        TestHost.settle(main.findViewById(R.id.lyt_home));
        show("main-menu", main);
        main.findViewById(R.id.imb_left).performClick();
        TestHost.settle(main.findViewById(R.id.lyt_home));
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // Fifty rounds of 20 ms of looper time and 20 ms of real sleep let both background
        // downloads and posted UI work advance before the gallery is drawn.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        show("main-gallery", main);
        // Builds and shows each activity that the main launch started, such as the guide or the
        // signing alert.
        openStarted(app, "main");

        // The user turns the lock screen on in the side menu, then the screen goes off and on.
        main.getWindow().getDecorView().findViewWithTag("menu_option_enable_keyguard").performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestHost.idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestHost.idle();
        openStarted(app, "screen-on");
        server.stop();
    }

    private void openStarted(Application app, String from) throws Exception {
        // Numbers the screens in start order, giving names like "screen-on-1-" followed by the
        // activity's simple name.
        int i = 0;
        for (Intent next : TestHost.startedActivities()) {
            // The class is loaded by the intent's component name; asSubclass throws if the class
            // is not an Activity.
            Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestHost.idle();
            show(from + "-" + (++i) + "-" + opened.getClass().getSimpleName(), opened);
        }
    }

    private void show(String name, Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(decor, "   ");
        // createBitmap rejects a zero width or height, which a decor view that was never laid out
        // reports, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The light grey fill makes transparent parts of the window visible in the picture.
        canvas.drawColor(Color.LTGRAY);
        decor.draw(canvas);
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("dialog");
        // A dialog lives in its own window outside the activity's decor, so its texts and drawing
        // are added separately.
        if (dialog instanceof DialogFragment && ((DialogFragment) dialog).getDialog() != null) {
            View dialogView = ((DialogFragment) dialog).getDialog().getWindow().getDecorView();
            System.out.println("   [dialog]");
            printTexts(dialogView, "     ");
            // Half-transparent black dims the screen behind the dialog.
            canvas.drawColor(0x80000000);
            canvas.save();
            // Centres the dialog: for a 480-pixel bitmap and a 400-pixel dialog, the offset is
            // (480 - 400) / 2 = 40.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        screens.mkdirs();
        // Each run overwrites the PNG of the same name.
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printTexts(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so texts come out as a flat list in depth-first
                // order.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
