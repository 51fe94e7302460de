package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import bz.kuba.common.CommonApp;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lock screen's topics: the rotation of topic ids it shows one after another, and their images
 * on disk, a thumb in AppConstants.thumbsDir and a cover in AppConstants.coversDir, each named
 * "id.png". The current topic is SettingsPreferences' current topic id.
 */
public final class WallpaperStore {

    private static WallpaperStore instance;

    /**
     * One store per process; the first caller's context only supplies the application context.
     */
    public static WallpaperStore getInstance(Context context) {
        if (instance == null) {
            synchronized (WallpaperStore.class) {
                if (instance == null) instance = new WallpaperStore(context);
            }
        }
        return instance;
    }

    public final SettingsPreferences settings;
    /** The folder of the covers the lock screen shows. */
    public final File storage = AppConstants.coversDir;
    /** The rotation, in showing order. */
    public final List<String> topicIds = new ArrayList<>();

    private final Context context;
    /** URLs being downloaded, so each image is asked for once at a time. */
    private final Set<String> downloads = new HashSet<>();

    private WallpaperStore(Context context) {
        // The application context, so the process-wide store never keeps an activity alive.
        this.context = context.getApplicationContext();
        settings = new SettingsPreferences(this.context);
        // The rotation starts as the saved available topics, in the order SettingsPreferences
        // gives them.
        topicIds.addAll(settings.getAvailableTopicIds());
    }

    /**
     * Bit 1: the thumb is on disk; bit 2: the cover is.
     */
    public static int getStatus(String id) {
        // Example: thumb only gives 1, cover only 2, both 3, neither 0.
        int status = 0;
        if (imageFile(AppConstants.thumbsDir, id).exists()) status |= 1;
        if (imageFile(AppConstants.coversDir, id).exists()) status |= 2;
        return status;
    }

    /**
     * The number of images in the folder at path.
     */
    public static int countImages(String path) {
        // listFiles gives null when path is not a readable folder, and the count is then 0.
        File[] files = new File(path).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                // Only plain files ending ".png" count; subfolders and other files are skipped.
                if (file.isFile() && file.getName().endsWith(".png")) count++;
            }
        }
        return count;
    }

    private static File imageFile(File dir, String id) {
        return new File(dir, String.format(AppConstants.filenamePattern, id));
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The topic's thumb is shown: its cover is fetched.
     */
    public void markLoaded(String id) {
        // load() skips images already on disk, so only the missing cover is fetched here.
        load(id);
    }

    /**
     * The topic has no image to show: its thumb and cover are fetched.
     */
    public void markFailed(String id) {
        // Same call as markLoaded: what is already on disk decides what gets fetched.
        load(id);
    }

    /**
     * Makes the topic the one the lock screen shows.
     */
    public void apply(String id) {
        settings.setCurrentTopicId(id);
    }

    /**
     * Downloads whichever of the topic's thumb and cover is not on disk yet.
     */
    public void load(String id) {
        // A null or empty id fetches nothing.
        if (TextUtils.isEmpty(id)) return;
        Map<String, String> vars = new HashMap<>();
        vars.put("id", id);
        // Thumb and cover are separate downloads; one failing does not stop the other.
        download(UrlBuilder.buildUrl("http://203.0.113.10/er_tao/albumSmallImg.php", vars), imageFile(AppConstants.thumbsDir, id));
        download(UrlBuilder.buildUrl("http://203.0.113.10/er_tao/albumImg.php", vars), imageFile(AppConstants.coversDir, id));
    }

    private void download(final String url, final File file) {
        // Skipped when the file is on disk, or when add() returns false because the same URL is
        // already being fetched.
        if (file.exists() || !downloads.add(url)) return;
        CommonApp.getRequestQueue().add(new ByteArrayRequest(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                // Freed before writing, so the URL can be asked for again whatever the write does.
                downloads.remove(url);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                } catch (IOException e) {
                    // A failed write is dropped; only a later load() asks for the image again.
                    return;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error frees the URL too, so the next load() retries it.
                downloads.remove(url);
            }
        }));
    }

    /**
     * Fetches the newest album: it is stored in TopicDb, its topics lead the rotation (topics chosen
     * in the gallery follow), the first becomes current when none is, and every topic's missing
     * images are downloaded. An album with no topics, or an error, changes nothing.
     */
    public void refresh() {
        ApiRequest request = new ApiRequest(UrlBuilder.buildUrl("http://203.0.113.10/er_tao/albumList.php"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // The JSON is parsed into an Album; onAlbum then checks it for topics.
                        onAlbum(new JsonParser().fromJson(object.toString(), Album.class));
                    }
                }, null, (byte) 0);
        CommonApp.getRequestQueue().add(request);
    }

    private void onAlbum(Album album) {
        // Returns before the database or the rotation is touched.
        if (album.topics == null || album.topics.length == 0) return;
        TopicDb db = TopicDb.getInstance(context);
        // An album already stored is deleted first, so its topics are replaced rather than added
        // twice.
        if (db.getAlbumIds().contains(album.topicAlbumId)) {
            db.deleteAlbum(album.topicAlbumId);
        }
        db.insertAlbum(album.topicAlbumId, album.date);
        db.insertTopics(album.topicAlbumId, album.topics);

        // Album topics first in album order, then saved topics not already present, each id once.
        // Example: album 601, 602, 603 and saved 602, 901 give 601, 602, 603, 901.
        List<String> rotation = new ArrayList<>();
        for (TopicItem topic : album.topics) {
            if (!rotation.contains(topic.topicId)) rotation.add(topic.topicId);
        }
        for (String id : settings.getAvailableTopicIds()) {
            if (!rotation.contains(id)) rotation.add(id);
        }
        // Refilled in place, so anyone holding topicIds sees the new order.
        topicIds.clear();
        topicIds.addAll(rotation);
        // The current topic stays if still in the rotation; otherwise the first takes over. The
        // rotation holds at least the album's first topic, so get(0) succeeds.
        if (!topicIds.contains(settings.getCurrentTopicId())) {
            settings.setCurrentTopicId(topicIds.get(0));
        }
        // Every topic is loaded, the saved ones included, so each one's missing images are
        // fetched.
        for (String id : topicIds) {
            load(id);
        }
    }

    public String getNextTopicId() {
        // When the current topic is not in the rotation, this gives the first.
        return getOffsetTopicId(settings.getCurrentTopicId(), 1);
    }

    /**
     * The topic offset places after id in the rotation, going round at either end; a topic that is
     * not in the rotation counts as standing before its first.
     */
    public String getOffsetTopicId(String id, int offset) {
        int size = topicIds.size();
        // An empty rotation hands id back unchanged.
        if (size == 0) return id;
        int index = topicIds.indexOf(id);
        // Forward from -1 and backward from 0, so a missing id steps to the first topic going
        // forward and to the last going back.
        if (index < 0) index = offset > 0 ? -1 : 0;
        // Java's % keeps the dividend's sign, hence adding size and taking % again. Example, size
        // 3: index 0 with offset -4 gives -4 % 3 = -1, then (-1 + 3) % 3 = 2, the last topic.
        return topicIds.get(((index + offset) % size + size) % size);
    }
}
