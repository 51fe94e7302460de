/*
 * Extends the inherited configuration with app-wide constants: cache directories under configDir,
 * event and dialog codes taken from counters, and a UriMatcher that sorts web page URIs into
 * integer codes. Java runs static initializers in text order, so the directory fields exist before
 * the block that creates them, and each nextSeq() or nextId() value depends on its position.
 */
package unnamed;

import android.content.UriMatcher;

import java.io.File;

@SuppressWarnings("all")
public final class AppConstants extends Config {

    public static final File thumbsDir = new File(AppConstants.configDir, "thumbs");

    public static File coversDir = new File(AppConstants.configDir, "covers");

    /**
     * Used with String.format, where %1$s takes the first argument; for example, an argument abc
     * gives abc.png.
     */
    public static String filenamePattern = "%1$s.png";

    static {
        // Runs after coversDir and thumbsDir are set because it comes after them; the .nomedia
        // entry is made only when the directory itself was missing.
        if (!coversDir.exists()) {
            coversDir.mkdirs();
            // Create .nomedia
            final File file = new File(coversDir, ".nomedia");
            file.mkdir();
        }
        if (!thumbsDir.exists()) {
            thumbsDir.mkdirs();
            // Create .nomedia
            final File file = new File(thumbsDir, ".nomedia");
            file.mkdir();
        }
    }

    /**
     * market: scheme URI for this package's details page, built from the inherited packageName.
     */
    public static final String marketUrl = "market://details?id=" + packageName;

    /**
     * Fragment events read by the hosts (the "reason" of BaseFragment.notifyListener). Codes come
     * from nextSeq() in order, so reordering these lines changes their values.
     */
    public static final int reasonCloseMenu = nextSeq();

    public static final int reasonDisableLeftSwipe = nextSeq();

    public static final int reasonEnableLeftSwipe = nextSeq();

    public static final int reasonSwitchWallpaper = nextSeq();

    public static final int reasonUpdateRightSwipe = nextSeq();

    public static final int reasonMenuNews = nextSeq();

    public static final int reasonOpenSearch = nextSeq();

    public static final int reasonOpenGallery = nextSeq();

    public static final int reasonTopicSelected = nextSeq();

    public static final int reasonCloseGallery = nextSeq();

    public static final int reasonEnableKeyguard = nextSeq();

    public static final int reasonTitleChange = nextSeq();

    /** The from_reason of a lock screen started by the service. */
    public static final int FROM_REASON_SERVICE = nextSeq();

    private static int codeCounter;

    /**
     * codeCounter still holds its default 0 at this point, so counterCode is 0 and codeCounter
     * becomes 1 until the later static block sets it back to 0.
     */
    public static final int counterCode = AppConstants.codeCounter++;

    /** DialogUtils' "what": never 0, which closes it. */
    public static final int whatUnlockGuide = nextId();

    public static final int whatLoading = nextId();

    public static final int whatSignatureAlert = nextId();

    /**
     * NO_MATCH as the root code makes match() return -1 for any URI not added below.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        codeCounter = 0;
        // The * path matches any single path segment, and every URI in this block maps to 1024, so
        // callers cannot tell them apart by code.
        uriMatcher.addURI("s.click.taobao.com", "*", 1024);
        // 天猫域名
        uriMatcher.addURI("s.click.tmall.com", "*", 1024);
        uriMatcher.addURI("203.0.113.10", "er_tao/redirect.php", 1024);
        // 下单域名
        uriMatcher.addURI("h5.m.taobao.com", "awp/base/order.htm", 1024);
    }

    static {
        // 登录页面.
        uriMatcher.addURI("login.m.taobao.com", "login.htm", 2);
        //登录页面
        uriMatcher.addURI("login.taobao.com", "member/login.jhtml", 2);
        // 商品详情页面.
        uriMatcher.addURI("h5.m.taobao.com", "awp/core/detail.htm", 1);
        // 天猫商品详情页面.
        uriMatcher.addURI("detail.m.tmall.com", "item.htm", 1);
        // Same host, different paths: match() tells index.html (257) from search.html (258) by the
        // path alone.
        uriMatcher.addURI("ai.m.taobao.com", "index.html", 257);
        //搜索页面
        uriMatcher.addURI("ai.m.taobao.com", "search.html", 258);
        uriMatcher.addURI("h5-assets.example", "h5tao/index.html", 769);
        // error
        uriMatcher.addURI("", "android_asset/html/error.html", 770);
    }
}
